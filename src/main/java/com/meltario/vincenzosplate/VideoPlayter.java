/*
 * Takes a video id from the starting intent and shows YouTube's embed player for it in this
 * activity's WebView.
 */
package com.meltario.vincenzosplate;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Plays the video whose id comes in the "VideoId" extra, in YouTube's embed player in a WebView.
 */
public class VideoPlayter extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_playter);

        // Set by LastVideosAdapter on tap.
        String videoId = getIntent().getStringExtra("VideoId");

        WebView webView = findViewById(R.id.video_web_view);
        // The embed player is a script page, and HTML5 video needs a WebChromeClient to play.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        // The id is appended to the embed path exactly as it came, so the id vidPannaCotta loads
        // the embed page whose path ends in /vidPannaCotta.
        webView.loadUrl("https://www.youtube.com/embed/" + videoId);
    }
}
