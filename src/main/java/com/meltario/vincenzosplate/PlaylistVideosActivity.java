/*
 * Lists the videos of one playlist, whose id arrives in the PlaylistId extra that RecipesAdapter
 * sets when a card is tapped. It builds a playlistItems request for up to 50 entries and hands it
 * to PlaylistVideosAsyncTask, which fills the list with LastVideosAdapter cards.
 */
package com.meltario.vincenzosplate;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class PlaylistVideosActivity extends AppCompatActivity {

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private String playlistId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist_videos);

        mRecyclerView = findViewById(R.id.dd);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        playlistId = getIntent().getStringExtra("PlaylistId");

        String url = MainActivity.API_URL + "playlistItems?part=snippet&maxResults=50&key=YOUR_API_KEY&playlistId=" + playlistId;

        PlaylistVideosAsyncTask asyncTask =
                new PlaylistVideosAsyncTask(mRecyclerView);
        asyncTask.execute(url);

    }
}
