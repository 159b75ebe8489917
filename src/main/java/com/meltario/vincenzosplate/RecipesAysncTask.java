/*
 * Fetches one page of playlist JSON from the URL passed to execute on a background thread. It
 * pulls each playlist's title, id, video count and high-resolution thumbnail URL into four
 * parallel arrays. Then, on the UI thread, it hands those arrays to a RecipesAdapter set on the
 * given RecyclerView. The arrays are fields because doInBackground fills them and onPostExecute
 * reads them, and the String result is always null. The progress bar is shown in onPreExecute and
 * hidden in onPostExecute. If a URL, IO or JSON error is caught, the fields keep whatever they
 * held before.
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

public class RecipesAysncTask extends AsyncTask<String,Void,String> {

    RecyclerView recyclerView;
    ProgressBar progressBar;

    /**
     * The four arrays are parallel: index i of each describes the same playlist, in the order the
     * items came in the response.
     */
    private int[] videoNumber;
    private String[] playlistTitles;
    private String[] playlistVideosImages;
    private String[] playlistId;

    public RecipesAysncTask(RecyclerView mRecyclerView, ProgressBar progressBar)
    {
        recyclerView = mRecyclerView;
        this.progressBar = progressBar;
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            // Only the first argument to execute is used, and it must be a full request URL.
            URL videoUrl = new URL(strings[0]);
            StringBuilder videosJSONBuilder = getJSONFromServer(videoUrl);

            JSONObject videosJSONObject = new JSONObject(videosJSONBuilder.toString());
            JSONObject pageInfo = videosJSONObject.getJSONObject("pageInfo");
            int totalResultsInt = pageInfo.getInt("totalResults");
            // totalResults counts every playlist on the channel, not only the returned page, so it
            // is capped at the page size. For example, 73 total gives 50 rows. It is capped below at
            // the items that came too.
            if(totalResultsInt> 50){
                totalResultsInt = 50;
            }
            System.out.println("Total Results = "+totalResultsInt);
            JSONArray itemsArray = videosJSONObject.getJSONArray("items");
            totalResultsInt = Math.min(totalResultsInt, itemsArray.length());

            JSONObject[] itemsArrayObjects = new JSONObject[totalResultsInt];
            JSONObject[] snippets = new JSONObject[totalResultsInt];
            JSONObject[] contentDetails = new JSONObject[totalResultsInt];
            JSONObject[] thumbnails = new JSONObject[totalResultsInt];
            JSONObject[] highThumbnails = new JSONObject[totalResultsInt];

            String[] titles = new String[totalResultsInt];
            String[] playlistId = new String[totalResultsInt];
            int[] numberOfVideos = new int[totalResultsInt];
            String[] videoThumbnails = new String[totalResultsInt];

            for (int i = 0; i< totalResultsInt;i++)
            {
                itemsArrayObjects[i] = itemsArray.getJSONObject(i);
                snippets[i] = itemsArrayObjects[i].getJSONObject("snippet");
                // The playlist id is a plain string on the item itself, while the title and
                // thumbnail sit inside the snippet.
                playlistId[i] = itemsArrayObjects[i].getString("id");
                contentDetails[i] = itemsArrayObjects[i].getJSONObject("contentDetails");
                thumbnails[i] = snippets[i].getJSONObject("thumbnails");
                // Any item lacking one of these keys throws JSONException, which ends the loop, so
                // no playlist is published if a single item is malformed.
                highThumbnails[i] = thumbnails[i].getJSONObject("high");
                videoThumbnails[i] = highThumbnails[i].getString("url");
                titles[i] = snippets[i].getString("title");
                numberOfVideos[i] = contentDetails[i].getInt("itemCount");

                System.out.println("TITLE = "+i + titles[i]);
                System.out.println("URL = "+i + videoThumbnails[i]);
                System.out.println("NumberOfVideos "+i+"=" + numberOfVideos[i]);
                System.out.println("ID "+i+"=" + playlistId[i]);

            }
            // The fields are set only after every item has parsed, so onPostExecute never sees
            // partly filled arrays.
            this.playlistTitles = titles;
            this.videoNumber = numberOfVideos;
            this.playlistId = playlistId;
            this.playlistVideosImages = videoThumbnails;


        } catch (MalformedURLException e) {
            System.out.println("RECIPES URL"+e.toString());
            e.printStackTrace();
        } catch (IOException e) {
            System.out.println("RECIPES IO"+e.toString());
            e.printStackTrace();
        } catch (JSONException e) {
            System.out.println("RECIPES JSON"+e.toString());
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPostExecute(String s) {
        // Runs on the UI thread after doInBackground returns, and builds the adapter from whatever
        // the fields hold at this point.
        RecyclerView.Adapter<RecipesAdapter.RecipesViewHolder> videosAdapter = new RecipesAdapter(this.playlistTitles, this.videoNumber,this.playlistVideosImages,this.playlistId);
        recyclerView.setAdapter(videosAdapter);
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Reads the whole response body line by line and joins the lines with no separator, which JSON
     * parsing accepts since newlines between tokens are only whitespace. Closing the reader in
     * finally also closes the connection's stream, and the connection is disconnected even when a
     * read throws.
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
}
