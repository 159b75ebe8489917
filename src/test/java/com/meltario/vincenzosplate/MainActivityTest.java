/*
 * Drives MainActivity under Robolectric through each screen and checks what each one shows once
 * the background requests to the local YouTubeApiStandIn server return. Each test gets a fresh
 * activity from the field initializers, taps views or fills the search dialog, then polls with
 * StandIn.waitFor until lists or views fill. Two tests instead run the AsyncTasks directly on new
 * views, once with failing requests and once with short answers served by answering. The tap
 * helper runs each fragment change at once, so a spinner can be checked before any answer arrives.
 */
package com.meltario.vincenzosplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Each job of the app, run from MainActivity the way a user taps through it, against the API stand-in.
 * The screen is tall enough to show every card of a list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class MainActivityTest {

    static {
        // This runs once when the class loads, before any instance field below builds a
        // MainActivity, so the youtube.api.url property is already set when the first activity
        // starts.
        StandIn.start();
    }

    /**
     * JUnit makes a new instance for each test method, so every test gets its own activity,
     * already created, started and resumed by setup.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity activity = controller.get();

    @Test
    public void startShowsHomeAndEachNavigationItemItsScreen() {
        assertTrue(content() instanceof VincenzosHomeFragment);
        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        assertEquals(4, navigation.getMenu().size());

        tap(R.id.navigation_recipes);
        assertTrue(content() instanceof RecipesFragment);
        tap(R.id.navigation_lastvideos);
        assertTrue(content() instanceof LastVideosFragment);
        tap(R.id.navigation_home);
        assertTrue(content() instanceof VincenzosHomeFragment);
        tap(R.id.navigation_search);
        // The search item opens a dialog fragment over the current content instead of replacing
        // it.
        assertTrue(searchDialog().getDialog().isShowing());

        // After recreation the restored fragments are counted. Exactly one home fragment means the
        // activity did not add a second one on top of the restored one.
        controller.recreate();
        int homes = 0;
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            homes += fragment instanceof VincenzosHomeFragment ? 1 : 0;
        }
        assertEquals(1, homes);
    }

    @Test
    public void homeShowsTheChannelsDetailsAndImage() {
        WebView description = activity.findViewById(R.id.home_description);
        ImageView image = activity.findViewById(R.id.imageView);
        // The HTML and the Picasso image arrive by separate paths, so both must be in place before
        // the text is read.
        StandIn.waitFor(() -> shadowOf(description).getLastLoadDataWithBaseURL() != null && image.getDrawable() != null);

        String html = shadowOf(description).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<h2>Stand-in Kitchen</h2>"));
        // The ampersand in the channel description comes back as &amp;, from TextUtils.htmlEncode
        // in VincenzosHomeAsyncTask.
        assertTrue(html, html.contains("Home cooking &amp; Italian classics"));
        // Subscriber and view counts are the server's fixed values, and 5 is the number of videos
        // it holds, which it sends as videoCount.
        assertTrue(html, html.contains("1520 subscribers, 5 videos, 48210 views"));
    }

    @Test
    public void recipesShowOneCardPerPlaylistWithASpinnerWhileLoading() {
        tap(R.id.navigation_recipes);
        ProgressBar spinner = activity.findViewById(R.id.recipes_progress_bar);
        // This is checked right after tap, which ran the fragment change before any answer came,
        // so the spinner is still showing.
        assertEquals(View.VISIBLE, spinner.getVisibility());

        RecyclerView playlists = filled(activity.findViewById(R.id.recipes_recycler), 2);
        assertEquals(Arrays.asList("Pasta dishes", "Desserts"), texts(playlists, R.id.playlistName));
        // The counts are each playlist's itemCount: two video ids in the pasta playlist and three
        // in the desserts one.
        assertEquals(Arrays.asList("2 Videos", "3 Videos"), texts(playlists, R.id.numberOfVids));
        assertEquals(View.INVISIBLE, spinner.getVisibility());
        StandIn.waitFor(() -> ((ImageView) playlists.getChildAt(0).findViewById(R.id.playlistImage)).getDrawable() != null);
    }

    @Test
    public void aPlaylistCardListsItsVideosAndAVideoCardPlaysThatVideo() {
        tap(R.id.navigation_recipes);
        // Child 1 is the Desserts card, so the activity it opens gets that playlist.
        filled(activity.findViewById(R.id.recipes_recycler), 2).getChildAt(1).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlaylistVideosActivity.class.getName(), opened.getComponent().getClassName());

        PlaylistVideosActivity playlist = Robolectric.buildActivity(PlaylistVideosActivity.class, opened).setup().get();
        RecyclerView videos = filled(playlist.findViewById(R.id.dd), 3);
        // Videos keep the order of the playlist's own list of ids, not date order.
        assertEquals(Arrays.asList("Classic Tiramisu", "Panna Cotta with Berries", "Mushroom Risotto"), texts(videos, R.id.videoTitle));

        // Child 1 is the panna cotta video, and its id must reach VideoPlayter and the embed
        // address.
        videos.getChildAt(1).performClick();
        Intent play = shadowOf(playlist).getNextStartedActivity();
        assertEquals(VideoPlayter.class.getName(), play.getComponent().getClassName());
        VideoPlayter player = Robolectric.buildActivity(VideoPlayter.class, play).setup().get();
        WebView web = player.findViewById(R.id.video_web_view);
        assertEquals("https://www.youtube.com/embed/vidPannaCotta", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void lastVideosListTheChannelsVideosNewestFirst() {
        tap(R.id.navigation_lastvideos);
        ProgressBar spinner = activity.findViewById(R.id.last_videos_progress_bar);
        assertEquals(View.VISIBLE, spinner.getVisibility());

        RecyclerView videos = filled(activity.findViewById(R.id.last_videos_recycler_view), 5);
        // Newest first means ordered by publishedAt from latest to earliest across all five
        // videos.
        assertEquals(Arrays.asList("Lasagna alla Bolognese", "Panna Cotta with Berries", "Mushroom Risotto",
                "Spaghetti Carbonara", "Classic Tiramisu"), texts(videos, R.id.videoTitle));
        assertEquals(View.INVISIBLE, spinner.getVisibility());
    }

    @Test
    public void searchListsTheMatchingVideosOnly() {
        // "pasta" matches a playlist too, which a search for videos leaves out.
        search("pasta");
        assertTrue(content() instanceof SearchFragment);
        RecyclerView results = filled(activity.findViewById(R.id.search_recycler_view), 1);
        // Among videos, only the lasagna's description holds the word, so exactly one card is
        // expected.
        assertEquals(Arrays.asList("Lasagna alla Bolognese"), texts(results, R.id.videoTitle));
    }

    @Test
    public void searchWithNoMatchLeavesTheListEmptyAndCancelJustCloses() {
        search("zucchini");
        ProgressBar spinner = activity.findViewById(R.id.search_progress_bar);
        StandIn.waitFor(() -> spinner.getVisibility() == View.INVISIBLE);
        RecyclerView results = activity.findViewById(R.id.search_recycler_view);
        // With no match the spinner hides, but no adapter is ever set on the list.
        assertNull(results.getAdapter());

        Fragment searched = content();
        // Reopening the dialog and cancelling must remove the dialog fragment and keep the earlier
        // search results as the content.
        tap(R.id.navigation_search);
        ((AlertDialog) searchDialog().getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the dismissal the button posted, before the fragment manager
        // is queried.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("SEARCH"));
        assertTrue(searched == content());
    }

    @Test
    public void failedOrEmptyAnswersLeaveTheScreensAsTheyAreWithoutACrash() {
        WebView description = new WebView(activity);
        ImageView image = new ImageView(activity);
        ProgressBar spinner = new ProgressBar(activity);
        RecyclerView list = new RecyclerView(activity);
        RecyclerView playlists = new RecyclerView(activity);
        // Each request fails in its own way: one channel id gives an empty items array, and one
        // path is answered with 404.
        List<AsyncTask<String, Void, String>> tasks = Arrays.asList(
                new VincenzosHomeAsyncTask(description, image).execute(MainActivity.API_URL + "channels?part=snippet,brandingSettings,statistics&id=UCnoSuchChannel"),
                new VincenzosHomeAsyncTask(description, image).execute(MainActivity.API_URL + "unknown"),
                new LastVideosAsyncTask(list, spinner).execute(MainActivity.API_URL + "unknown"),
                new RecipesAysncTask(playlists, spinner).execute(MainActivity.API_URL + "unknown"));
        // A task counts as FINISHED only after its onPostExecute has run, so the views can be
        // checked right after this.
        StandIn.waitFor(() -> tasks.stream().allMatch(task -> task.getStatus() == AsyncTask.Status.FINISHED));

        assertNull(shadowOf(description).getLastLoadDataWithBaseURL());
        assertNull(image.getDrawable());
        // The list tasks still set an adapter on failure, an empty one, and they hide the spinner
        // they share.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, playlists.getAdapter().getItemCount());
        assertEquals(View.INVISIBLE, spinner.getVisibility());
    }

    @Test
    public void answersWithFewerItemsThanTheirTotalOrAVideoWithoutImagesListTheItemsThatCame() throws IOException {
        // %<s reuses the previous argument, so a snippet's title and its image file name are the
        // same text, e.g. a gives a.png.
        String snippet = "\"snippet\":{\"title\":\"%s\",\"thumbnails\":{\"high\":{\"url\":\"http://localhost/%<s.png\"}}}";
        String video = "{\"id\":{\"videoId\":\"%s\"}," + snippet + "}";
        String card = "{\"id\":\"%s\",\"contentDetails\":{\"itemCount\":1}," + snippet + "}";
        // totalResults of 7 against two items checks that the lists are built from the items
        // present, not from the total.
        String search = answering("{\"pageInfo\":{\"totalResults\":7},\"items\":["
                + String.format(video, "a", "a") + "," + String.format(video, "b", "b") + "]}");
        // The second item's thumbnails object is empty, so there is no high image URL for it.
        String playlist = answering("{\"pageInfo\":{\"totalResults\":3},\"items\":[{\"snippet\":{\"title\":\"a\","
                + "\"thumbnails\":{\"high\":{\"url\":\"http://localhost/a.png\"}},\"resourceId\":{\"videoId\":\"a\"}}},"
                + "{\"snippet\":{\"title\":\"Deleted video\",\"thumbnails\":{},\"resourceId\":{\"videoId\":\"b\"}}}]}");
        String playlists = answering("{\"pageInfo\":{\"totalResults\":3},\"items\":["
                + String.format(card, "p", "a") + "," + String.format(card, "q", "b") + "]}");
        ProgressBar spinner = new ProgressBar(activity);
        List<RecyclerView> lists = Arrays.asList(new RecyclerView(activity), new RecyclerView(activity), new RecyclerView(activity), new RecyclerView(activity));
        List<AsyncTask<String, Void, String>> tasks = Arrays.asList(
                new SearchAsyncTask(lists.get(0), spinner).execute(search),
                new LastVideosAsyncTask(lists.get(1), spinner).execute(search),
                new PlaylistVideosAsyncTask(lists.get(2)).execute(playlist),
                new RecipesAysncTask(lists.get(3), spinner).execute(playlists));
        StandIn.waitFor(() -> tasks.stream().allMatch(task -> task.getStatus() == AsyncTask.Status.FINISHED));

        for (RecyclerView list : lists) {
            assertEquals(2, list.getAdapter().getItemCount());
        }
    }

    /** Serves one answer as the API may give it, on this machine, and returns its address. */
    private static String answering(String body) throws IOException {
        // Port 0 lets the system pick a free port, so several of these servers can run at once.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The exact byte length is sent as the content length, so the client reads the body to
            // its end.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        // The context is the root path, so any path and query on this port gets the same body.
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    private Fragment content() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /** Taps a bottom navigation item and runs the fragment change it asks for, before any answer arrives. */
    private void tap(int itemId) {
        View item = activity.findViewById(itemId);
        // isShown checks that the item is on screen, so a hidden item fails here rather than at
        // the click.
        assertTrue(item.isShown());
        item.performClick();
        // Running the pending transactions now makes the fragment change synchronous, so a test
        // sees the new fragment and its spinner at once.
        activity.getSupportFragmentManager().executePendingTransactions();
    }

    private SearchDialog searchDialog() {
        return (SearchDialog) activity.getSupportFragmentManager().findFragmentByTag("SEARCH");
    }

    private void search(String query) {
        tap(R.id.navigation_search);
        searchDialog().searchBox.setText(query);
        ((AlertDialog) searchDialog().getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // This passes when the dialog fragment is gone or its dialog is closed.
        assertFalse(searchDialog() != null && searchDialog().getDialog().isShowing());
    }

    private static RecyclerView filled(RecyclerView list, int cards) {
        // Waits for exactly this many children. The tall screen from the class config lets every
        // card be laid out as a child.
        StandIn.waitFor(() -> list.getChildCount() == cards);
        return list;
    }

    private static List<String> texts(RecyclerView list, int textViewId) {
        List<String> texts = new ArrayList<>();
        // Reads the laid-out children from top to bottom, which the tall screen makes the whole
        // list.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textViewId)).getText().toString());
        }
        return texts;
    }
}
