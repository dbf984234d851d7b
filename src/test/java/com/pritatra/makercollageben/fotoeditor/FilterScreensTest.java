/*
 * Robolectric tests that drive the photo editor through its paper, color and blur filter screens,
 * checking what each screen draws and what comes back to the editor. openEditor writes a 240×160
 * striped JPEG to external storage, launches ImageEditorActivity on it and runs pending work.
 * openFilter then taps the editor's second strip tile, picks a row of the popup list and builds
 * the screen from the intent the editor started. backToEditor hands the finished screen's result
 * code to the editor and reads the bitmap it shows. AsyncTask work runs inline, and idle() is
 * called after steps that post work so that assertions see finished pixels.
 */
package com.pritatra.makercollageben.fotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.pritatra.makercollageben.R;
import com.pritatra.makercollageben.escrow.BitmapUtils.Utils;
import com.pritatra.makercollageben.escrow.editorpack.ImageEditorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterScreensTest {
    /**
     * A fresh editor is set in setUp for each test, so no screen state carries over between tests.
     */
    ImageEditorActivity editor;

    @Before
    public void setUp() throws Exception {
        editor = openEditor();
    }

    /** The editor as the collage screen opens it on a photo: blue with faint stripes. Tasks run at once. */
    public static ImageEditorActivity openEditor() throws Exception {
        // Work an AsyncTask hands to its executor now runs at once on the calling thread, so with
        // idle() the loading and filtering finish before the next assertion.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Bitmap b = Bitmap.createBitmap(240, 160, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        // The base is rgb(40, 110, 200), and every 8 px a 4-px bar raises green to 130. That gives
        // 30 faint bars that differ only in green, which stripes() measures, while red stays at
        // 40, below the tinted() threshold.
        c.drawColor(Color.rgb(40, 110, 200));
        Paint p = new Paint();
        p.setColor(Color.rgb(40, 130, 200));
        for (int x = 0; x < 240; x += 8) c.drawRect(x, 0, x + 4, 160, p);
        File photo = new File(Environment.getExternalStorageDirectory(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // JPEG at quality 95 is lossy, so later checks on decoded pixels allow a tolerance of
            // 12.
            b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // The folder must exist before the editor saves to the outputpath file, which the color
        // test decodes after Apply.
        com.pritatra.makercollageben.utils.Utils.getOutputFolder().mkdirs();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageEditorActivity.class)
                .putExtra("mpath", photo.getPath())
                .putExtra("outputpath", new File(com.pritatra.makercollageben.utils.Utils.getOutputFolder(), "edit.jpg").getPath())
                .putExtra("frmpos", 1);
        // setup() takes the activity through create, start, resume and visible, so its views are
        // laid out before idle() flushes posted work.
        ImageEditorActivity editor = Robolectric.buildActivity(ImageEditorActivity.class, intent).setup().get();
        idle();
        return editor;
    }

    public static void idle() {
        // Runs every message due on the main looper; without this, work the screens post stays
        // queued and snapshots show the old picture.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The image of the i-th tile of a strip. */
    public static View tile(int strip, Activity a, int i) {
        // Each strip child must be a group whose first child is the image; any other layout fails
        // with ClassCastException.
        return ((ViewGroup) ((ViewGroup) a.findViewById(strip)).getChildAt(i)).getChildAt(0);
    }

    public static int count(int strip, Activity a) {
        return ((ViewGroup) a.findViewById(strip)).getChildCount();
    }

    public static <T extends Activity> T start(ImageEditorActivity editor, Class<T> type) {
        // Takes the newest started-for-result intent off Robolectric's queue, so each call
        // consumes one launch, and the class check fails at once if the editor opened another
        // screen.
        Intent next = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), next.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, next).setup().get();
        idle();
        return screen;
    }

    /** Feeds the finished screen's result back to the editor; returns the picture the editor shows. */
    public static Bitmap backToEditor(ImageEditorActivity editor, Activity screen) {
        assertTrue(screen.isFinishing());
        // Robolectric matches the request by screen.getIntent() and delivers the code with null
        // data, so the editor must find the picture elsewhere; the paper test shows that it uses
        // Utils.tempbitmap.
        shadowOf(editor).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), null);
        return shown((ImageView) editor.findViewById(R.id.ivImgPhoto));
    }

    public static Bitmap shown(ImageView v) {
        return ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    public static Bitmap snap(View v) {
        // Uses the view's laid-out size, so it only works after layout, because
        // Bitmap.createBitmap rejects a zero width or height.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /** The editor's filter popup, then its row (0 Paper, 1 Color, 2 Blur). */
    private <T extends Activity> T openFilter(Class<T> type, int row) {
        tile(R.id.llhorizonList, editor, 1).performClick();
        // The popup's content is a group whose first child is the filter list.
        ListView list = (ListView) ((ViewGroup) popup().getContentView()).getChildAt(0);
        list.performItemClick(null, row, row);
        return start(editor, type);
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The red tint of Utils.mColors[0] lifts red well above the photo's. */
    private static boolean tinted(Activity a, int x, int y) {
        // The photo's red is 40, give or take JPEG loss, so red above 100 at a point means the
        // tint covers it there.
        return Color.red(snap(a.findViewById(R.id.fl_main)).getPixel(x, y)) > 100;
    }

    @Test
    public void paperTileAppliesAndApplyReturnsWhatTheScreenShowed() {
        PaperFilterActivity paper = openFilter(PaperFilterActivity.class, 0);
        assertEquals(Utils.mPaperResId.length, count(R.id.llpaperthumbs, paper));
        tile(R.id.llpaperthumbs, paper, 2).performClick();
        // paper.dv shows the filtered result, while paper.bitmap stays the source it is compared
        // with.
        Bitmap papered = shown(paper.dv);
        int w = papered.getWidth(), h = papered.getHeight();
        // Passes if the paper changed the pixel at (3, 3) or the centre; it need not change both.
        assertFalse(papered.getPixel(3, 3) == paper.bitmap.getPixel(3, 3)
                && papered.getPixel(w / 2, h / 2) == paper.bitmap.getPixel(w / 2, h / 2));
        // The snapshot is taken before Apply, so it records exactly what the user saw.
        Bitmap onScreen = snap(paper.findViewById(R.id.fl_main));

        paper.findViewById(R.id.apply_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(paper).getResultCode());
        // Apply's output equals the on-screen frame pixel for pixel, and that frame is 240×160,
        // the photo's own size.
        assertTrue(Utils.tempbitmap.sameAs(onScreen));
        assertEquals(240, onScreen.getWidth());
        assertEquals(160, onScreen.getHeight());
        // The editor shows that very object, not a copy.
        assertSame(Utils.tempbitmap, backToEditor(editor, paper));
    }

    /** Closing Color, then Paper, then Apply in the editor saves the photo as it was. */
    @Test
    public void colorTileTintsWholePhotoOpacityFadesItAndCloseChangesNothing() {
        Bitmap before = shown((ImageView) editor.findViewById(R.id.ivImgPhoto));
        ColorFilterActivity color = openFilter(ColorFilterActivity.class, 1);
        assertEquals(Utils.mColors.length, count(R.id.llpaperthumbs, color));
        View fl = color.findViewById(R.id.fl_main);
        assertFalse(tinted(color, fl.getWidth() / 2, fl.getHeight() / 2));
        tile(R.id.llpaperthumbs, color, 0).performClick();
        // The tile click posts the tint, so the looper must run before sampling.
        idle();
        int w = fl.getWidth(), h = fl.getHeight();
        // Points at a tenth and at nine tenths of the width are both tinted, so the tint spans the
        // whole photo rather than a patch.
        assertTrue(tinted(color, w / 10, h / 2));
        assertTrue(tinted(color, w * 9 / 10, h / 2));
        ((SeekBar) color.findViewById(R.id.seekBar1)).setProgress(0);
        // With opacity set to 0 just above, the centre's red falls back under 100.
        assertFalse(tinted(color, w / 2, h / 2));

        color.findViewById(R.id.close_btn).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(color).getResultCode());
        // Close returns RESULT_CANCELED, and the editor keeps the very bitmap it had before.
        assertSame(before, backToEditor(editor, color));

        PaperFilterActivity paper = openFilter(PaperFilterActivity.class, 0);
        paper.findViewById(R.id.close_btn).performClick();
        backToEditor(editor, paper);
        editor.findViewById(R.id.btnApply).performClick();
        // After both screens are closed, Apply in the editor writes the outputpath file, which is
        // decoded here.
        Bitmap saved = BitmapFactory.decodeFile(editor.getIntent().getStringExtra("outputpath"));
        assertEquals(240, saved.getWidth());
        assertEquals(160, saved.getHeight());
        // The corner, the centre and the far corner are compared in green and blue within 12 to
        // allow for JPEG loss; red is not compared.
        for (int[] p : new int[][]{{2, 2}, {120, 80}, {237, 157}}) {
            int a = before.getPixel(p[0], p[1]), b = saved.getPixel(p[0], p[1]);
            assertEquals(Color.green(a), Color.green(b), 12);
            assertEquals(Color.blue(a), Color.blue(b), 12);
        }
    }

    @Test
    public void blurStripHasAllSixBlursAndSmartBlurSmoothsFaintStripes() {
        BlurFilterActivity blur = openFilter(BlurFilterActivity.class, 2);
        // The strip holds six blur tiles, and the sixth one is tapped next.
        assertEquals(6, count(R.id.llpaperthumbs, blur));
        tile(R.id.llpaperthumbs, blur, 5).performClick();
        idle();
        Bitmap smart = shown(blur.dv);
        // The shown picture must be a new bitmap, not the source shown unchanged.
        assertNotSame(blur.bitmap, smart);
        // On the photo as drawn, the 80 pixel pairs cross 20 bar edges of 20 green each, about 400
        // in all, and the blurred sum must come under a third of the source's.
        assertTrue(stripes(smart) * 3 < stripes(blur.bitmap));
    }

    /** Green steps along the middle row of the photo. */
    private static int stripes(Bitmap b) {
        // Samples 80 neighbouring pairs centred on the middle row, so the bitmap must be wider
        // than 80 px.
        int sum = 0, y = b.getHeight() / 2;
        for (int x = b.getWidth() / 2 - 40; x < b.getWidth() / 2 + 40; x++) {
            sum += Math.abs(Color.green(b.getPixel(x, y)) - Color.green(b.getPixel(x + 1, y)));
        }
        return sum;
    }

    @Test
    public void brushRevealsThePhotoWithSizeHardnessUndoRedoAndInverse() {
        ColorFilterActivity color = openFilter(ColorFilterActivity.class, 1);
        tile(R.id.llpaperthumbs, color, 0).performClick();
        idle();
        color.findViewById(R.id.brush_btn).performClick();
        // ll1 in the brush popup opens the size dialog that is read next.
        popup().getContentView().findViewById(R.id.ll1).performClick();
        Dialog sizes = ShadowDialog.getLatestDialog();
        ((SeekBar) sizes.findViewById(R.id.size_seekBar)).setProgress(40);
        ((SeekBar) sizes.findViewById(R.id.hardness_seekBar)).setProgress(20);
        // OK applies size 40 and hardness 20, and it must close the dialog.
        sizes.findViewById(R.id.buttonOk).performClick();
        assertFalse(sizes.isShowing());

        View dv = color.dv;
        int w = dv.getWidth(), y = dv.getHeight() / 2;
        // One stroke runs along the middle row, from 10 px in from the left to 10 px in from the
        // right, with a move at the midpoint.
        dv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        dv.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, w / 2, y, 0));
        dv.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_MOVE, w - 10, y, 0));
        dv.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, w - 10, y, 0));
        // 14 px below the stroke lies inside the size-40 brush and is cleared, while the point a
        // third of the height down is farther away and stays tinted.
        assertFalse(tinted(color, w / 2, y + 14));
        assertTrue(tinted(color, w / 2, y * 2 / 3));
        // Undo brings the tint back on the stroke line, and redo clears it again.
        color.findViewById(R.id.undo_btn).performClick();
        assertTrue(tinted(color, w / 2, y));
        color.findViewById(R.id.redo_btn).performClick();
        assertFalse(tinted(color, w / 2, y));

        color.findViewById(R.id.brush_btn).performClick();
        // ll2 inverts the mask, so the stroke line turns tinted and the untouched area turns
        // clear.
        popup().getContentView().findViewById(R.id.ll2).performClick();
        assertTrue(tinted(color, w / 2, y));
        assertFalse(tinted(color, w / 2, y * 2 / 3));
    }
}
