/*
 * Runs a video search request on a background thread and turns up to 50 results into three
 * parallel arrays of titles, high-resolution thumbnail URLs and video ids. onPostExecute passes
 * these arrays to a LastVideosAdapter set on the given RecyclerView. Parsing is skipped when
 * totalResults is not positive. The adapter is replaced only when the arrays were set, so an empty
 * or failed search leaves the list as it was while still hiding the progress bar.
 */
package com.meltario.vincenzosplate;

import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchAsyncTask extends AsyncTask<String ,Void,String> {

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    /**
     * Filled by doInBackground and read by onPostExecute, and index i of each array belongs to the
     * same video.
     */
    private String[] videoThumbnailSources;
    private String[] videoTitlesfield;
    private String[] videoId;

    public SearchAsyncTask(RecyclerView mRecyclerView, ProgressBar progressBar)
    {
        recyclerView = mRecyclerView;
        this.progressBar = progressBar;
    }

    @Override
    protected String doInBackground(String... strings) {

        try {
            URL videoUrl = new URL(strings[0]);

          StringBuilder videosJSONBuilder = getJSONFromServer(videoUrl);

            JSONObject videosJSONObject = new JSONObject(videosJSONBuilder.toString());
            JSONObject pageInfo = videosJSONObject.getJSONObject("pageInfo");
            int totalResultsInt = pageInfo.getInt("totalResults");
            System.out.println("Total Results = "+totalResultsInt);
            // totalResults is an estimate and can be far larger than one page, so the count is
            // capped at the 50 items a page can hold, and below at the items that came.
            if(totalResultsInt> 50){
                totalResultsInt = 50;
            }
            // When no results are reported, the items array is never read and the fields stay
            // null, since an AsyncTask instance runs only once.
            if(totalResultsInt>0) {
                JSONArray itemsArray = videosJSONObject.getJSONArray("items");
                totalResultsInt = Math.min(totalResultsInt, itemsArray.length());

                JSONObject[] itemsArrayObjects = new JSONObject[totalResultsInt];
                JSONObject[] snippets = new JSONObject[totalResultsInt];
                JSONObject[] resourceId = new JSONObject[totalResultsInt];
                JSONObject[] thumbnails = new JSONObject[totalResultsInt];
                JSONObject[] highThumbnails = new JSONObject[totalResultsInt];

                String[] titles = new String[totalResultsInt];
                String[] videoThumbnails = new String[totalResultsInt];
                String[] videoId = new String[totalResultsInt];

                for (int i = 0; i < totalResultsInt; i++) {
                    itemsArrayObjects[i] = itemsArray.getJSONObject(i);
                    snippets[i] = itemsArrayObjects[i].getJSONObject("snippet");
                    // In search results the id is an object, so the video id is read from its
                    // videoId key rather than taken as a plain string as in the recipes task.
                    resourceId[i] = itemsArrayObjects[i].getJSONObject("id");
                    videoId[i] = resourceId[i].getString("videoId");
                    thumbnails[i] = snippets[i].getJSONObject("thumbnails");
                    highThumbnails[i] = thumbnails[i].getJSONObject("high");
                    videoThumbnails[i] = highThumbnails[i].getString("url");
                    // A missing key in any item throws JSONException and discards the whole page,
                    // leaving the fields null.
                    titles[i] = snippets[i].getString("title");

                    System.out.println("TITLE = " + i + titles[i]);
                    System.out.println("URL = " + i + videoThumbnails[i]);
                    System.out.println("VideoId = " + i + videoId[i]);

                }
                // The three arrays are assigned together after the loop, so onPostExecute sees
                // either all of them or none.
                this.videoTitlesfield = titles;
                this.videoThumbnailSources = videoThumbnails;
                this.videoId = videoId;
            }
        } catch (MalformedURLException e) {
            System.out.println("SEARCH URL"+e.toString());
            e.printStackTrace();
        } catch (IOException e) {
            System.out.println("SEARCH IO"+e.toString());
            e.printStackTrace();
        } catch (JSONException e) {
            System.out.println("SEARCH JSON"+e.toString());
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Joins the response lines without separators, and closes the reader and disconnects in
     * finally, even when a read fails.
     */
    public StringBuilder getJSONFromServer(URL videosUrl) throws IOException {
        HttpURLConnection urlConnection = (HttpURLConnection) videosUrl.openConnection();
        InputStream videosInputStream = new BufferedInputStream(urlConnection.getInputStream());
        BufferedReader bufferedReader = new BufferedReader(
                new InputStreamReader(videosInputStream));
        StringBuilder builder = new StringBuilder();
        String inputString;
        try {
            while ((inputString = bufferedReader.readLine()) != null) {
                builder.append(inputString);
            }
        } finally {
            bufferedReader.close();
            urlConnection.disconnect();
        }
        return builder;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // The titles array stands for all three, since they are assigned together, and when it is
        // null any existing adapter stays in place.
        if(videoTitlesfield != null){
            LastVideosAdapter lastVideosAdapter = new LastVideosAdapter(videoTitlesfield,videoThumbnailSources,videoId);
            recyclerView.setAdapter(lastVideosAdapter);
        }

        progressBar.setVisibility(View.INVISIBLE);
    }
}
