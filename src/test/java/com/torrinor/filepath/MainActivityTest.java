/*
 * Drives MainActivity through Robolectric and checks its screen behaviour. This covers the storage
 * permission request and what follows its answer, and the note and help dialogs, whose hiding is
 * stored in the "note" preferences. It also covers the picker each file type starts, the
 * collapsible options panel, and the copy, clear and input checks of the template editor. Views
 * are reached by their MainActivity field names through Screen.view, so renaming a field breaks
 * these tests. The first test builds the activity itself so the permission request can be seen;
 * the others use Screen.start, which grants access first.
 */
package com.torrinor.filepath;

import static com.torrinor.filepath.Screen.clipboard;
import static com.torrinor.filepath.Screen.idle;
import static com.torrinor.filepath.Screen.start;
import static com.torrinor.filepath.Screen.view;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Stores "1" under the key, the same value a dismissed dialog leaves behind. commit writes
     * synchronously, so the value is in place before the activity is built.
     */
    private static void noteFlag(String key) {
        RuntimeEnvironment.getApplication().getSharedPreferences("note", Context.MODE_PRIVATE).edit().putString(key, "1").commit();
    }

    @Test
    public void startAsksForStorageBuildsTheScreenAfterTheAnswerAndTheNoteCanBeHidden() {
        // Built without Screen.start, so no permission is granted and the request can be observed.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1000, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // Before any answer the spinner has no adapter: the screen is expected to be built only
        // after the permission result.
        assertNull(((Spinner) view(activity, "spinner1")).getAdapter());

        // Both permissions are answered as denied, and the screen must still be built. The answer
        // repeats request code 1000.
        activity.onRequestPermissionsResult(1000, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Runs what the activity posted to the main looper.
        idle();
        assertEquals(4, ((Spinner) view(activity, "spinner1")).getAdapter().getCount());
        AlertDialog note = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Note :", shadowOf(note).getTitle());
        // The positive button of the note is expected to store "1" under key "x".
        note.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("1", activity.getSharedPreferences("note", Context.MODE_PRIVATE).getString("x", ""));
    }

    @Test
    public void startWithAccessGrantedBuildsAtOnceAndAHiddenNoteStaysAway() {
        noteFlag("x");
        MainActivity activity = start();
        // With access already granted, no permission request may be made.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(4, ((Spinner) view(activity, "spinner1")).getAdapter().getCount());
        // The "x" flag set beforehand must keep the note away, so no dialog at all is shown.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void eachFileTypeStartsItsOwnPicker() {
        MainActivity activity = start();
        Spinner spinner = view(activity, "spinner1");
        // Spinner positions 0 to 3 must map to these MIME types, in this order.
        String[] types = {"*/*", "image/*", "audio/*", "text/*"};
        for (int position = 0; position < types.length; position++) {
            spinner.setSelection(position);
            // idle lets the new selection take effect before the click.
            idle();
            ((Button) view(activity, "button1")).performClick();
            // Every click must start, for a result, an ACTION_GET_CONTENT picker that allows
            // several files.
            Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
            assertEquals(types[position], picker.getType());
            assertTrue(picker.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        }
    }

    @Test
    public void templateButtonSwapsTheListForThePanelAndItsHelpCanBeHidden() {
        // Hides the start note, so the only dialog that can appear is the help dialog.
        noteFlag("x");
        MainActivity activity = start();
        Button button6 = view(activity, "button6");
        button6.performClick();
        assertEquals(View.GONE, ((View) view(activity, "listview1")).getVisibility());
        assertEquals(View.VISIBLE, ((View) view(activity, "linear5")).getVisibility());
        AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("How to use?", shadowOf(help).getTitle());
        // The negative button of the help dialog is expected to store "1" under key "y".
        help.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("1", activity.getSharedPreferences("note", Context.MODE_PRIVATE).getString("y", ""));

        // The button toggles: a second press brings the list back and a third shows the panel
        // again.
        button6.performClick();
        assertEquals(View.VISIBLE, ((View) view(activity, "listview1")).getVisibility());
        assertEquals(View.GONE, ((View) view(activity, "linear5")).getVisibility());
        button6.performClick();
        assertEquals(View.VISIBLE, ((View) view(activity, "linear5")).getVisibility());
        // Only the first help dialog was ever shown; once hidden, later presses must show no new
        // one.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void moreOptionsHeaderShowsAndHidesThePanel() {
        MainActivity activity = start();
        View panel = view(activity, "linear14");
        ImageView icon = view(activity, "imageview1");
        // The panel starts hidden.
        assertEquals(View.GONE, panel.getVisibility());
        ((View) view(activity, "textview1")).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The icon is checked by the resource its drawable was made from: expand-more while open,
        // expand-less while closed.
        assertEquals(R.drawable.ic_expand_more_black, shadowOf(icon.getDrawable()).getCreatedFromResId());
        ((View) view(activity, "linear12")).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(R.drawable.ic_expand_less_black, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void templateEditorCopiesClearsAndChecksItsInput() {
        MainActivity activity = start();
        EditText editor = view(activity, "edittext1");
        editor.setText("hello <path>");
        ((Button) view(activity, "button8")).performClick();
        // button8 copies the editor text as it stands and toasts "copied".
        assertEquals("hello <path>", clipboard(activity));
        assertEquals("copied", ShadowToast.getTextOfLatestToast());
        ((Button) view(activity, "button7")).performClick();
        assertEquals("", editor.getText().toString());

        editor.setText("<index>");
        ((Button) view(activity, "button4")).performClick();
        // With no files picked, a template holding <index> is refused with this toast.
        assertEquals("please select files!", ShadowToast.getTextOfLatestToast());
        editor.setText("no tag");
        ((Button) view(activity, "button4")).performClick();
        // A template with neither tag gets this toast instead.
        assertEquals("use <path> or <index> tag", ShadowToast.getTextOfLatestToast());
        // checkbox1 stays unchecked through these checks.
        assertFalse(((CheckBox) view(activity, "checkbox1")).isChecked());
    }
}
