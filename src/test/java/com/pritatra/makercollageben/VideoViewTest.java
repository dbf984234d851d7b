/*
 * Drives the video viewer screen under Robolectric against small files it writes itself, checking
 * play, pause and seek on a clip, the plain picture view for a JPEG, sharing, and where Back
 * leads. Each test first calls file to write the bytes and register fake retriever metadata for
 * that path. It then calls view to start the activity with AsyncTask work run inline and the main
 * looper drained, so every assertion sees a screen that has finished loading. The player's shadow
 * is driven by hand: the test sets its duration and fires its prepared listener itself.
 */
package com.pritatra.makercollageben;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.pritatra.makercollageben.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoViewTest {

    /**
     * Writes a 32x24 solid red JPEG under the given name in the output folder. It registers, for
     * that exact path, the width, the height, a 125000 ms duration and one frame. The frame time
     * 62_500_000 is in microseconds, which is 62.5 s, half the duration. The bytes are the same
     * whatever the name, so any difference the tests see between clip.mp4 and photo.jpg comes from
     * the name alone.
     */
    private static File file(String name) throws Exception {
        Utils.getOutputFolder().mkdirs();
        File file = new File(Utils.getOutputFolder(), name);
        Bitmap bitmap = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        String path = file.getPath();
        // Metadata is keyed by the path string, which view passes unchanged as the videopath
        // extra.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "32");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "24");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "125000");
        ShadowMediaMetadataRetriever.addFrame(path, 62_500_000, bitmap);
        return file;
    }

    /**
     * Starts the viewer on the file with fromList set only when asked; when false the extra is
     * absent rather than false.
     */
    private static VideoViewActivity view(File file, boolean fromList) {
        // Runs every AsyncTask inline on the calling thread, so loading work finishes inside setup
        // instead of waiting on a background executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoViewActivity.class)
                .putExtra("videopath", file.getPath());
        if (fromList) intent.putExtra("fromList", true);
        VideoViewActivity activity = Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get();
        // Drains messages posted to the main thread during create, start and resume, including any
        // posted by the inline tasks.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(VideoViewActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * True when the button's background has the same pixels as the given drawable; both must be
     * BitmapDrawables or the casts throw.
     */
    private static boolean shows(View button, int drawable) {
        return ((BitmapDrawable) button.getBackground()).getBitmap().sameAs(
                ((BitmapDrawable) button.getContext().getDrawable(drawable)).getBitmap());
    }

    @Test
    public void playPauseSeekOnAVideo() throws Exception {
        VideoViewActivity a = view(file("clip.mp4"), true);
        assertEquals("clip.mp4", text(a, R.id.tvVideoTitle));
        ImageView thumb = a.findViewById(R.id.ivScreen);
        assertNotNull(((BitmapDrawable) thumb.getDrawable()).getBitmap());
        VideoView video = a.findViewById(R.id.vvScreen);
        ShadowVideoView player = shadowOf(video);
        // The shadow player never prepares on its own, so the test sets the duration and fires the
        // prepared listener itself, passing null for the player.
        player.setDuration(125000);
        player.getOnPreparedListener().onPrepared(null);
        SeekBar bar = a.findViewById(R.id.sbVideo);
        assertEquals(125000, bar.getMax());
        // 125000 ms is 125 s, that is 2 min 5 s, hence 02:05.
        assertEquals("02:05", text(a, R.id.tvEndVideo));

        View play = a.findViewById(R.id.btnPlayVideo);
        assertTrue(shows(play, R.drawable.play));
        play.performClick();
        assertTrue(video.isPlaying());
        assertTrue(shows(play, R.drawable.pause));
        assertEquals(View.GONE, thumb.getVisibility());
        video.seekTo(3000); // the player moves on
        // Advancing the clock 500 ms lets the screen's position update run, so the bar and the
        // start label follow the player to 3000 ms, shown as 00:03.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(3000, bar.getProgress());
        assertEquals("00:03", text(a, R.id.tvStartVideo));

        play.performClick();
        assertFalse(video.isPlaying());
        assertTrue(shows(play, R.drawable.play));

        bar.setProgress(61000);
        // setProgress from code fires no touch callbacks, so stop-tracking is called directly to
        // make the screen seek; 61000 ms is 1 min 1 s.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(61000, video.getCurrentPosition());
        assertEquals("01:01", text(a, R.id.tvStartVideo));
        // A seek made while paused leaves the player paused.
        assertFalse(video.isPlaying());
    }

    @Test
    public void aJpgShowsTheImageWithoutSeekBar() throws Exception {
        VideoViewActivity a = view(file("photo.jpg"), false);
        ImageView image = a.findViewById(R.id.ivScreen);
        int pixel = ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(5, 5);
        assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 50);
        assertEquals(View.GONE, a.findViewById(R.id.ll_seekbar).getVisibility());
    }

    @Test
    public void shareSendsTheFileProviderUriWithItsType() throws Exception {
        // Only the file name differs between the two runs, and with it the expected MIME type and
        // the last segment of the content URI.
        for (String name : new String[]{"clip.mp4", "photo.jpg"}) {
            VideoViewActivity a = view(file(name), true);
            a.findViewById(R.id.btnShare).performClick();
            // The started activity is a chooser; the actual send intent is carried inside it under
            // EXTRA_INTENT.
            Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(name.endsWith(".jpg") ? "image/*" : "video/*", send.getType());
            // The stream is a content URI built from a provider authority and an external root,
            // not a file path.
            assertEquals(Uri.parse("content://com.video.collagemaker.provider/external/" + name),
                    send.getParcelableExtra(Intent.EXTRA_STREAM));
        }
    }

    @Test
    public void backReturnsHomeUnlessOpenedFromTheList() throws Exception {
        VideoViewActivity a = view(file("clip.mp4"), false);
        // Without fromList, Back starts the main screen with CLEAR_TOP and also finishes.
        a.onBackPressed();
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(a.isFinishing());

        // Reassigned to a fresh activity; with fromList set, Back only finishes and starts
        // nothing.
        a = view(file("clip.mp4"), true);
        a.onBackPressed();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(a.isFinishing());
    }
}
