package com.meltario.vincenzosplate;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;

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
 * Same flow as LastVideosAsyncTask, but for playlistItems JSON and with no progress bar. Results
 * are shown through LastVideosAdapter, so a tap opens VideoPlayter.
 */
public class PlaylistVideosAsyncTask extends AsyncTask<String, Void, String> {

    Bitmap thumbnail;
    String title;
    private RecyclerView recyclerView;
    private String[] videoTitlesfield;
    private String[] videoThumbnailsfield;
    private String[] videoId;

    public PlaylistVideosAsyncTask(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;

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

            // totalResults counts the whole playlist, but one request returns at most 50 items, so
            // the loop stops there: a 120-video playlist reads 50. It stops at the end of a shorter
            // items array too.
            if (totalResults > 50) {
                totalResults = 50;
            }

            System.out.println("Total Results = " + totalResults);

            //JSONArray of the result items
            JSONArray resultsArray = myJson.getJSONArray("items");
            totalResults = Math.min(totalResults, resultsArray.length());

            JSONObject[] resultsArrayObjects = new JSONObject[totalResults];
            JSONObject[] snippets = new JSONObject[totalResults];
            JSONObject[] ids = new JSONObject[totalResults];
            JSONObject[] thumbnails = new JSONObject[totalResults];
            JSONObject[] highs = new JSONObject[totalResults];

            String[] titles = new String[totalResults];
            String[] videoIds = new String[totalResults];

            //Array of videoThumbnail Urls
            String[] videoThumbnails = new String[totalResults];
            //Array of videoThumbnail streams
            InputStream[] videoThumbnailsBitmap = new InputStream[totalResults];

            for (int i = 0; i < totalResults; i++) {

                //resultsArrayObjects[i] is a specific item in the created array as a JSONObject type
                resultsArrayObjects[i] = resultsArray.getJSONObject(i);


                //resultArray contains snippets
                snippets[i] = resultsArrayObjects[i].getJSONObject("snippet");

                // Playlist items keep the video id in snippet.resourceId, unlike search results,
                // which keep it in item.id.
                ids [i] = snippets[i].getJSONObject("resourceId");
                videoIds [i] = ids [i].getString("videoId");
                //snippet contains thumbnails

                thumbnails[i] = snippets[i].getJSONObject("thumbnails");

                //thumbnails contains high, except for a deleted or private video
                highs[i] = thumbnails[i].optJSONObject("high");

                //high contains url
                videoThumbnails[i] = highs[i] == null ? null : highs[i].getString("url");

                //snippet contains title

                titles[i] = snippets[i].getString("title");

                System.out.println("TITLE = " + i + titles[i]);
                System.out.println("URL = " + i + videoThumbnails[i]);
                System.out.println("VideoId = " + i + videoIds[i]);

            }

            // Assigned only after all items parse, so a failure leaves all three null, never
            // partly filled.
            videoTitlesfield = titles;
            videoThumbnailsfield = videoThumbnails;
            videoId = videoIds;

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
        // Returned on success and after any logged failure. onPostExecute ignores it and reads the
        // fields.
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
        // Lines are joined without separators. JSON needs no line breaks between tokens.
        return stringBuilder;
    }


    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        // Runs on the UI thread. With null fields LastVideosAdapter reports 0 items, so a failed
        // load shows an empty list.
        LastVideosAdapter adapter = new LastVideosAdapter(videoTitlesfield, videoThumbnailsfield, videoId);
        recyclerView.setAdapter(adapter);

    }
}
