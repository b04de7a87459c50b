/*
 * Checks what follows the picker's answer. The list must show the picked paths, each entry with
 * the file type chosen before the pick. Picking many files must bring a warning. A row must share
 * or copy its path, and the list must copy to the clipboard as numbered text and as JSON. The
 * template must be filled once per file, and the picked files must be deleted or copied on disk.
 * Files arrive through Screen.pick as file Uris, so their paths come back unchanged.
 */
package com.torrinor.filepath;

import static com.torrinor.filepath.Screen.clipboard;
import static com.torrinor.filepath.Screen.idle;
import static com.torrinor.filepath.Screen.pick;
import static com.torrinor.filepath.Screen.start;
import static com.torrinor.filepath.Screen.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PickTest {

    private static View row(MainActivity activity, int position) {
        // Builds the row for a position through the adapter, as the ListView would, so its child
        // views can be clicked.
        ListView list = view(activity, "listview1");
        return list.getAdapter().getView(position, null, list);
    }

    private static File file(String name) throws Exception {
        // Each file gets its own new temporary folder and holds its own name as UTF-8 bytes, so a
        // copy's content shows which file it came from.
        File file = new File(Files.createTempDirectory("picked").toFile(), name);
        Files.write(file.toPath(), name.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void pickListsThePathsAndReplacesTheSelectionWithItsFileType() {
        MainActivity activity = start();
        pick(activity, Activity.RESULT_OK, "/sdcard/a.txt", "/sdcard/b.txt");
        ListView list = view(activity, "listview1");
        // Picking shows the linear3 section.
        assertEquals(View.VISIBLE, ((View) view(activity, "linear3")).getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        // Rows keep the pick order: row 1 shows the second path.
        assertEquals("/sdcard/b.txt", ((TextView) row(activity, 1).findViewById(R.id.textview2)).getText().toString());

        String[] types = {"all", "image", "audio", "text"};
        for (int position = 0; position < types.length; position++) {
            ((Spinner) view(activity, "spinner1")).setSelection(position);
            idle();
            pick(activity, Activity.RESULT_OK, "/sdcard/" + position + ".png");
            // A new pick replaces the list instead of adding to it: each time there is one entry,
            // tagged with the type selected before that pick.
            assertEquals(1, list.getAdapter().getCount());
            Map<?, ?> entry = (Map<?, ?>) list.getAdapter().getItem(0);
            assertEquals("/sdcard/" + position + ".png", entry.get("file"));
            assertEquals(types[position], entry.get("file type"));
        }

        // A cancelled result must leave the last list untouched.
        pick(activity, Activity.RESULT_CANCELED, "/sdcard/c.txt", "/sdcard/d.txt");
        assertEquals("/sdcard/3.png", ((Map<?, ?>) list.getAdapter().getItem(0)).get("file"));
    }

    @Test
    public void moreThan99FilesWarns() {
        MainActivity activity = start();
        // 100 paths is above the 99 that the test name sets as the bound. The warning text is
        // matched exactly as the screen words it.
        String[] paths = new String[100];
        for (int i = 0; i < paths.length; i++) {
            paths[i] = "/sdcard/" + i;
        }
        pick(activity, Activity.RESULT_OK, paths);
        assertEquals("you selected more then 100 file.\n( Not recommended ) can be Crash this app.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rowSharesAndCopiesItsPath() {
        MainActivity activity = start();
        pick(activity, Activity.RESULT_OK, "/sdcard/a.txt", "/sdcard/b.txt");
        // imageview1 of row 1 shares that row's path as plain text through a chooser.
        row(activity, 1).findViewById(R.id.imageview1).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the send intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("/sdcard/b.txt", share.getStringExtra(Intent.EXTRA_TEXT));

        // imageview2 of row 0 copies that row's path to the clipboard.
        row(activity, 0).findViewById(R.id.imageview2).performClick();
        assertEquals("/sdcard/a.txt", clipboard(activity));
        assertEquals("Copied to Clipboard", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void copyListAndCopyJsonPutTheSelectionOnTheClipboard() {
        MainActivity activity = start();
        pick(activity, Activity.RESULT_OK, "/sdcard/a.txt", "/sdcard/b.txt");
        ((Button) view(activity, "button3")).performClick();
        // Numbering starts at 1 and each entry starts on a new line, so the text begins with a
        // newline.
        assertEquals("\n1:/sdcard/a.txt\n2:/sdcard/b.txt", clipboard(activity));

        ((Button) view(activity, "button2")).performClick();
        // button2 copies the entries as JSON. Gson reads it back as a list of maps keyed "file"
        // and "file type".
        List<?> json = new Gson().fromJson(clipboard(activity), List.class);
        assertEquals(2, json.size());
        assertEquals("/sdcard/b.txt", ((Map<?, ?>) json.get(1)).get("file"));
        assertEquals("all", ((Map<?, ?>) json.get(1)).get("file type"));
    }

    @Test
    public void generateFillsTheTemplateOncePerFile() {
        MainActivity activity = start();
        pick(activity, Activity.RESULT_OK, "/sdcard/a.txt", "/sdcard/b.txt");
        EditText editor = view(activity, "edittext1");
        Button generate = view(activity, "button4");
        ((CheckBox) view(activity, "checkbox1")).setChecked(true);
        editor.setText("<index> hello <path>");
        generate.performClick();
        // Example: "<index> hello <path>" with two files becomes a newline, "1 hello
        // /sdcard/a.txt", a newline, then "2 hello /sdcard/b.txt".
        assertEquals("\n1 hello /sdcard/a.txt\n2 hello /sdcard/b.txt", editor.getText().toString());

        ((CheckBox) view(activity, "checkbox1")).setChecked(false);
        editor.setText("cat <path>;");
        generate.performClick();
        // Unchecked, the filled copies are joined with nothing between them.
        assertEquals("cat /sdcard/a.txt;cat /sdcard/b.txt;", editor.getText().toString());
    }

    @Test
    public void deleteRemovesEachSelectedFileOnOk() throws Exception {
        MainActivity activity = start();
        File first = file("a.txt");
        File second = file("b.txt");
        pick(activity, Activity.RESULT_OK, first.getPath(), second.getPath());
        Button delete = view(activity, "button9");
        // The button reports disabled, yet performClick still runs its click listener, which this
        // test relies on.
        assertFalse(delete.isEnabled());
        delete.performClick();
        // The files are expected to go only after the dialog's positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(first.exists());
        assertFalse(second.exists());
    }

    @Test
    public void copyFilesPutsEachSelectedFileInTheFilesListFolder() throws Exception {
        MainActivity activity = start();
        File source = file("copied-by-test.txt");
        // The copy target is the fixed folder "Files list" under /storage/emulated/0, which on the
        // test host may have to be created.
        File copy = new File("/storage/emulated/0/Files list/copied-by-test.txt");
        File storage = new File("/storage");
        // Notes whether /storage existed, so the cleanup removes only the folders this test made.
        boolean storageExisted = storage.exists();
        pick(activity, Activity.RESULT_OK, source.getPath());
        Button copyFiles = view(activity, "button10");
        assertFalse(copyFiles.isEnabled());
        try {
            copyFiles.performClick();
            assertTrue(copy.exists());
            assertEquals("copied-by-test.txt", new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8));
            assertEquals("All selected files copied to :\n/storage/emulated/0/Files list/", ShadowToast.getTextOfLatestToast());
        } finally {
            // The cleanup runs even when an assertion fails. Each folder delete succeeds only once
            // that folder is empty, so the order goes from the innermost outward.
            copy.delete();
            copy.getParentFile().delete();
            if (!storageExisted) {
                new File("/storage/emulated/0").delete();
                new File("/storage/emulated").delete();
                storage.delete();
            }
        }
    }
}
