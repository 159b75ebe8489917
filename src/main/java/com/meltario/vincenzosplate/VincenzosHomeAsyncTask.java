/*
 * Fetches one channel's JSON on a background thread, builds a small HTML page from its title,
 * description and counts, and then shows that page and the banner on the main thread.
 * doInBackground fills descriptionHtml and imageUrl, and onPostExecute reads them afterwards, so
 * those two fields are the only state the two phases share. getJSONFromServer does the HTTP read
 * and returns the whole body in one builder. Every failure leaves descriptionHtml null, and that
 * is what onPostExecute checks.
 */
package com.meltario.vincenzosplate;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import com.squareup.picasso.Picasso;

/**
 * Loads one channel's snippet, brandingSettings and statistics in the background, then shows its
 * details as HTML in the WebView and its banner image in the ImageView. The one string parameter
 * is the request URL; the result string is not used.
 */
public class VincenzosHomeAsyncTask extends AsyncTask<String, Void, String> {

    private WebView channelDescription;
    private ImageView channelImage;
    private String descriptionHtml;
    private String imageUrl;

    public VincenzosHomeAsyncTask(WebView channelDescription, ImageView channelImage) {
        this.channelDescription = channelDescription;
        this.channelImage = channelImage;
    }

    /**
     * On a URL, IO or JSON error, or an answer without the channel, the message is printed, the
     * fields stay null and onPostExecute leaves the views as they are.
     */
    @Override
    protected String doInBackground(String... strings) {
        try {
            URL channelUrl = new URL(strings[0]);
            StringBuilder channelJSONBuilder = getJSONFromServer(channelUrl);

            JSONObject channelJSONObject = new JSONObject(channelJSONBuilder.toString());
            // Only the first item is used. An empty or absent items array throws JSONException
            // here, and that ends in the catch below.
            JSONObject channel = channelJSONObject.getJSONArray("items").getJSONObject(0);
            JSONObject snippet = channel.getJSONObject("snippet");
            JSONObject statistics = channel.getJSONObject("statistics");
            String banner = channel.getJSONObject("brandingSettings").getJSONObject("image").getString("bannerExternalUrl");

            System.out.println("TITLE = " + snippet.getString("title"));
            System.out.println("URL = " + banner);

            // Title and description are HTML-escaped because the string is rendered as HTML, so
            // "Home cooking & Italian" becomes "Home cooking &amp; Italian". The counts go in as
            // the strings the API sent.
            this.descriptionHtml = "<h2>" + TextUtils.htmlEncode(snippet.getString("title")) + "</h2>"
                    + "<p>" + TextUtils.htmlEncode(snippet.getString("description")) + "</p>"
                    + "<p>" + statistics.getString("subscriberCount") + " subscribers, "
                    + statistics.getString("videoCount") + " videos, "
                    + statistics.getString("viewCount") + " views</p>";
            // This is set after descriptionHtml, and nothing between the two can throw, so a
            // non-null descriptionHtml always comes with imageUrl set.
            this.imageUrl = banner;

        } catch (MalformedURLException e) {
            System.out.println("HOME URL" + e.toString());
            e.printStackTrace();
        } catch (IOException e) {
            System.out.println("HOME IO" + e.toString());
            e.printStackTrace();
        } catch (JSONException e) {
            System.out.println("HOME JSON" + e.toString());
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Same reading as in RecipesAysncTask: all lines of the body are joined without separators.
     */
    public StringBuilder getJSONFromServer(URL channelUrl) throws IOException {
        // HttpURLConnection's getInputStream throws an IOException for an error status such as
        // 404, so an unknown path never reaches the reader.
        HttpURLConnection urlConnection = (HttpURLConnection) channelUrl.openConnection();
        InputStream channelInputStream = new BufferedInputStream(urlConnection.getInputStream());
        BufferedReader bufferedReader = new BufferedReader(
                new InputStreamReader(channelInputStream));
        StringBuilder builder = new StringBuilder();
        String inputString;
        try {
            while ((inputString = bufferedReader.readLine()) != null) {
                builder.append(inputString);
            }
        } finally {
            // Closing the reader also closes the buffered and raw streams under it, and disconnect
            // then releases the connection, even when a read fails.
            bufferedReader.close();
            urlConnection.disconnect();
        }
        return builder;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // This runs on the main thread, so touching the views is allowed here. When parsing
        // failed, the views are left as they were.
        if (descriptionHtml != null) {
            channelDescription.loadDataWithBaseURL(null, descriptionHtml, "text/html", "UTF-8", null);
            // Picasso fetches and decodes the banner off the main thread and sets it on the
            // ImageView when it arrives, so the image can appear after the text.
            Picasso.with(channelImage.getContext()).load(imageUrl).into(channelImage);
        }
    }
}
