/*
 * Helpers shared by the Robolectric tests. They start MainActivity with storage access, run the
 * main looper, read its private view fields and read the clipboard. They also answer its file
 * picker and wait for RequestNetwork threads. pick expects button1 to start the picker, and
 * awaitNetwork depends on the thread name RequestNetwork uses.
 */
package com.torrinor.filepath;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;

/** Drives MainActivity as Android does, for the tests and the start. */
final class Screen {

    private Screen() {
    }

    /** Starts the screen with storage access already granted. */
    static MainActivity start() {
        // Access is granted before the activity is built, so at start it finds access already
        // given and requests nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work posted during setup before the test looks at the screen.
        idle();
        return activity;
    }

    static void idle() {
        // Runs the tasks queued on the main looper, including those posted by runOnUiThread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view that MainActivity holds in its field of that name. */
    @SuppressWarnings("unchecked")
    static <T> T view(Activity activity, String name) {
        try {
            // The lookup is on MainActivity's declared fields, so the name must match exactly. A
            // wrong name or a wrong type fails the test.
            Field field = MainActivity.class.getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static String clipboard(Activity activity) {
        ClipData clip = ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        // Gives the text of the first clip item. With nothing copied, getPrimaryClip can be null
        // and this throws.
        return clip.getItemAt(0).getText().toString();
    }

    /** Taps "Select files" and answers the picker with these files, as several or one. */
    static void pick(Activity activity, int resultCode, String... paths) {
        ((Button) view(activity, "button1")).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent result = new Intent();
        // One path is sent as the result's data Uri and several as ClipData items, the two forms a
        // multi-select picker can answer with.
        if (paths.length == 1) {
            result.setData(Uri.fromFile(new File(paths[0])));
        } else {
            // The first Uri starts the ClipData and the rest follow in order, so the list order
            // follows the paths.
            ClipData clip = ClipData.newRawUri("files", Uri.fromFile(new File(paths[0])));
            for (int i = 1; i < paths.length; i++) {
                clip.addItem(new ClipData.Item(Uri.fromFile(new File(paths[i]))));
            }
            result.setClipData(clip);
        }
        // The result answers the request just taken from the shadow, with the test's result code.
        shadowOf(activity).receiveResult(request, resultCode, result);
        idle();
    }

    /** Waits until the network requests end on their threads, then runs what they posted. */
    static void awaitNetwork() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("RequestNetwork".equals(thread.getName())) {
                // Only live threads are in the snapshot. Each is joined for at most 30 seconds,
                // and a thread that ends meanwhile returns at once.
                thread.join(30000);
            }
        }
        // Runs the listener callbacks that the threads posted.
        idle();
    }
}
