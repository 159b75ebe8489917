/*
 * Hosts the app's screens in the R.id.content container and switches between them from a bottom
 * navigation bar. The home, recipes and last-videos tabs each put a new fragment into that
 * container, while the search tab opens SearchDialog. The dialog sends its text back through
 * sendSearchQuery, which shows a SearchFragment for it. The activity is held in portrait.
 */
package com.meltario.vincenzosplate;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.TextView;

public class MainActivity extends AppCompatActivity implements SearchDialog.SearchDialogListener {

    /**
     * Base address of every request to the YouTube Data API v3. The Java system property
     * youtube.api.url points it at another server.
     */
    static final String API_URL = System.getProperty("youtube.api.url", "https://www.googleapis.com/youtube/v3/");

    private TextView mTextMessage;

    /**
     * Each selection builds a fresh fragment, so a tab's earlier state is not kept. replace is
     * used when the container view exists and add otherwise.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            boolean returnValue = false;

            switch (item.getItemId()) {

                case R.id.navigation_home:
                    if (findViewById(R.id.content) != null)

                        getSupportFragmentManager().beginTransaction().replace(R.id.content, new VincenzosHomeFragment()).commit();

                    else if (findViewById(R.id.content) == null)

                        getSupportFragmentManager().beginTransaction().add(R.id.content, new VincenzosHomeFragment()).commit();

                    returnValue = true;
                    break;

                case R.id.navigation_recipes:
                    if (findViewById(R.id.content) != null)

                        getSupportFragmentManager().beginTransaction().replace(R.id.content, new RecipesFragment()).commit();

                    else if (findViewById(R.id.content) == null)

                        getSupportFragmentManager().beginTransaction().add(R.id.content, new RecipesFragment()).commit();

                    returnValue = true;
                    break;

                case R.id.navigation_lastvideos:
                    if (findViewById(R.id.content) != null)

                        getSupportFragmentManager().beginTransaction().replace(R.id.content, new LastVideosFragment()).commit();

                    else if (findViewById(R.id.content) == null)

                        getSupportFragmentManager().beginTransaction().add(R.id.content, new LastVideosFragment()).commit();


                    returnValue = true;
                    break;

                case R.id.navigation_search:
                    // The dialog appears over the current screen without changing the content
                    // fragment. The tag SEARCH names it in the fragment manager.
                    SearchDialog searchDialog = new SearchDialog();
                    searchDialog.show(getSupportFragmentManager(), "SEARCH");
                    returnValue = true;
                    break;
            }
            // Returning true marks the tapped item as selected in the bar. An id not handled here
            // returns false and leaves the selection as it was.
            return returnValue;
        }

    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        // After a recreation with saved state, the fragment manager restores the previous fragment
        // into the container. Adding the home fragment again would stack a second one over it, so
        // only a first start adds it.
        if ((findViewById(R.id.content) != null) && (savedInstanceState != null)) {

        } else {
            getSupportFragmentManager().beginTransaction().add(R.id.content, new VincenzosHomeFragment()).commit();

        }


    }

    @Override
    public void sendSearchQuery(String searchQuery) {
        Bundle args = new Bundle();
        // The query travels in the fragment arguments under the key QUERY, and these survive the
        // fragment being recreated.
        args.putString("QUERY", searchQuery);
        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(args);



        if (findViewById(R.id.content) != null) {

            getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
        } else if (findViewById(R.id.content) == null)

            getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
    }
}
