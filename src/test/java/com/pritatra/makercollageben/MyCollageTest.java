/*
 * Checks the saved-collage list: which files from the output folder it shows and in what order,
 * how delete asks before removing a file, and what a tap on a cell opens. Each test writes empty
 * files into Utils.getOutputFolder(), opens the activity, and idles the main looper so the list is
 * filled before the grid's cells are read.
 */
package com.pritatra.makercollageben;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.pritatra.makercollageben.host.MediaStoreProvider;
import com.pritatra.makercollageben.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHarness.Scanner.class)
public class MyCollageTest {
    private File a;
    private File b;

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Utils.getOutputFolder().mkdirs();
        // Robolectric may hand a later test an earlier test's external storage folder.
        for (File old : Utils.getOutputFolder().listFiles()) old.delete();
        a = new File(Utils.getOutputFolder(), "a.mp4");
        b = new File(Utils.getOutputFolder(), "b.mp4");
    }

    private MyCollageActivity activity;

    /**
     * Builds a new activity on each call, so files made after a first open appear on the second.
     */
    private GridView open() {
        activity = Robolectric.setupActivity(MyCollageActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.gvVideos);
    }

    private static String title(GridView grid, int i) {
        return ((TextView) grid.getChildAt(i).findViewById(R.id.tvVideoTitle)).getText().toString();
    }

    private static int noVideo(GridView grid) {
        return grid.getRootView().findViewById(R.id.tvNoVideo).getVisibility();
    }

    /**
     * Taps the cell's delete button, checks the confirm text, and presses the given dialog button.
     * It then lays the grid out at 1080x1920 so getChildAt sees cells for the changed list.
     */
    private static void answer(GridView grid, int i, int button) {
        grid.getChildAt(i).findViewById(R.id.btnDelete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        grid.layout(0, 0, 1080, 1920);
    }

    @Test
    public void listsOnlyOutputFolderVideosNewestFirstOrSaysNone() throws Exception {
        GridView grid = open();
        // With the folder empty, the grid has no cells and the no-video text is visible.
        assertEquals(0, grid.getCount());
        assertEquals(View.VISIBLE, noVideo(grid));

        a.createNewFile();
        b.createNewFile();
        // A video outside the output folder and a JPEG inside it must both be left out of the
        // list.
        new File(Environment.getExternalStorageDirectory(), "other.mp4").createNewFile();
        new File(Utils.getOutputFolder(), "photo.jpg").createNewFile();
        grid = open();
        assertEquals(2, grid.getCount());
        // The test expects b.mp4, made after a.mp4, in the first cell.
        assertEquals("b.mp4", title(grid, 0));
        assertEquals("a.mp4", title(grid, 1));
        assertEquals(View.GONE, noVideo(grid));
    }

    @Test
    public void deleteAsksAndYesRemovesTheFileFromTheList() throws Exception {
        a.createNewFile();
        b.createNewFile();
        GridView grid = open();
        // No keeps the file and both cells. Yes deletes the file from disk and from the list.
        // Deleting the last file brings the no-video text back.
        answer(grid, 0, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(b.exists());
        assertEquals(2, grid.getCount());

        answer(grid, 0, DialogInterface.BUTTON_POSITIVE);
        assertFalse(b.exists());
        assertEquals(1, grid.getCount());
        assertEquals("a.mp4", title(grid, 0));
        assertEquals(View.GONE, noVideo(grid));

        answer(grid, 0, DialogInterface.BUTTON_POSITIVE);
        assertFalse(a.exists());
        assertEquals(0, grid.getCount());
        assertEquals(View.VISIBLE, noVideo(grid));
    }

    @Test
    public void tappingACellOpensTheViewerFromTheList() throws Exception {
        a.createNewFile();
        GridView grid = open();
        grid.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), next.getComponent().getClassName());
        // The viewer gets the file's path and fromList true; Save on the collage screen starts it
        // with false.
        assertEquals(a.getPath(), next.getStringExtra("videopath"));
        assertTrue(next.getBooleanExtra("fromList", false));
    }
}
