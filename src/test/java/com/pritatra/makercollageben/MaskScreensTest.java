/*
 * Checks the bokeh and shape mask screens opened from the photo editor. FilterScreensTest helpers
 * open the editor, tap tool tiles, count a row's tiles and draw views into bitmaps. Asset folders
 * are listed through DeviceAssetList, so the first row shows one tile per folder, and tapping a
 * folder fills the row with its masks. Pixels are compared with a tolerance, and Apply must put
 * the on-screen result into Utils.tempbitmap for the editor to show.
 */
package com.pritatra.makercollageben;

import static com.pritatra.makercollageben.fotoeditor.FilterScreensTest.backToEditor;
import static com.pritatra.makercollageben.fotoeditor.FilterScreensTest.count;
import static com.pritatra.makercollageben.fotoeditor.FilterScreensTest.snap;
import static com.pritatra.makercollageben.fotoeditor.FilterScreensTest.start;
import static com.pritatra.makercollageben.fotoeditor.FilterScreensTest.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.pritatra.makercollageben.escrow.BitmapUtils.Utils;
import com.pritatra.makercollageben.escrow.editorpack.ImageEditorActivity;
import com.pritatra.makercollageben.fotoeditor.FilterScreensTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = DeviceAssetList.class)
public class MaskScreensTest {
    /**
     * A fresh editor, opened in setUp before each test.
     */
    ImageEditorActivity editor;

    @Before
    public void setUp() throws Exception {
        editor = FilterScreensTest.openEditor();
    }

    /**
     * Compares only red, green and blue, each within 11 levels, and ignores alpha. For example,
     * 0xFFFFEB3B and 0xFFF5E035 match, since they differ by 10, 11 and 6.
     */
    private static boolean near(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) < 12 && Math.abs(Color.green(a) - Color.green(b)) < 12
                && Math.abs(Color.blue(a) - Color.blue(b)) < 12;
    }

    @Test
    public void bokehMaskLiesOverThePhotoWithOpacityAndApplyReturnsIt() throws Exception {
        // Tile 16 of the editor's tool row opens the bokeh screen.
        tile(R.id.llhorizonList, editor, 16).performClick();
        BokehActivity bokeh = start(editor, BokehActivity.class);
        String[] folders = bokeh.getAssets().list("bokeh");
        assertEquals(folders.length, count(R.id.llh, bokeh));
        // a folder's masks are decoded off the main thread, as on a device
        ShadowPausedAsyncTask.overrideExecutor(r -> {
            Thread t = new Thread(r);
            t.start();
            try {
                t.join();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        tile(R.id.llh, bokeh, 0).performClick();
        FilterScreensTest.idle();
        // After a folder tap the row holds one tile per file in that folder. The first two tiles
        // must show different bitmap objects.
        assertEquals(bokeh.getAssets().list("bokeh/" + folders[0]).length, count(R.id.llh, bokeh));
        assertNotSame(FilterScreensTest.shown((ImageView) tile(R.id.llh, bokeh, 0)),
                FilterScreensTest.shown((ImageView) tile(R.id.llh, bokeh, 1)));
        // Tapping a mask tile shows the drawer holding the opacity bar.
        tile(R.id.llh, bokeh, 0).performClick();
        assertEquals(View.VISIBLE, bokeh.findViewById(R.id.slidingDrawer1).getVisibility());
        View content = bokeh.findViewById(R.id.rl_content);
        int x = content.getWidth() / 2, y = content.getHeight() / 2;
        int photo = snap(bokeh.findViewById(R.id.ivImage)).getPixel(x, y);
        SeekBar opacity = bokeh.findViewById(R.id.seekBar1);
        // At 255 the centre must show the mask's yellow, and at 0 it must match the bare photo's
        // pixel.
        opacity.setProgress(255);
        assertTrue(near(0xFFFFEB3B, snap(content).getPixel(x, y)));
        opacity.setProgress(0);
        assertTrue(near(photo, snap(content).getPixel(x, y)));
        opacity.setProgress(150);
        // Progress 150 blends the two, and this snapshot is what Apply must hand back.
        Bitmap onScreen = snap(content);

        bokeh.findViewById(R.id.btn_apply).performClick();
        assertTrue(Utils.tempbitmap.sameAs(onScreen));
        // The content view, and so the returned bitmap, measures 240x160 here.
        assertEquals(240, onScreen.getWidth());
        assertEquals(160, onScreen.getHeight());
        // The editor must show the same bitmap object, not a copy.
        assertSame(Utils.tempbitmap, backToEditor(editor, bokeh));
    }

    @Test
    public void shapeMaskShowsShapeInverseFlipsItAndApplyReturnsIt() {
        // Tile 18 opens the shape mask screen.
        tile(R.id.llhorizonList, editor, 18).performClick();
        ShapeMaskActivity shape = start(editor, ShapeMaskActivity.class);
        // The first tap opens a folder; the second picks that folder's first shape.
        tile(R.id.llh, shape, 0).performClick();
        tile(R.id.llh, shape, 0).performClick();
        ((SeekBar) shape.findViewById(R.id.seekBar1)).setProgress(255);
        View content = shape.findViewById(R.id.rl_content);
        int x = content.getWidth() / 2, y = content.getHeight() / 2;
        Bitmap photo = snap(shape.findViewById(R.id.ivImage));
        Bitmap masked = snap(content);
        // At full strength the shape keeps the photo at the centre and leaves white at corner 2,2.
        // Inverse must swap the two.
        assertTrue(near(photo.getPixel(x, y), masked.getPixel(x, y)));
        assertTrue(near(Color.WHITE, masked.getPixel(2, 2)));

        shape.findViewById(R.id.btn_inverse).performClick();
        masked = snap(content);
        assertTrue(near(Color.WHITE, masked.getPixel(x, y)));
        assertTrue(near(photo.getPixel(2, 2), masked.getPixel(2, 2)));

        shape.findViewById(R.id.btn_apply).performClick();
        assertTrue(Utils.tempbitmap.sameAs(masked));
        assertSame(Utils.tempbitmap, backToEditor(editor, shape));
    }

    @Test
    public void backFromAShapeFolderReturnsToTheFolders() throws Exception {
        tile(R.id.llhorizonList, editor, 18).performClick();
        ShapeMaskActivity shape = start(editor, ShapeMaskActivity.class);
        String[] folders = shape.getAssets().list("ShapeMask");
        // The first row lists folders. Back from inside a folder restores that row and keeps the
        // screen open; only a second back finishes it.
        assertEquals(folders.length, count(R.id.llh, shape));
        tile(R.id.llh, shape, 1).performClick();
        assertEquals(shape.getAssets().list("ShapeMask/" + folders[1]).length, count(R.id.llh, shape));
        shape.onBackPressed();
        assertFalse(shape.isFinishing());
        assertEquals(folders.length, count(R.id.llh, shape));
        shape.onBackPressed();
        assertTrue(shape.isFinishing());
    }
}
