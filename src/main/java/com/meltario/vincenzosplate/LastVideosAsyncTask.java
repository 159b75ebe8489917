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

/**
 * Downloads the channel's latest videos as YouTube search JSON off the main thread, then shows
 * them in the RecyclerView through a LastVideosAdapter. Results are handed over in fields, not
 * through the return value.
 */
public class LastVideosAsyncTask extends AsyncTask<String, Void, String> {

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private String[] videoTitlesfield;
    private String[] videoThumbnailSources;
    private String[] videoId;

    /**
     * Both views are touched only from the callbacks that run on the UI thread.
     */
    public LastVideosAsyncTask(RecyclerView recyclerView, ProgressBar progressBar) {
        this.recyclerView = recyclerView;
        this.progressBar = progressBar;
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            URL url = new URL(strings[0]);
            StringBuilder stringBuilder = getJSONFromServer(url);
            // Create a JSON object that we can use from the String
            JSONObject myJson = new JSONObject(stringBuilder.toString());

            JSONObject pageInfo = myJson.getJSONObject("pageInfo");
            int totalResults = pageInfo.getInt("totalResults");

            System.out.println("Total Results = " + totalResults);

            // totalResults is an estimate of every match, not just this page. The request asks for
            // at most 50 items, so reading more would overrun "items": 230 becomes 50. It is capped
            // below at the items that came too.
            if (totalResults > 50) {
                totalResults = 50;
            }

            //JSONArray of the result items
            JSONArray resultsArray = myJson.getJSONArray("items");
            totalResults = Math.min(totalResults, resultsArray.length());

            JSONObject[] resultsArrayObjects = new JSONObject[totalResults];

            JSONObject[] snippets = new JSONObject[totalResults];
            //get video id
            JSONObject[] videoIds = new JSONObject[totalResults];
            JSONObject[] thumbnails = new JSONObject[totalResults];
            JSONObject[] highs = new JSONObject[totalResults];

            String[] titles = new String[totalResults];
            String[] videoIdss = new String[totalResults];

            //Array of videoThumbnail Urls
            String[] videoThumbnails = new String[totalResults];


            for (int i = 0; i < totalResults; i++) {
                //resultsArrayObjects[i] is a specific item in the created array as a JSONObject type
                resultsArrayObjects[i] = resultsArray.getJSONObject(i);

                //resultArray contains snippets
                snippets[i] = resultsArrayObjects[i].getJSONObject("snippet");

                //get video id
                videoIds[i] = resultsArrayObjects[i].getJSONObject("id");

                // Search results keep the id in item.id.videoId. Playlist items keep it in
                // snippet.resourceId instead, as PlaylistVideosAsyncTask reads it.
                videoIdss[i]= videoIds[i].getString("videoId");

                //snippet contains thumbnails
                thumbnails[i] = snippets[i].getJSONObject("thumbnails");

                //thumbnails contains high
                highs[i] = thumbnails[i].getJSONObject("high");

                //high contains url
                videoThumbnails[i] = highs[i].getString("url");

                //snippet contains title
                titles[i] = snippets[i].getString("title");


                System.out.println("TITLE = " + i + titles[i]);
                System.out.println("URL = " + i + videoThumbnails[i]);
                System.out.println("VideoId = " + i + videoIdss[i]);

            }
            // Assigned only after every item parses, so a failure midway leaves all three null,
            // never partly filled.
            videoTitlesfield = titles;
            videoThumbnailSources = videoThumbnails;
            videoId = videoIdss;

        } catch (MalformedURLException e) {
            System.out.println("LAST VIDEOS URL" + e.toString());
            e.printStackTrace();
        } catch (IOException e) {
            System.out.println("LAST VIDEOS IO" + e.toString());

            e.printStackTrace();
        } catch (JSONException e) {
            System.out.println("LAST VIDEOS JSON" + e.toString());

            e.printStackTrace();
        }
        // Reached on success and after any logged failure. onPostExecute ignores the value and
        // reads the fields.
        return null;
    }

    // Get the JSON from the  URL
    public StringBuilder getJSONFromServer(URL url) throws IOException {
        // Create an HttpURLConnection
        HttpURLConnection con1 = (HttpURLConnection) url.openConnection();
        // Create an input stream with the content from this connection
        InputStream inputStream = new BufferedInputStream(con1.getInputStream());
        // Use a reader to read from the InputStream
        BufferedReader readerInput = new BufferedReader(new InputStreamReader(inputStream));
        // Create an empty String Builder
        StringBuilder stringBuilder = new StringBuilder();
        // A String variable for each line in the reader
        String inputString;
        try {
            // If there is something to read
            while ((inputString = readerInput.readLine()) != null) {
                // append it to the stringBuilder
                stringBuilder.append(inputString);
            }
        } finally {
            readerInput.close();
            con1.disconnect();
        }
        // Lines are joined with no separator. JSON needs no line breaks between tokens, so parsing
        // is unaffected.
        return stringBuilder;
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the UI thread before doInBackground, so the spinner shows for the whole
        // download.
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

            // Built even after a failure. With null fields getItemCount gives 0 and the list is
            // empty. The spinner is hidden either way.
            LastVideosAdapter adapter = new LastVideosAdapter(videoTitlesfield, videoThumbnailSources, videoId);
            recyclerView.setAdapter(adapter);
        progressBar.setVisibility(View.INVISIBLE);
    }
}
