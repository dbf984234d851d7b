/*
 * Runs the image editor screen under Robolectric on a 96x64 JPEG of four flat-coloured quarters,
 * and checks crop, effects, rotate and flip, four adjustment sliders, and the Back and Apply
 * rules. Every test starts with open, which writes the photo and starts the activity with an input
 * path, an output path and frame position 2. It then drains the main looper. The helpers click a
 * tool by its index in the tool strip and read the bitmap shown in the main image view. Pixel
 * checks go through near, which allows for small JPEG error in each channel.
 */
package com.pritatra.makercollageben.escrow.editorpack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pritatra.makercollageben.R;
import com.pritatra.makercollageben.escrow.BitmapUtils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The photo editor as the collage screen opens it on a photo file. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorCoreTest {

    // The photo's quarters: top-left, top-right, bottom-left, bottom-right.
    static final int A = Color.rgb(100, 60, 30), B = Color.rgb(200, 160, 130),
            C = Color.rgb(30, 90, 160), D = Color.rgb(220, 220, 40);
    /**
     * Where open tells the editor to save; read back by the test that applies with no tool open.
     */
    File out;

    ImageEditorActivity open() throws Exception {
        // AsyncTasks run inline so the photo is loaded by the time setup returns; the effect test
        // swaps in a queue afterwards.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Bitmap photo = Bitmap.createBitmap(96, 64, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(photo);
        int[] q = {A, B, C, D};
        Paint p = new Paint();
        // i % 2 picks the column and i / 2 the row: i = 0 fills (0,0)-(48,32) with A, 1 fills
        // (48,0)-(96,32) with B, 2 fills (0,32)-(48,64) with C and 3 fills (48,32)-(96,64) with D,
        // so (24,16) is the middle of A.
        for (int i = 0; i < 4; i++) {
            p.setColor(q[i]);
            c.drawRect(i % 2 * 48, i / 2 * 32, i % 2 * 48 + 48, i / 2 * 32 + 32, p);
        }
        File in = new File(Environment.getExternalStorageDirectory(), "photo.jpg");
        try (FileOutputStream os = new FileOutputStream(in)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 100, os);
        }
        File dir = com.pritatra.makercollageben.utils.Utils.getOutputFolder();
        dir.mkdirs();
        out = new File(dir, "frame2.jpg");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageEditorActivity.class)
                .putExtra("mpath", in.getPath()).putExtra("outputpath", out.getPath()).putExtra("frmpos", 2);
        ImageEditorActivity a = Robolectric.buildActivity(ImageEditorActivity.class, intent).setup().get();
        idle();
        return a;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(View v) {
        v.performClick();
        idle();
    }

    static View item(Activity a, int listId, int i) {
        return ((ViewGroup) a.findViewById(listId)).getChildAt(i);
    }

    static void tool(Activity a, int i) {
        // Each entry of the tool strip is a group whose first child is the clickable view.
        click(((ViewGroup) item(a, R.id.llhorizonList, i)).getChildAt(0));
    }

    static Bitmap shown(Activity a) {
        return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.ivImgPhoto)).getDrawable()).getBitmap();
    }

    /**
     * Compares blue, green and red (shifts 0, 8 and 16), allowing 12 of difference in each because
     * the photo went through JPEG; alpha is not checked.
     */
    static void near(int expected, int actual) {
        for (int s = 0; s <= 16; s += 8) {
            assertTrue(Integer.toHexString(actual) + " vs " + Integer.toHexString(expected),
                    Math.abs((expected >> s & 255) - (actual >> s & 255)) <= 12);
        }
    }

    /**
     * Opens a slider tool, sets the shared slider, and calls the activity's stop-tracking callback
     * by hand, since setting progress from code fires no touch callback.
     */
    void slide(ImageEditorActivity a, int tool, int progress) {
        tool(a, tool);
        SeekBar sb = a.findViewById(R.id.sbContrast);
        sb.setProgress(progress);
        a.onStopTrackingTouch(sb);
        idle();
    }

    /**
     * xxhdpi makes dimension resources differ from their dp values, so the label size check
     * compares real pixel sizes.
     */
    @Test
    @Config(qualifiers = "xxhdpi")
    public void cropWithARatioThenApply() throws Exception {
        ImageEditorActivity a = open();
        tool(a, 0);
        // One aspect-ratio entry per element of cropArr.
        assertEquals(Utils.cropArr.length, ((ViewGroup) a.findViewById(R.id.llCropAspectRatio)).getChildCount());
        TextView label = (TextView) ((ViewGroup) item(a, R.id.llCropAspectRatio, 1)).getChildAt(0);
        assertEquals(a.getResources().getDimension(R.dimen.txt), label.getTextSize(), 0.5f);
        click(item(a, R.id.llCropAspectRatio, 1)); // 1:1
        click(a.findViewById(R.id.btnApply));
        Bitmap b = shown(a);
        // The 1:1 ratio gives a square cut from the 96x64 photo, so it is narrower than 96.
        assertEquals(b.getWidth(), b.getHeight());
        assertTrue(b.getWidth() < 96);
        assertEquals(View.VISIBLE, a.findViewById(R.id.hsThumbImage).getVisibility());
    }

    @Test
    public void effectThumbnailsApplyAnEffect() throws Exception {
        ImageEditorActivity a = open();
        List<Runnable> tasks = new ArrayList<>();
        // From here AsyncTasks are queued instead of run, so the test can stop the thumbnail work
        // partway.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        tool(a, 2);
        ViewGroup strip = a.findViewById(R.id.llhorizonresut);
        // Runs queued tasks one at a time only until the strip holds 16 thumbnails, leaving later
        // tasks waiting.
        while (strip.getChildCount() < 16) {
            tasks.remove(0).run();
            idle();
        }
        // the effect helper still holds the 100x100 preview: a click does nothing yet
        click(((ViewGroup) item(a, R.id.llhorizonresut, 0)).getChildAt(0));
        assertEquals(96, shown(a).getWidth());
        while (!tasks.isEmpty()) {
            tasks.remove(0).run();
            idle();
        }
        click(((ViewGroup) item(a, R.id.llhorizonresut, 0)).getChildAt(0)); // grey
        assertEquals(96, shown(a).getWidth());
        // (24,16) is in quarter A, with channels 100, 60 and 30; grey means red equals blue, and
        // the 40 to 90 bounds take in a grey level lying between those channels.
        int px = shown(a).getPixel(24, 16);
        assertEquals(Color.red(px), Color.blue(px), 3);
        assertTrue(Color.red(px) > 40 && Color.red(px) < 90);
        a.onBackPressed(); // back to the tools, the effect kept
        assertFalse(a.isFinishing());
        assertEquals(View.VISIBLE, a.findViewById(R.id.hsThumbImage).getVisibility());
        assertEquals(px, shown(a).getPixel(24, 16));
    }

    @Test
    public void rotateAndFlipThenApply() throws Exception {
        ImageEditorActivity a = open();
        tool(a, 4);
        click(a.findViewById(R.id.btnRotateRight));
        click(a.findViewById(R.id.btnFlipHorizantal));
        click(a.findViewById(R.id.btnApply));
        Bitmap b = shown(a);
        // Rotating right turns 96x64 into 64x96 and puts A top right, B bottom right, C top left
        // and D bottom left. The horizontal flip then swaps the columns, giving A top left, C top
        // right, B bottom left and D bottom right, checked at the centre of each quarter.
        assertEquals(64, b.getWidth());
        assertEquals(96, b.getHeight());
        near(A, b.getPixel(16, 24));
        near(C, b.getPixel(48, 24));
        near(B, b.getPixel(16, 72));
        near(D, b.getPixel(48, 72));
    }

    @Test
    public void eachSliderDoesItsOwnThing() throws Exception {
        ImageEditorActivity a = open();
        // Back after each slider drops its change, as the next test shows, so every slider here
        // starts from the original photo. Brightness 100 lifts A's 100, 60, 30 by 100 each to 200,
        // 160, 130.
        slide(a, 5, 100); // brightness
        near(Color.rgb(200, 160, 130), shown(a).getPixel(24, 16));
        a.onBackPressed();
        slide(a, 6, 100); // contrast
        near(Color.rgb(72, 0, 0), shown(a).getPixel(24, 16));
        a.onBackPressed();
        slide(a, 7, 0); // saturation
        int px = shown(a).getPixel(24, 16);
        assertEquals(Color.red(px), Color.blue(px), 3);
        a.onBackPressed();
        slide(a, 8, 40); // warmth: grey plus (60, 15, 3)
        px = shown(a).getPixel(24, 16);
        // Red minus green is 60 - 15 = 45 and green minus blue is 15 - 3 = 12, each within 4.
        assertEquals(45, Color.red(px) - Color.green(px), 4);
        assertEquals(12, Color.green(px) - Color.blue(px), 4);
        a.onBackPressed();
        slide(a, 9, 100); // sharpness: the dark side of an edge goes darker, flat parts stay
        // Column 47 is A's last column, beside the brighter B at 48, so A's side of the edge drops
        // from red 100 to under 40.
        assertTrue(Color.red(shown(a).getPixel(47, 16)) < 40);
        near(A, shown(a).getPixel(24, 16));
    }

    @Test
    public void backInsideAToolDiscardsIt() throws Exception {
        ImageEditorActivity a = open();
        slide(a, 5, 100);
        // Back inside a tool restores the picture from before the tool, hides the slider panel and
        // shows the tool strip again, without finishing.
        a.onBackPressed();
        assertTrue(!a.isFinishing());
        near(A, shown(a).getPixel(24, 16));
        assertEquals(View.VISIBLE, a.findViewById(R.id.hsThumbImage).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.llContrast).getVisibility());
    }

    @Test
    public void applyWithNoToolSavesTheJpegAndReturnsIt() throws Exception {
        ImageEditorActivity a = open();
        tool(a, 4);
        click(a.findViewById(R.id.btnRotateRight));
        // The first Apply commits the rotation and closes the tool; the second, with no tool open,
        // saves to the output path and finishes.
        click(a.findViewById(R.id.btnApply));
        click(a.findViewById(R.id.btnApply));
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent r = shadowOf(a).getResultIntent();
        assertEquals("file://" + out.getPath(), r.getStringExtra("muri"));
        assertEquals(2, r.getIntExtra("frmpos", 0));
        Bitmap saved = BitmapFactory.decodeFile(out.getPath());
        assertEquals(64, saved.getWidth());
        assertEquals(96, saved.getHeight());
        // After rotate right alone, C is top left and A top right, in the saved file as on screen.
        near(C, saved.getPixel(16, 24));
        near(A, saved.getPixel(48, 24));
    }

    @Test
    public void backWithNoToolCancels() throws Exception {
        ImageEditorActivity a = open();
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }
}
