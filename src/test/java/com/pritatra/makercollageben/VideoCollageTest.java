/*
 * Checks the video collage screen: its two-frame layout, filling a frame from a picked video
 * through the trim screen, and filling a frame from a picked photo through the editor. It also
 * covers adding and moving a sticker, and what Save writes. Results of started screens are fed
 * back with ShadowActivity.receiveResult. Clip frames come from bitmaps registered with
 * ShadowMediaMetadataRetriever and split into brown and red parts, so one pixel shows which part a
 * crop kept. Native graphics mode lets views be drawn into real bitmaps.
 */
package com.pritatra.makercollageben;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.pritatra.makercollageben.escrow.editorpack.ImageEditorActivity;
import com.pritatra.makercollageben.host.MediaStoreProvider;
import com.pritatra.makercollageben.stickers.ClgSingleFingerView;
import com.pritatra.makercollageben.stickers.CollageStickerGridActivity;
import com.pritatra.makercollageben.utils.CollageData;
import com.pritatra.makercollageben.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoCollageTest {
    /**
     * Brown marks the part of a clip frame that a crop should keep; red marks the rest.
     */
    static final int BROWN = 0xFF8B4513;

    static Bitmap solid(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /**
     * Draws the view into a bitmap of its own size and reads one pixel, so x and y are in the
     * view's own coordinates.
     */
    static int pixel(View v, int x, int y) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b.getPixel(x, y);
    }

    /** A red frame whose left x pixels are brown. */
    static Bitmap split(int w, int h, int x) {
        // Clipping to the left x columns limits drawColor to them. For example, split(1280, 720,
        // 400) is brown over x 0..399 and red from 400 on.
        Bitmap b = solid(w, h, Color.RED);
        Canvas c = new Canvas(b);
        c.clipRect(0, 0, x, h);
        c.drawColor(BROWN);
        return b;
    }

    /**
     * Reads the centre of the bitmap the frame's ImageView holds, not of the view's drawing. The
     * cast requires the drawable to be a BitmapDrawable.
     */
    static int shown(View frame) {
        Bitmap b = ((BitmapDrawable) ((ImageView) frame).getDrawable()).getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    @Test
    public void twoHalfFramesSideBySideInASquare() {
        VideoCollegeMainActivity a = Robolectric.setupActivity(VideoCollegeMainActivity.class);
        View area = a.findViewById(R.id.collageArea), f0 = a.findViewById(R.id.frame0), f1 = a.findViewById(R.id.frame1);
        // The collage area must be square, with two frames side by side. A frame's height must be
        // about twice a frame's width (within 8 px), matching the 1:2 ratio later sent to the trim
        // screen.
        assertEquals(area.getWidth(), area.getHeight());
        assertEquals(2, Utils.collageData.size());
        assertEquals(f0.getTop(), f1.getTop());
        assertTrue(f0.getRight() <= f1.getLeft());
        assertEquals(2 * f1.getWidth(), f0.getHeight(), 8);
    }

    @Test
    public void videoFrameOpensTrimAndShowsClipThumbnail() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        String path = VideoCropAndCutTest.clip("DCIM/clip.mp4", "0");
        VideoCollegeMainActivity a = Robolectric.setupActivity(VideoCollegeMainActivity.class);
        a.findViewById(R.id.frame0).performClick();
        ShadowActivity shadow = shadowOf(a);
        Intent chooser = shadow.getNextStartedActivity();
        // The frame tap starts a chooser that wraps a GET_CONTENT intent.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // the media store's one video
        shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/video/media/1")));

        Intent trim = shadow.getNextStartedActivity();
        // The trim screen gets the clip path, frame index 0 and the frame's 1:2 ratio.
        assertEquals(VideoCropAndCutActivity.class.getName(), trim.getComponent().getClassName());
        assertEquals(path, trim.getStringExtra("videopath"));
        assertEquals(0, trim.getIntExtra("frmpos", -1));
        assertEquals(1, trim.getIntExtra("ratio_x", 0));
        assertEquals(2, trim.getIntExtra("ratio_y", 0));

        // Back on the trim screen leaves the frame as it was
        shadow.receiveResult(trim, Activity.RESULT_CANCELED, null);
        assertNull(Utils.collageData.get(0).path);

        // what the trim screen stores and returns on Done: a window over x 223 to 512, the brown
        // left 400 px of the 1280x720 clip mostly
        CollageData d = Utils.collageData.get(0);
        // The frame is registered at 50,000,000 µs, which is 50 s, matching the start time of
        // "50".
        d.setStartTime("50");
        // The window spans x 223 to 512, and its centre column is 223 + 144 = 367.
        d.crop_X = 223;
        d.crop_width = 289;
        d.crop_height = 578;
        ShadowMediaMetadataRetriever.addFrame(path, 50000000L, split(1280, 720, 400));
        shadow.receiveResult(trim, Activity.RESULT_OK, new Intent().putExtra("videopath", path).putExtra("frmpos", 0));
        assertEquals(path, d.path);
        // the frame as drawn, as Save writes it
        View f0 = a.findViewById(R.id.frame0);
        // Column 367 lies left of 400, so the drawn frame's centre must be brown.
        assertEquals(BROWN, pixel(f0, f0.getWidth() / 2, f0.getHeight() / 2));

        // a turned clip's frame comes upright (720x1280), its crop is in the stored 1280x720 pixels:
        // y 80 to 720 stored is x 0 to 640 upright, brown to 340
        String turned = VideoCropAndCutTest.clip("DCIM/turned.mp4", "90");
        d = Utils.collageData.get(1);
        d.setStartTime("0");
        d.crop_Y = 80;
        d.crop_width = 1280;
        d.crop_height = 640;
        // The upright frame is brown for x below 340, and the crop's centre column is 320 upright,
        // so frame 1 must show brown.
        ShadowMediaMetadataRetriever.addFrame(turned, 0, split(720, 1280, 340));
        // This result is delivered by calling onActivityResult directly, with the VIDEO request
        // code.
        a.onActivityResult(VideoCollegeMainActivity.VIDEO, Activity.RESULT_OK,
                new Intent().putExtra("videopath", turned).putExtra("frmpos", 1));
        assertEquals(BROWN, shown(a.findViewById(R.id.frame1)));
    }

    /** A 600x400 photo, brightened then put through contrast in the editor, is saved at its own size with no band, and shown. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void photoFrameOpensEditorAndShowsTheEditedPhoto() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // Runs AsyncTasks inline on the calling thread, so the editor's loading and saving are
        // complete before the next assertion.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        File photo = new File(Environment.getExternalStorageDirectory(), "photo.jpg");
        try (FileOutputStream s = new FileOutputStream(photo)) {
            // A plain green 600x400 JPEG is the photo picked through the images uri below.
            solid(600, 400, Color.GREEN).compress(Bitmap.CompressFormat.JPEG, 100, s);
        }
        VideoCollegeMainActivity a = Robolectric.setupActivity(VideoCollegeMainActivity.class);
        a.findViewById(R.id.frame1).performClick();
        ShadowActivity shadow = shadowOf(a);
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));

        Intent edit = shadow.getNextStartedActivity();
        assertEquals(ImageEditorActivity.class.getName(), edit.getComponent().getClassName());
        // The editor gets the photo path as "mpath", frame index 1 and an "outputpath"; that
        // output path must become frame 1's path.
        assertEquals(photo.getPath(), edit.getStringExtra("mpath"));
        assertEquals(1, edit.getIntExtra("frmpos", -1));
        ImageEditorActivity editor = Robolectric.buildActivity(ImageEditorActivity.class, edit).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        for (int tool = 5; tool <= 6; tool++) { // brightness, then contrast, each applied
            ((ViewGroup) ((ViewGroup) editor.findViewById(R.id.llhorizonList)).getChildAt(tool)).getChildAt(0).performClick();
            SeekBar slider = editor.findViewById(R.id.sbContrast);
            slider.setProgress(tool == 5 ? 80 : 50);
            // setProgress from code does not call the seek bar listener's tracking callbacks, so
            // onStopTrackingTouch is called by hand.
            editor.onStopTrackingTouch(slider);
            shadowOf(Looper.getMainLooper()).idle();
            editor.findViewById(R.id.btnApply).performClick();
        }
        // This last Apply comes with no tool open; its result intent is then fed back to the
        // collage screen.
        editor.findViewById(R.id.btnApply).performClick();
        shadow.receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        assertEquals(edit.getStringExtra("outputpath"), Utils.collageData.get(1).path);
        Bitmap saved = BitmapFactory.decodeFile(edit.getStringExtra("outputpath"));
        // The saved image keeps the photo's own 600x400 size.
        assertEquals(600, saved.getWidth());
        assertEquals(400, saved.getHeight());
        // Corner 2,2, the centre and the shown frame must all read green above 200 with red
        // between 31 and 119. A matching corner shows no band along the edge.
        for (int shown : new int[]{saved.getPixel(2, 2), saved.getPixel(300, 200), shown(a.findViewById(R.id.frame1))}) {
            assertTrue(Integer.toHexString(shown), Color.green(shown) > 200 && Color.red(shown) > 30 && Color.red(shown) < 120);
        }
    }

    @Test
    public void stickerIsPlacedDraggedTurnedAndScaled() {
        VideoCollegeMainActivity a = Robolectric.setupActivity(VideoCollegeMainActivity.class);
        // A bitmap is left in the static bmp as if from an earlier pick. After the first result
        // the area must still hold only its one child.
        CollageStickerGridActivity.bmp = solid(80, 40, Color.GREEN); // an earlier pick
        a.findViewById(R.id.btnSticker).performClick();
        Intent grid = shadowOf(a).getNextStartedActivity();
        assertEquals(CollageStickerGridActivity.class.getName(), grid.getComponent().getClassName());
        assertTrue(grid.hasExtra("folderName"));
        // Apply with no sticker tapped adds none
        shadowOf(a).receiveResult(grid, Activity.RESULT_OK, null);
        View area = a.findViewById(R.id.collageArea);
        assertEquals(1, ((android.view.ViewGroup) area).getChildCount());
        CollageStickerGridActivity.bmp = solid(80, 40, Color.BLUE);
        shadowOf(a).receiveResult(grid, Activity.RESULT_OK, null);
        // Idling 100 ms lets the new sticker view be placed and drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(((android.view.ViewGroup) area).getChildAt(1) instanceof ClgSingleFingerView);
        // The area is square, so mid serves for both x and y. The 80x40 sticker starts centred
        // there.
        int mid = area.getWidth() / 2;
        assertEquals(Color.BLUE, pixel(area, mid, mid));
        // drag its centre to 100,100: it spans 60..140 x 80..120, handle at 140,120
        VideoCropAndCutTest.drag(area, mid, mid, 100, 100);
        assertEquals(Color.BLUE, pixel(area, 100, 100));
        assertNotEquals(Color.BLUE, pixel(area, mid, mid));
        // handle twice as far out: 20..180 x 60..140
        VideoCropAndCutTest.drag(area, 140, 120, 180, 140);
        // Moving the handle from 140,120 to 180,140 doubles its offset from the centre 100,100,
        // from 40,20 to 80,40, so the sticker grows to 160x80.
        assertEquals(Color.BLUE, pixel(area, 25, 100));
        // handle turned a quarter about the centre: 60..140 x 20..180
        VideoCropAndCutTest.drag(area, 180, 140, 60, 180);
        // The handle's offset turns from 80,40 to -40,80 at the same length, a quarter turn, so
        // the sticker now stands 80 wide and 160 high.
        assertEquals(Color.BLUE, pixel(area, 100, 25));
        assertNotEquals(Color.BLUE, pixel(area, 25, 100));
    }

    @Test
    public void saveWritesJpegAndOpensViewer() {
        VideoCollegeMainActivity a = Robolectric.setupActivity(VideoCollegeMainActivity.class);
        // Clears the output folder, so the one file found after Save must be the new one.
        File[] old = Utils.getOutputFolder().listFiles();
        for (int i = 0; old != null && i < old.length; i++) old[i].delete();
        a.findViewById(R.id.btnSave).performClick();
        File[] saved = Utils.getOutputFolder().listFiles();
        assertEquals(1, saved.length);
        // The saved JPEG must be 320 px wide.
        assertEquals(320, BitmapFactory.decodeFile(saved[0].getPath()).getWidth());
        Intent viewer = shadowOf(a).getNextStartedActivity();
        assertEquals("com.pritatra.makercollageben.VideoViewActivity", viewer.getComponent().getClassName());
        assertEquals(saved[0].getAbsolutePath(), viewer.getStringExtra("videopath"));
        // Started from Save, the viewer gets fromList false, unlike a start from the saved list.
        assertFalse(viewer.getBooleanExtra("fromList", true));
    }
}
