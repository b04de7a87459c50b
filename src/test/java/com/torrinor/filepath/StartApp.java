/*
 * Serves a web link, starts the screen, waits for its network threads and prints any intent the
 * link started. It then draws the decor view into a bitmap under native graphics mode, so the PNG
 * holds rendered pixels.
 */
package com.torrinor.filepath;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import adlink.AdLinkServer;

/**
 * Starts the app under Robolectric, its host here, beside the ad link stand-in: MainActivity is
 * created, storage access is granted, the main looper runs, and the screen is saved as a PNG.
 * Run it with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The server runs before the activity starts, since the tests show the link being fetched
        // at start.
        try (AdLinkServer server = new AdLinkServer("https://example.com/")) {
            MainActivity activity = Screen.start();
            Screen.awaitNetwork();
            // getNextStartedActivity gives null when nothing was started, which prints as "null".
            System.out.println("Opened: " + shadowOf(activity).getNextStartedActivity());
            View screen = activity.getWindow().getDecorView();
            // The size comes from the decor view after setup. createBitmap throws on a width or
            // height of zero.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // The path is relative to the working directory, and the folder target must already
            // exist.
            File png = new File("target", "screen.png").getAbsoluteFile();
            try (OutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen written to " + png);
        }
    }
}
