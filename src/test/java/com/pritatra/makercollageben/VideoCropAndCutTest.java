/*
 * Checks the trim-and-crop screen for one collage frame. It covers the thumb times on the seek
 * bar, preview playback limited to the trimmed slice, the crop ratio buttons, and what Done stores
 * in Utils.collageData and returns. Clips are 16-byte files whose size, rotation and 125 s
 * duration are registered by path with Robolectric's media shadows. setUp resets collageData to
 * two empty entries, since the intent names frame 1. Done finishes later, so finish() polls until
 * the activity is finishing.
 */
package com.pritatra.makercollageben;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.edmodo.cropper.CropImageView;
import com.pritatra.makercollageben.utils.CollageData;
import com.pritatra.makercollageben.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VideoCropAndCutTest {
    /**
     * Path of the upright 1280x720 clip made in setUp.
     */
    String path;

    /** A clip file as a device reports it: 1280x720, 2 min 5 s, with the given rotation. */
    static String clip(String name, String rotation) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The bytes only make the file exist. Size, rotation and duration come from the
            // shadows, keyed by this path.
            out.write(new byte[16]);
        }
        String path = file.getAbsolutePath();
        DataSource source = DataSource.toDataSource(path);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, rotation);
        // The duration is 125000 ms, shown as 02:05, with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(125000, 0));
        return path;
    }

    @Before
    public void setUp() throws Exception {
        path = clip("DCIM/clip.mp4", "0");
        // Clears entries left by earlier tests and adds two, so index 1 exists for the screen to
        // write into.
        Utils.collageData.clear();
        Utils.collageData.add(new CollageData());
        Utils.collageData.add(new CollageData());
    }

    static ActivityController<VideoCropAndCutActivity> build(String path) {
        // Frame 1 with ratio 1:2, the same extras the collage screen sends.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoCropAndCutActivity.class)
                .putExtra("videopath", path).putExtra("frmpos", 1).putExtra("ratio_x", 1).putExtra("ratio_y", 2);
        return Robolectric.buildActivity(VideoCropAndCutActivity.class, intent).setup();
    }

    static VideoCropAndCutActivity start(String path) {
        return build(path).get();
    }

    static VideoCropAndCutActivity open(String path) throws Exception {
        VideoCropAndCutActivity a = start(path);
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(path);
        mp.prepare();
        // Calls the video view's prepared listener by hand with a player prepared on the same
        // path, so the screen receives the 125 s duration.
        shadowOf((VideoView) a.findViewById(R.id.videoview)).getOnPreparedListener().onPrepared(mp);
        return a;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Sends a down event, a move halfway, a move to the end and an up event, 5 ms apart.
     */
    static void drag(View v, float x0, float y0, float x1, float y1) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 15, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** Drags both thumbs of a 320 px bar (track 12..308 px over 0..125000 ms). */
    static void trim(Activity a) {
        View bar = a.findViewById(R.id.seek_bar);
        // The track is 296 px over 125000 ms. 130.4 gives (130.4 - 12) / 296 = 0.4, which is 50000
        // ms (00:50). 248.8 gives 236.8 / 296 = 0.8, which is 100000 ms (01:40).
        drag(bar, 12, 20, 130.4f, 20);
        drag(bar, 308, 20, 248.8f, 20);
    }

    static void finish(Activity a) throws Exception {
        // Each pass sleeps 20 ms of real time and runs 50 ms of looper time, so work from another
        // thread can post its finish. After 500 passes, about 10 s, it stops without failing and
        // leaves the check to the asserts.
        for (int i = 0; i < 500 && !a.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * Formats the stored crop as "x y width height" for one-string comparison.
     */
    static String crop(CollageData d) {
        return d.crop_X + " " + d.crop_Y + " " + d.crop_width + " " + d.crop_height;
    }

    @Test
    public void opensClipAndThumbsShowTimes() throws Exception {
        VideoCropAndCutActivity a = open(path);
        assertEquals("clip.mp4", text(a, R.id.textfilename));
        assertEquals("00:00", text(a, R.id.left_pointer));
        assertEquals("02:05", text(a, R.id.right_pointer));
        trim(a);
        assertEquals("00:50", text(a, R.id.left_pointer));
        assertEquals("01:40", text(a, R.id.right_pointer));
        // Moving the left thumb also seeks the video to that thumb's time.
        assertEquals(50000, ((VideoView) a.findViewById(R.id.videoview)).getCurrentPosition());
    }

    @Test
    public void thumbsStopAtEachOtherAndAtTheEnds() throws Exception {
        VideoCropAndCutActivity a = open(path);
        trim(a);
        View bar = a.findViewById(R.id.seek_bar);
        // A left thumb dragged to 300 stops at the right thumb, 01:40.
        drag(bar, 130.4f, 20, 300, 20);
        assertEquals("01:40", text(a, R.id.left_pointer));
        // met thumbs: a touch right of them takes the right one
        drag(bar, 250, 20, 330, 20);
        assertEquals("02:05", text(a, R.id.right_pointer));
        // A drag past the bar's start clamps at 00:00, and the right thumb stays at 02:05.
        drag(bar, 248.8f, 20, -20, 20);
        assertEquals("00:00", text(a, R.id.left_pointer));
        assertEquals("02:05", text(a, R.id.right_pointer));
    }

    @Test
    public void playPreviewsOnlyTheSliceAndStopsAtRightThumb() throws Exception {
        VideoCropAndCutActivity a = open(path);
        trim(a);
        VideoView video = a.findViewById(R.id.videoview);
        // Starting from 0, Play must jump to the left thumb's 50000 ms.
        video.seekTo(0);
        View play = a.findViewById(R.id.buttonply);
        play.performClick();
        assertTrue(video.isPlaying());
        assertEquals(50000, video.getCurrentPosition());
        assertEquals(R.drawable.pause, shadowOf(play.getBackground()).getCreatedFromResId());
        // the thumbs are held while it plays
        drag(a.findViewById(R.id.seek_bar), 130.4f, 20, 12, 20);
        assertEquals("00:50", text(a, R.id.left_pointer));
        // Once the position reaches the right thumb's 100000 ms, the test expects playback to
        // stop, the play icon to return and ivScreen to show.
        video.seekTo(100000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(video.isPlaying());
        assertEquals(R.drawable.play, shadowOf(play.getBackground()).getCreatedFromResId());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ivScreen).getVisibility());
        // Done after Play (ivScreen gone and back) stores the crop doneStoresTrimAndCropAndReturnsClip does
        a.findViewById(R.id.btnDone).performClick();
        finish(a);
        assertEquals("460 0 360 720", crop(Utils.collageData.get(1)));
    }

    @Test
    public void ratioButtonsFreeAndFixTheCropWindow() throws Exception {
        VideoCropAndCutActivity a = open(path);
        CropImageView crop = a.findViewById(R.id.cropperView);
        RectF r = crop.getActualCropRect();
        // The default window keeps the frame's 1:2 ratio, within 1 px.
        assertEquals(2 * r.width(), r.height(), 1);
        // After the free-ratio button, dragging the right edge from 288 to 250 must change only
        // the width, giving 32,18 to 250,162.
        a.findViewById(R.id.imbtn_o).performClick();
        drag(crop, 288, 90, 250, 90);
        assertEquals(new RectF(32, 18, 250, 162), crop.getActualCropRect());
        // The square button must bring back the 1:2 frame ratio.
        a.findViewById(R.id.imgbtn_square).performClick();
        r = crop.getActualCropRect();
        assertEquals(2 * r.width(), r.height(), 1);
    }

    @Test
    public void doneStoresTrimAndCropAndReturnsClip() throws Exception {
        VideoCropAndCutActivity a = open(path);
        trim(a);
        a.findViewById(R.id.btnDone).performClick();
        finish(a);
        CollageData d = Utils.collageData.get(1);
        // The start is "50" s, and the duration is 50 s, from 00:50 to 01:40.
        assertEquals("50", d.startTime);
        assertEquals(50, d.durationTime);
        // the 90x180 window at x 115 of the 320x180 view, in the clip's 1280x720 pixels
        assertEquals("460 0 360 720", crop(d));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        assertEquals(path, result.getStringExtra("videopath"));
        assertEquals(1, result.getIntExtra("frmpos", -1));
    }

    @Test
    public void turnedClipCropIsGivenInStoredPixels() throws Exception {
        VideoCropAndCutActivity a = open(clip("DCIM/turned.mp4", "90"));
        a.findViewById(R.id.btnDone).performClick();
        finish(a);
        // shown 180 wide and 320 high, the 1:2 window is 160x320 at x 10: in the stored
        // 1280x720 frame that is its full width and 640 of its height
        assertEquals("0 40 1280 640", crop(Utils.collageData.get(1)));
    }

    @Test
    public void turningTheDeviceKeepsFrameRatioAndName() throws Exception {
        // recreate replaces the activity with a new instance. The file name, the 1:2 ratio and
        // frame index 1 must survive, and Done must store the default crop.
        VideoCropAndCutActivity a = build(path).recreate().get();
        assertEquals("clip.mp4", text(a, R.id.textfilename));
        RectF r = ((CropImageView) a.findViewById(R.id.cropperView)).getActualCropRect();
        assertEquals(2 * r.width(), r.height(), 1);
        a.findViewById(R.id.btnDone).performClick();
        finish(a);
        assertEquals("460 0 360 720", crop(Utils.collageData.get(1)));
        assertEquals(1, shadowOf(a).getResultIntent().getIntExtra("frmpos", -1));
    }

    @Test
    public void backCancels() throws Exception {
        VideoCropAndCutActivity a = open(path);
        a.onBackPressed();
        assertTrue(a.isFinishing());
        // Back must finish the screen with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }

    @Test
    public void unreadableSizeSaysNotSupportedAndCloses() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "odd.mp4");
        // An empty file with no registered metadata, so no video size can be read.
        new FileOutputStream(file).close();
        Activity a = start(file.getAbsolutePath());
        assertEquals("Not supported video...", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }
}
