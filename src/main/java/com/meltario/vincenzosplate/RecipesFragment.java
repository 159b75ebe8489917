/*
 * Inflates the recipes layout and sets up the RecyclerView with a fixed size and a vertical linear
 * layout. It then starts one RecipesAysncTask that fills the list from the playlists request. The
 * task is started from onCreateView, so each time the view is recreated a new request is made.
 */
package com.meltario.vincenzosplate;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

public class RecipesFragment extends Fragment {
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private ProgressBar progressBar;

    /**
     * maxResults=50 matches the 50-row cap that RecipesAysncTask applies to totalResults.
     */
    private String url = MainActivity.API_URL + "playlists?part=snippet,contentDetails&channelId=UCcsSowAamCLJv-xeF9geXoA&key=YOUR_API_KEY&maxResults=50";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_recipes, container, false);

        progressBar = v.findViewById(R.id.recipes_progress_bar);
        mRecyclerView = v.findViewById(R.id.recipes_recycler);
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(this.getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        new RecipesAysncTask(mRecyclerView,progressBar).execute(url);
        return v;


    }
}
