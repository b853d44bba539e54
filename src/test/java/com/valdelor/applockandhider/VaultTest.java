/*
 * Robolectric tests of the hidden-video flow, run against emulated external storage and the app's
 * database. setUp grants storage permissions, runs AsyncTask work inline, points FragmentC's
 * static hidden-video path at a folder, and creates Movies as the source folder. open() is the
 * shared precondition for every test. It starts MainActivity on the videos tab, writes a.mp4 and
 * b.mp4 into Movies, drives VideoPicker from the add button's intent to hide both, then pauses and
 * resumes MainActivity. Each test then long-presses, taps or uses menu items, and checks files on
 * disk, the adapter count, database rows via rows() and the latest toast.
 */
package com.valdelor.applockandhider;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;

import com.valdelor.applockandhider.BottomBar.FragmentC;
import com.valdelor.applockandhider.ImageAndVideoHide.DatabaseHandler;
import com.valdelor.applockandhider.ImageAndVideoHide.VideoPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class VaultTest {
    private File movies;
    private File hidden;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        // Makes the app's permission checks report these storage permissions as granted. Without
        // this, the hide, export and share paths would meet a denied permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Background work of paused AsyncTasks runs on the calling thread. Results are still
        // posted to the main looper, which is why the tests call idle() after each action that
        // starts a task.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The tests assert file locations against this static path, so it is set before any
        // activity is built. The trailing slash is harmless because every check goes through new
        // File(hidden, name).
        FragmentC.mMyNewVideoPath = Environment.getExternalStorageDirectory() + "/.SystemsData/Videos/";
        hidden = new File(FragmentC.mMyNewVideoPath);
        // Movies is where the source videos are written and where export puts them back; mkdirs is
        // needed because open() writes straight into it.
        movies = new File(Environment.getExternalStorageDirectory(), "Movies");
        movies.mkdirs();
        // Static fields are not re-initialised between tests, so this flag is put back to false
        // before each one.
        MainActivity.CloseApp = false;
    }

    private static void idle() {
        // Runs every task queued on the paused main looper, including posted AsyncTask results and
        // pending RecyclerView layout.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View view(int id) {
        return main.get().findViewById(id);
    }

    private RecyclerView list() {
        return (RecyclerView) view(R.id.list);
    }

    private View item(RecyclerView rv, int i) {
        // Idling first lets the RecyclerView lay out and bind its holders.
        // findViewHolderForAdapterPosition returns null for an unbound position, and .itemView
        // would then throw.
        idle();
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private String name(int i) {
        // Reads FragmentC's static list rather than assuming an order, so tests capture the real
        // name at a position before acting on it.
        return FragmentC.DataBaseVideoData.get(i).getFileOldName();
    }

    private int rows() {
        // Counts persisted "Video" rows through a fresh handler, independent of what the adapter
        // shows, and closes it so no connection outlives the call.
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        int n = db.getAllContacts("Video").size();
        db.close();
        return n;
    }

    private void open() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        view(R.id.tab_videos).performClick();
        idle();
        // A visible empty view confirms that no hidden videos exist before the test adds its own.
        assertEquals(View.VISIBLE, view(R.id.empty).getVisibility());
        for (String n : new String[]{"a.mp4", "b.mp4"}) {
            try (FileOutputStream out = new FileOutputStream(new File(movies, n))) {
                // Each file's bytes are its own name, so a.mp4 is 5 bytes long; hideNameClash
                // relies on that to tell it from a 1-byte file.
                out.write(n.getBytes());
            }
        }
        view(R.id.addVideos).performClick();
        // Robolectric records the started intent instead of launching it, so the picker is built
        // by hand from that same intent.
        Intent pick = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(VideoPicker.class.getName(), pick.getComponent().getClassName());
        VideoPicker picker = Robolectric.buildActivity(VideoPicker.class, pick).setup().get();
        idle();
        RecyclerView rv = (RecyclerView) picker.findViewById(R.id.list);
        // Exactly two items show that the picker found only the two files written above.
        assertEquals(2, rv.getAdapter().getItemCount());
        item(rv, 0).performClick();
        item(rv, 1).performClick();
        picker.findViewById(R.id.btn_hide).performClick();
        // Pressing hide with both items selected must finish the picker.
        assertTrue(picker.isFinishing());
        // Takes MainActivity through pause and resume, as happens when returning from the picker;
        // the idle then runs what that queued before the tests read the list.
        main.pause().resume();
        idle();
    }

    @Test // job 1: VideoPicker hides two videos into the hidden folder and FragmentC lists them
    public void hideTwoVideos() throws Exception {
        open();
        for (String n : new String[]{"a.mp4", "b.mp4"}) {
            // Hiding moves rather than copies, so each source must be gone and each hidden copy
            // present.
            assertFalse(new File(movies, n).exists());
            assertTrue(new File(hidden, n).exists());
        }
        assertEquals(2, list().getAdapter().getItemCount());
        assertEquals(View.GONE, view(R.id.empty).getVisibility());
        assertEquals(2, rows());
    }

    @Test // job 2: tapping an item with nothing selected plays it from the hidden folder
    public void tapPlaysVideo() throws Exception {
        open();
        item(list(), 0).performClick();
        Intent play = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        assertEquals("file", play.getData().getScheme());
        // Both sides go through File so that separator differences between the URI path and the
        // joined path cannot fail the comparison.
        assertEquals(new File(hidden, name(0)).getPath(), new File(play.getData().getPath()).getPath());
    }

    @Test // job 3: long press starts selection; the cab's select-all selects all, a second press clears;
    // closing the bar with X and selecting again brings it back
    public void longPressAndSelectAll() throws Exception {
        open();
        // A long press both selects the item and opens the cab, which swaps the add button for the
        // action menu.
        item(list(), 0).performLongClick();
        assertEquals(View.VISIBLE, view(R.id.mymenu).getVisibility());
        assertEquals(View.GONE, view(R.id.addVideos).getVisibility());
        Toolbar cab = (Toolbar) view(R.id.cab_stub);
        assertEquals("1 selected", cab.getTitle().toString());
        cab.getMenu().performIdentifierAction(R.id.selectall, 0);
        assertEquals("2 selected", cab.getTitle().toString());
        assertEquals(View.VISIBLE, view(R.id.mymenu).getVisibility());
        // With every item already selected, select-all acts as a toggle. It clears the selection
        // and closes the cab.
        cab.getMenu().performIdentifierAction(R.id.selectall, 0);
        assertEquals(View.GONE, view(R.id.mymenu).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.addVideos).getVisibility());
        assertEquals(View.GONE, cab.getVisibility());
        item(list(), 0).performLongClick();
        // The close icon is set as the Toolbar's navigation icon, which Toolbar shows as an
        // ImageButton child. Clicking it runs the cab's finish.
        for (int i = 0; i < cab.getChildCount(); i++) {
            if (cab.getChildAt(i) instanceof ImageButton) cab.getChildAt(i).performClick();
        }
        assertEquals(View.GONE, cab.getVisibility());
        // Selecting again must reopen the same Toolbar that the earlier start put in place of the
        // ViewStub.
        item(list(), 1).performLongClick();
        assertEquals(View.VISIBLE, cab.getVisibility());
        assertEquals("1 selected", cab.getTitle().toString());
        cab.getMenu().performIdentifierAction(R.id.selectall, 0);
        assertEquals("2 selected", cab.getTitle().toString());
    }

    @Test // job 4: export moves the selected video back to its folder and drops its row
    public void exportSelected() throws Exception {
        open();
        // The name is captured first because export shrinks the list and shifts positions.
        String n = name(0);
        item(list(), 0).performLongClick();
        view(R.id.menu_export).performClick();
        idle();
        assertTrue(new File(movies, n).exists());
        assertFalse(new File(hidden, n).exists());
        assertEquals(1, list().getAdapter().getItemCount());
        assertNotEquals(n, name(0));
        assertEquals(1, rows());
        assertEquals("Export Done", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, view(R.id.mymenu).getVisibility());
    }

    @Test // an export whose folder is gone keeps the hidden video and its row
    public void exportFailureKeepsVideo() throws Exception {
        open();
        String n = name(0);
        // File.delete only removes an empty directory. Movies is empty here because open() moved
        // both videos out, so the export target really disappears.
        movies.delete();
        item(list(), 0).performLongClick();
        view(R.id.menu_export).performClick();
        idle();
        assertTrue(new File(hidden, n).exists());
        assertEquals(2, rows());
    }

    @Test // job 5: share copies the selected videos into Sent/ and sends one SEND_MULTIPLE with both
    public void shareSelected() throws Exception {
        open();
        item(list(), 0).performLongClick();
        // Once selection mode is on, a plain tap adds to the selection instead of playing.
        item(list(), 1).performClick();
        view(R.id.menu_share).performClick();
        idle();
        Intent chooser = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("video/*", send.getType());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        for (String n : new String[]{"a.mp4", "b.mp4"}) {
            // Shared files are copies placed under hidden/Sent/, while the originals stay hidden.
            File copy = new File(hidden, "Sent/" + n);
            assertTrue(copy.exists());
            assertTrue(uris.contains(Uri.fromFile(copy)));
            assertTrue(new File(hidden, n).exists());
        }
        // A single chooser must carry both videos, so no second activity start is recorded.
        assertNull(shadowOf(main.get()).getNextStartedActivity());
        assertEquals(2, rows());
    }

    @Test // job 6: delete asks first; NO keeps file and row, YES removes both
    public void deleteAfterConfirm() throws Exception {
        open();
        String n = name(0);
        item(list(), 0).performLongClick();
        view(R.id.menu_delet).performClick();
        // NO dismisses the dialog but leaves the selection active, so the later delete press needs
        // no new long press.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(new File(hidden, n).exists());
        assertEquals(2, rows());
        view(R.id.menu_delet).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(new File(hidden, n).exists());
        // Delete removes the file outright rather than exporting it back to Movies.
        assertFalse(new File(movies, n).exists());
        assertEquals(1, list().getAdapter().getItemCount());
        assertEquals(1, rows());
        assertEquals("Record Deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test // tapping during selection toggles instead of playing; deselecting the last closes the menu and cab
    public void tapWhileSelecting() throws Exception {
        open();
        item(list(), 0).performLongClick();
        item(list(), 1).performClick();
        assertEquals("2 selected", ((Toolbar) view(R.id.cab_stub)).getTitle().toString());
        item(list(), 1).performClick();
        // Deselecting the last item ends selection mode; neither tap may start a player.
        item(list(), 0).performClick();
        assertNull(shadowOf(main.get()).getNextStartedActivity());
        assertEquals(View.GONE, view(R.id.mymenu).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.addVideos).getVisibility());
        assertEquals(View.GONE, view(R.id.cab_stub).getVisibility());
    }

    @Test // a video whose name is already hidden is left in place, the hidden one kept, and a toast says so
    public void hideNameClash() throws Exception {
        hidden.mkdirs();
        // A 1-byte file takes the name first. After open(), a length of 1 rather than 5 shows the
        // hidden copy was not overwritten.
        try (FileOutputStream out = new FileOutputStream(new File(hidden, "a.mp4"))) {
            out.write(1);
        }
        open();
        assertTrue(new File(movies, "a.mp4").exists());
        assertEquals(1, new File(hidden, "a.mp4").length());
        assertEquals(1, rows());
        // Only b.mp4 gets a row, so it is the sole entry at position 0.
        assertEquals("b.mp4", name(0));
        assertEquals("1 video(s) could not be hidden", ShadowToast.getTextOfLatestToast());
    }
}
