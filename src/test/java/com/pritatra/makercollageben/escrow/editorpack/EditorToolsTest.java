/*
 * Drives the editor's brush tools, text, focus blur, and the draw and callout screens under
 * Robolectric on a 400x300 JPEG of 8 px red and blue vertical stripes. Before each test the
 * activity is started on that photo and cx, cy are set to the centre of the editing frame. Strokes
 * and taps go to a tool's view at those coordinates, and the same coordinates are read back from
 * the shown bitmap or the frame bitmap. row turns a 21 px stretch into numbers that tell striped,
 * blurred, reddened and grey apart. backDrops ends most tests by checking that Back inside a tool
 * leaves the picture object untouched.
 */
package com.pritatra.makercollageben.escrow.editorpack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.pritatra.makercollageben.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

/** The editor's brush, text, focus, draw and callout tools, opened as the collage opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorToolsTest {

    ImageEditorActivity a;
    /**
     * Centre of flImgEditor after layout; the tests touch and sample around it.
     */
    int cx, cy;

    /** The editor on a photo of 8 px red and blue stripes. */
    @Before
    public void open() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(photo);
        Paint p = new Paint();
        for (int x = 0; x < 400; x += 8) {
            // x % 16 == 0 gives red at 0, 16, 32 and blue at 8, 24, 40, so any 21 px of a row
            // crosses both colours.
            p.setColor(x % 16 == 0 ? Color.RED : Color.BLUE);
            c.drawRect(x, 0, x + 8, 300, p);
        }
        File in = new File(Environment.getExternalStorageDirectory(), "photo.jpg");
        try (FileOutputStream os = new FileOutputStream(in)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 100, os);
        }
        File dir = com.pritatra.makercollageben.utils.Utils.getOutputFolder();
        dir.mkdirs();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageEditorActivity.class)
                .putExtra("mpath", in.getPath()).putExtra("outputpath", new File(dir, "f.jpg").getPath())
                .putExtra("frmpos", 1);
        a = Robolectric.buildActivity(ImageEditorActivity.class, intent).setup().get();
        idle();
        cx = a.flImgEditor.getWidth() / 2;
        cy = a.flImgEditor.getHeight() / 2;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void tool(int i) {
        a.ivThumb.get(i).performClick();
        idle();
    }

    void click(int id) {
        a.findViewById(id).performClick();
        idle();
    }

    static void touch(View v, int action, float x, float y) {
        // Down time and event time are both now, and each event is followed by draining the main
        // looper, so work the tool posts has run before the next event.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        idle();
    }

    /** One finger from (x0, y) to (x1, y). */
    static void stroke(View v, int x0, int x1, int y) {
        touch(v, MotionEvent.ACTION_DOWN, x0, y);
        // From cx - 40 to cx + 40 that is 16 moves of 5 px between the down and the up.
        for (int x = x0 + 5; x <= x1; x += 5) touch(v, MotionEvent.ACTION_MOVE, x, y);
        touch(v, MotionEvent.ACTION_UP, x1, y);
    }

    Bitmap shown() {
        return ((BitmapDrawable) a.ivImgPhoto.getDrawable()).getBitmap();
    }

    /** Across 21 px of row y about x: how far red ranges, the most red, the most colour. */
    static int[] row(Bitmap b, int x, int y) {
        // On untouched stripes red spans about 0 to 255, so [0], [1] and [2] are all near 255. A
        // blur narrows [0], removing red lowers [1], and grey brings [2] near 0.
        int min = 255, max = 0, sat = 0;
        for (int i = x - 10; i <= x + 10; i++) {
            int c = b.getPixel(i, y), r = Color.red(c), g = Color.green(c), bl = Color.blue(c);
            min = Math.min(min, r);
            max = Math.max(max, r);
            sat = Math.max(sat, Math.max(r, Math.max(g, bl)) - Math.min(r, Math.min(g, bl)));
        }
        return new int[]{max - min, max, sat};
    }

    /** How many pixels differ by more than 60 in a channel. */
    static int diff(Bitmap x, Bitmap y) {
        int n = 0;
        // Walks x's size, so y must be at least as large.
        for (int i = 0; i < x.getWidth(); i++)
            for (int j = 0; j < x.getHeight(); j++) {
                int p = x.getPixel(i, j), q = y.getPixel(i, j);
                if (Math.abs(Color.red(p) - Color.red(q)) > 60 || Math.abs(Color.green(p) - Color.green(q)) > 60
                        || Math.abs(Color.blue(p) - Color.blue(q)) > 60) n++;
            }
        return n;
    }

    static Bitmap frame() {
        return ImageEditorActivity.getFrameBitmap();
    }

    /** The shown picture has the photo's 4:3 shape: no band came in with it. */
    void photoAlone() {
        // Width times 3 against height times 4, within 4: 400x300 gives 1200 on both sides.
        assertEquals(shown().getWidth() * 3, shown().getHeight() * 4, 4);
    }

    /** Opens tool i, lets brush make a change, then Back: the editor shows what it had, and no overlay stays. */
    void backDrops(int i, Runnable brush) {
        Bitmap kept = shown();
        tool(i);
        brush.run();
        a.onBackPressed();
        idle();
        // assertSame needs the very same Bitmap object, not just equal pixels.
        assertSame(kept, shown());
        assertEquals(0, a.llDrawView.getChildCount());
    }

    @Test
    public void blemishBlursUnderTheBrush() {
        tool(11);
        // The brush overlay covers the full height of the photo view.
        assertEquals(a.ivImgPhoto.getHeight(), a.drawView.getHeight());
        stroke(a.drawView, cx - 40, cx + 40, cy);
        // Under the stroke the stripes are blurred (red range under 150), while 60 px lower they
        // keep a range above 200.
        assertTrue(row(shown(), cx, cy)[0] < 150);
        assertTrue(row(shown(), cx, cy + 60)[0] > 200);
        click(R.id.btnApply);
        assertTrue(row(shown(), cx, cy)[0] < 150);
        backDrops(11, () -> stroke(a.drawView, cx - 40, cx + 40, cy + 60));
        assertTrue(row(shown(), cx, cy + 60)[0] > 200);
    }

    @Test
    public void redEyeTakesRedOutUnderTheBrush() {
        tool(13);
        stroke(a.drawView, cx - 40, cx + 40, cy);
        // [1] is the most red in the stretch: under the brush it falls below 120, elsewhere it
        // stays above 200.
        assertTrue(row(shown(), cx, cy)[1] < 120);
        assertTrue(row(shown(), cx, cy + 60)[1] > 200);
        click(R.id.btnApply);
        assertTrue(row(shown(), cx, cy)[1] < 120);
        backDrops(13, () -> stroke(a.drawView, cx - 40, cx + 40, cy + 60));
    }

    /** Splash strokes run the splash task (DrawingView mode 1), not the blemish one. */
    @Test
    public void splashFreesAndRemovesColour() {
        tool(14);
        // On opening splash the picture is grey (saturation under 30); a stroke brings the striped
        // colour back along that row.
        assertTrue(row(shown(), cx, cy)[2] < 30);
        stroke(a.drawView, cx - 40, cx + 40, cy);
        assertTrue(row(shown(), cx, cy)[2] > 150);
        assertTrue(row(shown(), cx, cy)[0] > 200);
        // Remove colour paints grey back over the same row, and free colour then paints colour
        // again.
        click(R.id.btnRemoveColor);
        stroke(a.drawView, cx - 40, cx + 40, cy);
        assertTrue(row(shown(), cx, cy)[2] < 30);
        click(R.id.btnfreeColor);
        stroke(a.drawView, cx - 40, cx + 40, cy - 60);
        click(R.id.btnApply);
        assertTrue(row(shown(), cx, cy - 60)[2] > 150);
        // Only the row stroked after free colour has colour after Apply; cy + 60 was never stroked
        // and stays grey.
        assertTrue(row(shown(), cx, cy + 60)[2] < 30);
        backDrops(14, () -> stroke(a.drawView, cx - 40, cx + 40, cy + 60));
    }

    @Test
    public void textIsAddedEditedMovedStyledAndDeleted() {
        tool(12);
        Bitmap photo = frame();
        click(R.id.btnAddText);
        a.edText.setText("Hi");
        click(R.id.btnTextDone);
        // diff against the frame taken before any text counts the pixels the text changed.
        int hi = diff(photo, frame());
        assertTrue(hi > 50);
        click(R.id.btnEditText);
        assertEquals("Hi", a.edText.getText().toString());
        a.edText.setText("Hi there");
        click(R.id.btnTextDone);
        Bitmap there = frame();
        // Longer text changes more pixels than Hi did.
        assertTrue(diff(photo, there) > hi);
        // A press at (cx / 2 + 10, cy - 10) followed by a move 50 px down changes the frame, so
        // the text was dragged.
        touch(a.pictureView, MotionEvent.ACTION_DOWN, cx / 2 + 10, cy - 10);
        touch(a.pictureView, MotionEvent.ACTION_MOVE, cx / 2 + 10, cy + 40);
        Bitmap moved = frame();
        assertTrue(diff(there, moved) > 50);
        click(R.id.btnFontText);
        // Picks the font at position 5 in the list.
        a.lvFont.performItemClick(null, 5, 5);
        assertTrue(diff(moved, frame()) > 50);
        click(R.id.btnColoText);
        // Accepts the colour dialog with its preselected colour.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        int white = 0;
        Bitmap blue = frame();
        for (int i = 0; i < blue.getWidth(); i++)
            for (int j = 0; j < blue.getHeight(); j++) if (blue.getPixel(i, j) == Color.WHITE) white++;
        // No pixel is pure white, yet the frame still differs from the photo, so the text is drawn
        // in another colour.
        assertEquals(0, white);
        assertTrue(diff(photo, blue) > 50);
        click(R.id.btnDeleteText);
        // After Delete the frame matches the photo within the diff threshold.
        assertEquals(0, diff(photo, frame()));
        click(R.id.btnAddText);
        a.edText.setText("Kept");
        click(R.id.btnTextDone);
        click(R.id.btnApply);
        // After Apply the text is part of the shown picture, which keeps the photo's 4:3 shape.
        assertTrue(diff(photo, shown()) > 50);
        photoAlone();
        backDrops(12, () -> {
            click(R.id.btnAddText);
            a.edText.setText("Gone");
            click(R.id.btnTextDone);
        });
    }

    @Test
    public void focusKeepsRectangleOrCircleSharp() {
        tool(15);
        click(R.id.btnApply); // no shape chosen: the picture is kept
        photoAlone();
        tool(15);
        click(R.id.btnBlurRect);
        View fl = a.findViewById(R.id.flmatContenor);
        // dy is how far the rectangle's centre is from row cy; dragging by dy from (50, 50) moves
        // it onto that row, where the checks below sample.
        int dy = cy - (int) a.drawcircle.rect.centerY();
        touch(fl, MotionEvent.ACTION_DOWN, 50, 50);
        touch(fl, MotionEvent.ACTION_MOVE, 50, 50 + dy);
        touch(fl, MotionEvent.ACTION_UP, 50, 50 + dy);
        RectF r = new RectF(a.drawcircle.rect);
        assertTrue(row(frame(), (int) r.centerX(), cy)[0] > 200);
        // Inside the rectangle the stripes stay sharp; 40 px to its right they are blurred.
        assertTrue(row(frame(), (int) r.right + 40, cy)[0] < 150);
        click(R.id.btnApply);
        photoAlone();
        assertTrue(row(shown(), (int) r.centerX(), cy)[0] > 200);
        assertTrue(row(shown(), (int) r.right + 40, cy)[0] < 150);
        backDrops(15, () -> {
            click(R.id.btnBlurCircle);
            int y = cy - (int) a.drawcircle.rect.centerY();
            touch(fl, MotionEvent.ACTION_DOWN, 50, 50);
            touch(fl, MotionEvent.ACTION_MOVE, 50, 50 + y);
            RectF c = a.drawcircle.rect;
            assertTrue(row(frame(), (int) c.centerX(), cy)[0] > 200);
            // Near the top-right corner of the circle's bounds, but outside the circle, the
            // stripes are blurred.
            assertTrue(row(frame(), (int) c.right - 20, (int) c.top + 20)[0] < 150);
        });
    }

    /** Starts the screen tool i opened, lets act work on it, and hands its result to the editor. */
    Activity screen(int i, int button, java.util.function.Consumer<Activity> act) throws Exception {
        // The tool starts a child screen for result; the intent it started is used to build and
        // run that screen in the same test.
        tool(i);
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        Activity s = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                .asSubclass(Activity.class), started).setup().get();
        idle();
        act.accept(s);
        s.findViewById(button).performClick();
        // Only the child's result code is passed back, with no data Intent.
        shadowOf(a).receiveResult(started, shadowOf(s).getResultCode(), null);
        idle();
        return s;
    }

    @Test
    public void drawOverTheFrame() throws Exception {
        Bitmap kept = shown();
        screen(10, R.id.btnBack, s -> stroke(((ViewGroup) s.findViewById(R.id.flFrame)).getChildAt(1), 100, 200, 100));
        // Back from the draw screen leaves the editor's bitmap object as it was.
        assertSame(kept, shown());
        Activity s = screen(10, R.id.btnApply,
                d -> stroke(((ViewGroup) d.findViewById(R.id.flFrame)).getChildAt(1), 100, 200, 100));
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        // The stroke ran from 100 to 200 along y = 100 on the drawing layer, so (150, 100) is its
        // middle and is white after Apply.
        assertEquals(Color.WHITE, shown().getPixel(150, 100));
        // Away from the stroke the stripes are unchanged.
        assertTrue(row(shown(), cx, cy + 60)[0] > 200);
    }

    @Test
    public void calloutPlacedOverTheFrame() throws Exception {
        Bitmap kept = shown();
        screen(17, R.id.btnBack, s -> ((ViewGroup) s.findViewById(R.id.llCallouts)).getChildAt(0).performClick());
        assertSame(kept, shown());
        Activity s = screen(17, R.id.btnApply, c -> {
            ((ViewGroup) c.findViewById(R.id.llCallouts)).getChildAt(0).performClick();
            idle();
        });
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        // The first callout, placed by Apply, covers (cx - 60, cy) with white, while 80 px lower
        // the stripes remain.
        assertEquals(Color.WHITE, shown().getPixel(cx - 60, cy));
        assertTrue(row(shown(), cx, cy + 80)[0] > 200);
    }
}
