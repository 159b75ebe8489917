/*
 * Starts the YouTubeApiStandIn server at most once per JVM, publishes its base address in the
 * youtube.api.url system property, and polls the Robolectric main looper until a given condition
 * holds.
 */
package com.meltario.vincenzosplate;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.YouTubeApiStandIn;

/**
 * Test helper: starts the API stand-in from stubs/ once for the whole run and points the app at it,
 * and waits for the app's background work to reach the screen.
 */
final class StandIn {

    static void start() {
        // A property that is already set, by an earlier call or on the command line, is kept, and
        // no server is started.
        if (System.getProperty("youtube.api.url") == null) {
            try {
                HttpServer server = YouTubeApiStandIn.start(0);
                System.setProperty("youtube.api.url", "http://localhost:" + server.getAddress().getPort() + "/youtube/v3/");
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    /** Runs the main looper while the background work goes on, until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Each round advances Robolectric's main looper 20 ms so posted results such as
            // onPostExecute run, then sleeps 20 real ms so background threads can progress. The
            // condition is checked before the 10-second wall-clock deadline, so a late success
            // still passes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the screen did not fill in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
