/*
 * Makes the collage area as tall as the screen is wide; tapping a frame opens a chooser for a
 * video or an image and hands the pick to VideoCropAndCutActivity or ImageEditorActivity, and
 * every result comes back through onActivityResult, routed by request code. Per-frame data lives
 * in the static Utils.collageData list, reset in onCreate to one entry per frame; the video branch
 * reads startTime and the crop fields from that entry, so they must already be filled when the
 * crop screen returns. Stickers come back through the static CollageStickerGridActivity.bmp, and
 * Save renders the area, stickers included, to the output folder.
 */
package com.pritatra.makercollageben;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pritatra.makercollageben.escrow.editorpack.ImageEditorActivity;
import com.pritatra.makercollageben.stickers.ClgSingleFingerView;
import com.pritatra.makercollageben.stickers.CollageStickerGridActivity;
import com.pritatra.makercollageben.stickers.StickerData;
import com.pritatra.makercollageben.utils.CollageData;
import com.pritatra.makercollageben.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * The collage: two 1:2 frames side by side in a square. A frame takes a trimmed, cropped clip or
 * an edited photo; stickers go on top; Save writes the square as a JPEG and opens the viewer.
 */
public class VideoCollegeMainActivity extends Activity implements View.OnClickListener {
    /**
     * Request codes that route onActivityResult; a PICK result leads on to a VIDEO or PHOTO
     * request.
     */
    static final int PICK = 1, VIDEO = 2, PHOTO = 3, STICKER = 4;
    FrameLayout collageArea;
    ImageView[] frames = new ImageView[2];
    ArrayList<StickerData> stickers = new ArrayList<>();
    /**
     * Frame index chosen when the chooser opened; it is sent on as the "frmpos" extra and read
     * back from each result.
     */
    int framePosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_video_collage);
        collageArea = findViewById(R.id.collageArea);
        // Only the height is set here, to the screen width in pixels, which makes the area square.
        int side = getResources().getDisplayMetrics().widthPixels;
        collageArea.getLayoutParams().height = side;
        frames[0] = findViewById(R.id.frame0);
        frames[1] = findViewById(R.id.frame1);
        // Cleared first so the list holds one CollageData per frame at the frame's index; VIDEO
        // and PHOTO results look entries up by that index.
        Utils.collageData.clear();
        for (int i = 0; i < frames.length; i++) {
            Utils.collageData.add(new CollageData());
            frames[i].setOnClickListener(this);
        }
        findViewById(R.id.btnSticker).setOnClickListener(this);
        findViewById(R.id.btnSave).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSave) {
            save();
        } else if (v.getId() == R.id.btnSticker) {
            // Apply with no sticker tapped returns RESULT_OK too, so the last pick must not linger
            CollageStickerGridActivity.bmp = null;
            startActivityForResult(
                    new Intent(this, CollageStickerGridActivity.class).putExtra("folderName", "animal"), STICKER);
        } else {
            // Any view other than the two buttons and frames[1] counts as frame 0.
            framePosition = v == frames[1] ? 1 : 0;
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
                    .putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"video/*", "image/*"});
            startActivityForResult(Intent.createChooser(pick, getString(R.string.pick_media)), PICK);
        }
    }

    /** The file path the media store holds for a picked content Uri. */
    String pathOf(Uri uri) {
        // try-with-resources closes the cursor and skips a null one, which then yields null.
        try (Cursor c = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so a frame keeps what it showed before.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == PICK) {
            String path = pathOf(data.getData());
            if (path == null) {
                return;
            }
            // The branch depends on the Uri's path holding a "video" segment; any other Uri goes
            // to the photo editor.
            if (data.getData().getPathSegments().contains("video")) {
                // The 1:2 ratio matches the frame's shape.
                startActivityForResult(new Intent(this, VideoCropAndCutActivity.class)
                        .putExtra("videopath", path).putExtra("frmpos", framePosition)
                        .putExtra("ratio_x", 1).putExtra("ratio_y", 2), VIDEO);
            } else {
                // One output file per frame index in app-private storage, so editing a frame again
                // overwrites frame0.jpg or frame1.jpg.
                String out = new File(getFilesDir(), "frame" + framePosition + ".jpg").getAbsolutePath();
                startActivityForResult(new Intent(this, ImageEditorActivity.class).putExtra("mpath", path)
                        .putExtra("outputpath", out).putExtra("frmpos", framePosition), PHOTO);
            }
        } else if (requestCode == VIDEO) {
            int pos = data.getIntExtra("frmpos", 0);
            CollageData d = Utils.collageData.get(pos);
            d.path = data.getStringExtra("videopath");
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(d.path);
            // the first frame of the trimmed slice (its start is stored in whole seconds), cut to the
            // crop kept in the clip's stored pixels: the frame comes upright, so it is turned back first
            long start = Long.parseLong(d.startTime) * 1000000;
            // getFrameAtTime takes microseconds: a startTime of "3" seeks to 3,000,000.
            Bitmap frame = retriever.getFrameAtTime(start);
            // The rotation arrives as a string such as "90" and has to be present for parseInt.
            int rotation = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            Matrix turn = new Matrix();
            turn.setRotate(-rotation);
            // A clip stored 1920×1080 with rotation 90 comes back 1080×1920; turning it by -90
            // restores 1920×1080 so the crop lines up.
            frame = Bitmap.createBitmap(frame, 0, 0, frame.getWidth(), frame.getHeight(), turn, false);
            turn.setRotate(rotation);
            // The crop rectangle has to lie inside the frame or createBitmap throws
            // IllegalArgumentException; the second turn makes the cut piece upright again.
            frames[pos].setImageBitmap(Bitmap.createBitmap(frame, d.crop_X, d.crop_Y, d.crop_width, d.crop_height, turn, false));
        } else if (requestCode == PHOTO) {
            int pos = data.getIntExtra("frmpos", 0);
            // The editor returns its saved file as the "muri" string; only its path part is stored
            // for the frame.
            Uri uri = Uri.parse(data.getStringExtra("muri"));
            Utils.collageData.get(pos).path = uri.getPath();
            frames[pos].setImageURI(uri);
        } else if (requestCode == STICKER && CollageStickerGridActivity.bmp != null) {
            ClgSingleFingerView sticker = new ClgSingleFingerView(this, CollageStickerGridActivity.bmp);
            // Each sticker view fills the whole area, so it can move over both frames, and later
            // stickers stack above earlier ones.
            collageArea.addView(sticker, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            stickers.add(new StickerData(sticker, stickers.size()));
        }
    }

    void save() {
        // The capture is taken with every sticker out of edit mode, and edit mode is restored
        // right after.
        for (StickerData s : stickers) {
            s.singlefview.setEditable(false);
        }
        // Sized to the area's laid-out size: 1080×1080 on a screen 1080 pixels wide.
        Bitmap bitmap = Bitmap.createBitmap(collageArea.getWidth(), collageArea.getHeight(), Bitmap.Config.ARGB_8888);
        collageArea.draw(new Canvas(bitmap));
        for (StickerData s : stickers) {
            s.singlefview.setEditable(true);
        }
        File folder = Utils.getOutputFolder();
        folder.mkdirs();
        File file = new File(folder, "Collage_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            return;
        }
        // The viewer gets the JPEG's path under the "videopath" key, with fromList false.
        startActivity(new Intent(this, VideoViewActivity.class)
                .putExtra("videopath", file.getAbsolutePath()).putExtra("fromList", false));
    }
}
