/*
 * Order matters here. The server is started and the property set first, then the activity is built
 * and resumed, and StandIn.waitFor pumps the looper until both background results are on screen.
 * Only then are the texts read and the window drawn. The native graphics mode makes drawing
 * produce real pixels for the PNG.
 */
package com.meltario.vincenzosplate;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start here, where Robolectric is the host (not a test: README's start command runs it). It starts
 * the API stand-in, creates MainActivity as a device would, waits for the home screen's data, prints what the
 * screen shows and saves a PNG of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws IOException {
        StandIn.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView description = activity.findViewById(R.id.home_description);
        ImageView image = activity.findViewById(R.id.imageView);
        // Both checks are needed because the HTML comes from the AsyncTask and the image from
        // Picasso, by separate paths.
        StandIn.waitFor(() -> shadowOf(description).getLastLoadDataWithBaseURL() != null && image.getDrawable() != null);

        // Lets Picasso's fade-in end on Robolectric's clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View screen = activity.getWindow().getDecorView();
        System.out.println("== The screen's texts:");
        printTexts(screen);
        System.out.println("== The home WebView was given:\n" + shadowOf(description).getLastLoadDataWithBaseURL().data);

        // The bitmap takes the decor view's laid-out size, and ARGB_8888 uses four bytes per
        // pixel.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // directory does not exist.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument is ignored for it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== The screen is saved in " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // Walks the views depth-first. isShown skips TextViews that are hidden themselves or sit
        // under a hidden parent.
        if (view instanceof TextView && view.isShown()) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
