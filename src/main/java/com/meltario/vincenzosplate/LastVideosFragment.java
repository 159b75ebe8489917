/*
 * Shows the channel's latest videos in a vertical list, with a progress bar while they load.
 * onCreateView builds the list and starts a LastVideosAsyncTask on the search URL. That task fills
 * the list with LastVideosAdapter cards when it finishes.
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

public class LastVideosFragment extends Fragment {
    private RecyclerView mRecyclerView;
    ProgressBar progressBar;
    private RecyclerView.LayoutManager mLayoutManager;
    LastVideosAsyncTask asyncTask;

    /**
     * Asks the search endpoint for up to 50 video results from one channel, newest first.
     */
    String url = MainActivity.API_URL + "search?key=YOUR_API_KEY&channelId=UCcsSowAamCLJv-xeF9geXoA&part=snippet,id&order=date&maxResults=50&type=video";


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_last_videos, container, false);
        progressBar = v.findViewById(R.id.last_videos_progress_bar);
        mRecyclerView = v.findViewById(R.id.last_videos_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // A restored fragment instance has no task yet, so it loads again
        if (savedInstanceState == null || asyncTask == null) {
            asyncTask = new LastVideosAsyncTask(mRecyclerView, progressBar);
            asyncTask.execute(url);
        } else{
            // Calls onPostExecute directly to rebuild the adapter from the arrays the earlier task
            // already parsed, without sending a new request.
            asyncTask.onPostExecute("");
        }

        return v;
    }
}
