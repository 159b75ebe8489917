/*
 * Builds a search request URL from the QUERY argument and sets up a vertical RecyclerView for the
 * results. It then starts a SearchAsyncTask that shows the progress bar and fills the list. The
 * fragment must be created with an arguments Bundle holding a String under QUERY.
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SearchFragment extends Fragment {

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;

    SearchAsyncTask asyncTask;
    private ProgressBar progressBar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_search, container,false);

        progressBar = v.findViewById(R.id.search_progress_bar);

        String searchQuery = (String) this.getArguments().get("QUERY");
        //The query is user input, so it is encoded before going into the URL
        String encodedQuery = String.valueOf(searchQuery);
        try {
            // For example, "pasta e fagioli" becomes pasta+e+fagioli, so spaces and ampersands
            // cannot break the query string. UTF-8 is always available in Java, so the unencoded
            // fallback in the catch is not expected to be used.
            encodedQuery = URLEncoder.encode(encodedQuery, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = MainActivity.API_URL + "search?part=snippet&maxResults=50&key=YOUR_API_KEY&channelId=UCcsSowAamCLJv-xeF9geXoA&maxResults=50&type=video&q="+encodedQuery;

        mRecyclerView = v.findViewById(R.id.search_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this.getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        asyncTask =            new SearchAsyncTask(mRecyclerView,progressBar);
        asyncTask.execute(url);

        return v;
    }


}
