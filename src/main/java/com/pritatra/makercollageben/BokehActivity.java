/*
 * Lays a bokeh mask image from the app's assets over the photo from ImageEditorActivity, lets the
 * user set the mask's opacity, and writes the composed view back to Utils.tempbitmap. onCreate
 * lists the subfolders of the "bokeh" asset folder, and addThumbsToHs fills the horizontal strip
 * ll with one tile per subfolder. Tapping a tile replaces the strip with that subfolder's masks
 * through addMasksToHs. Tapping a mask decodes it, downsampled, into ivMask. The tiles share
 * folderName, names and the tile side hMinus, and each tile's tag is its index into names. Apply
 * captures rl_content and finishes with RESULT_OK.
 */
package com.pritatra.makercollageben;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.SlidingDrawer;

import com.pritatra.makercollageben.escrow.BitmapUtils.BitmapCompression;
import com.pritatra.makercollageben.escrow.BitmapUtils.Utils;
import com.pritatra.makercollageben.escrow.editorpack.ImageEditorActivity;

import java.io.IOException;

public class BokehActivity extends Activity implements OnSeekBarChangeListener {

    Bitmap mask;
    /**
     * w and h are the display size in pixels and bound the mask decode. hMinus is the square tile
     * side: addThumbsToHs sets it, and addMasksToHs reuses it.
     */
    int w, h, hMinus, bmWidth, bmHeight;
    String folderName;
    String[] names;
    ImageView ivImage, ivMask;
    HorizontalScrollView hs;
    LinearLayout ll;
    RelativeLayout rl_content;
    SlidingDrawer sd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_bokeh);

        ivMask = (ImageView) findViewById(R.id.iv_mask);

        SeekBar sb = (SeekBar) findViewById(R.id.seekBar1);
        sb.incrementProgressBy(5);
        // The listener is registered before setProgress, so the initial progress already reaches
        // ivMask's alpha.
        sb.setOnSeekBarChangeListener(this);
        sb.setProgress(200);

        sd = (SlidingDrawer) findViewById(R.id.slidingDrawer1);

        final DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        w = displaymetrics.widthPixels;
        h = displaymetrics.heightPixels;

        ivImage = (ImageView) findViewById(R.id.ivImage);
        // The base image comes from ImageEditorActivity. Apply later replaces Utils.tempbitmap
        // with the whole rl_content, so the result holds both the photo and the mask.
        ivImage.setImageBitmap(ImageEditorActivity.getFrameBitmap());

        bmWidth = Utils.tempbitmap.getWidth();
        bmHeight = Utils.tempbitmap.getHeight();

        hs = (HorizontalScrollView) findViewById(R.id.horizontalScrollView1);
        ll = (LinearLayout) findViewById(R.id.llh);
        ll.setPadding(10, 10, 10, 10);

        folderName = "bokeh";
        // names first holds the subfolders of the "bokeh" asset folder, which become the
        // thumbnails.
        names = getNames(folderName);

        rl_content = (RelativeLayout) findViewById(R.id.rl_content);

        // Runs first, so hMinus is set before any mask strip is built, because a mask strip needs
        // a thumbnail tap.
        new addThumbsToHs().execute();

        Button btnApply = (Button) findViewById(R.id.btn_apply);
        btnApply.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Turns on the drawing cache only long enough to copy it. The copy is taken before
                // disabling, because disabling lets the view drop the cache bitmap.
                rl_content.setDrawingCacheEnabled(true);
                Utils.tempbitmap = Bitmap.createBitmap(rl_content.getDrawingCache());
                rl_content.setDrawingCacheEnabled(false);
                // RESULT_OK tells the caller that Utils.tempbitmap now holds the composed image.
                setResult(RESULT_OK);
                finish();
            }
        });

    }

    /**
     * Switches the strip from folder thumbnails to the masks of the tapped folder.
     */
    OnClickListener onThumbClick = new OnClickListener() {

        @Override
        public void onClick(View v) {

            // The same strip ll is reused, so the folder tiles are cleared before the mask tiles
            // are appended.
            ll.removeAllViews();

            // The tag is the tile's position in the "bokeh" listing: addThumbsToHs tags tiles 0,
            // 1, 2… in the order of names. For example, tag 2 selects the third subfolder.
            int index = Integer.parseInt(v.getTag() + "");

            try {
                // Holds only the subfolder name; addMasksToHs and onMaskClick add the "bokeh/" prefix
                // themselves when opening files.
                folderName = getAssets().list("bokeh")[index];
                names = getNames("bokeh/" + folderName);
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            new addMasksToHs().execute();

        }
    };

    /**
     * Returns the asset entries directly under the given path, or null if listing throws an
     * IOException.
     */
    public String[] getNames(String folderName) {
        String names[] = null;
        try {
            names = getAssets().list(folderName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return names;
    }

    /**
     * Decodes the tapped mask at a size bounded by the screen and shows it in ivMask, whose alpha
     * the seek bar controls.
     */
    OnClickListener onMaskClick = new OnClickListener() {

        @Override
        public void onClick(final View v) {

            int index = Integer.parseInt(v.getTag() + "");

            // Reveals the drawer only once a mask exists to adjust.
            sd.setVisibility(View.VISIBLE);

            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // First pass: with inJustDecodeBounds set, the options only collect the image's
                // dimensions for the sample-size calculation.
                options.inJustDecodeBounds = true;

                mask = AndroidUtils.decodeAsset(getApplicationContext(),
                        "bokeh" + "/" + folderName + "/" + names[index], options);

                // The bound is the screen width and the screen height minus 100 pixels. For
                // example, a 1080×1920 display gives 1080×1820.
                options.inSampleSize = BitmapCompression.calculateInSampleSize(options, w,
                        h - 100);
                options.inJustDecodeBounds = false;

                // Second pass, with the same options and the computed inSampleSize, yields the
                // actual pixels.
                mask = AndroidUtils.decodeAsset(getApplicationContext(),
                        "bokeh" + "/" + folderName + "/" + names[index], options);

                ivMask.setImageBitmap(mask);

            } catch (IOException e) {

                e.printStackTrace();
            }

        }
    };

    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // Passes progress straight to ImageView.setAlpha(int), which takes values from 0 (clear)
        // to 255 (opaque).
        ivMask.setAlpha(progress);
    }

    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Builds one square tile per mask file in the current folderName, scaled to hMinus×hMinus, and
     * hands each tile to the UI thread in order.
     */
    private class addMasksToHs extends AsyncTask<Void, Void, Void> {

        /**
         * tag counts up on the UI thread in the order the runnables were posted, so tile i gets
         * tag i and matches names[i] for onMaskClick.
         */
        int tag, sampleSize;
        Bitmap bmp;

        @Override
        public Void doInBackground(Void... params) {

            if (Looper.myLooper() == null)
                Looper.prepare();

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            try {
                AndroidUtils.decodeAsset(getApplicationContext(),
                        "bokeh" + "/" + folderName + "/" + names[0], options);
                // The sample size is worked out once, from the first mask's bounds, and reused for
                // every mask in the folder.
                options.inSampleSize = sampleSize = BitmapCompression.calculateInSampleSize(
                        options, hMinus, hMinus);
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            BitmapFactory.Options options2 = new BitmapFactory.Options();
            // A fresh options object, so inJustDecodeBounds stays false and the decode returns
            // pixels.
            options2.inSampleSize = sampleSize;

            for (String name : names) {

                try {
                    bmp = AndroidUtils.decodeAsset(getApplicationContext(),
                            "bokeh" + "/" + folderName + "/" + name, options2);
                    // Forces every mask to exactly hMinus square, whatever its aspect ratio,
                    // without filtering.
                    bmp = Bitmap.createScaledBitmap(bmp, hMinus, hMinus, false);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // keep this tile's bitmap, bmp is overwritten by the next decode
                final Bitmap thumb = bmp;
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        LinearLayout frame = new LinearLayout(getApplicationContext());
                        LinearLayout.LayoutParams LLParams = new LinearLayout.LayoutParams(hMinus, hMinus);
                        LLParams.setMargins(5, 5, 5, 5);
                        frame.setLayoutParams(LLParams);
                        frame.setBackgroundResource(R.drawable.hs_image_border);
                        frame.setPadding(1, 1, 1, 1);
                        frame.setGravity(Gravity.CENTER);

                        ImageView iv = new ImageView(getApplicationContext());
                        LayoutParams lParams = new LayoutParams(hMinus, hMinus);
                        iv.setLayoutParams(lParams);
                        iv.setImageBitmap(thumb);
                        iv.setTag(tag);
                        tag++;
                        iv.setOnClickListener(onMaskClick);
                        frame.addView(iv);
                        ll.addView(frame);
                    }
                });
            }
            return null;
        }

    }

    /**
     * Fills the strip with one tile per "bokeh" subfolder, after deriving the tile size hMinus
     * from the border drawable.
     */
    class addThumbsToHs extends AsyncTask<Void, Void, Void> {
        Bitmap bmp = null;
        int margin, tag;

        @Override
        public Void doInBackground(Void... params) {

            if (Looper.myLooper() == null)
                Looper.prepare();

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Reads only the drawable's dimensions, so no bitmap is allocated.
            BitmapFactory.decodeResource(getResources(),
                    R.drawable.hs_image_border, options);
            hMinus = options.outWidth;

            // On screens where Utils.height is below 1000, tiles shrink by 15 pixels. For example,
            // a 120-pixel border width gives 105.
            if (Utils.height < 1000)
                hMinus -= 15;

            for (final String name : names) {

                // The asset decode and the view building both run inside this UI-thread runnable.
                // folderName must still be the root "bokeh" here, which holds because it changes
                // only on a thumbnail tap.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        try {

                            // The folder's first mask, decoded at full size, then fitted into the
                            // tile by CENTER_INSIDE.
                            bmp = AndroidUtils.decodeAsset(getApplicationContext(), folderName + "/"
                                    + name + "/" + getNames(folderName + "/" + name)[0], null);

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        LinearLayout childLayout = new LinearLayout(getApplicationContext());
                        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(hMinus, hMinus);
                        llParams.setMargins(5, 5, 5, 5);
                        childLayout.setPadding(1, 1, 1, 1);
                        childLayout.setGravity(Gravity.CENTER);
                        childLayout.setLayoutParams(llParams);
                        childLayout.setBackgroundResource(R.drawable.hs_image_border);

                        ImageView imageView = new ImageView(getApplicationContext());
                        LayoutParams viewParams = new LayoutParams(hMinus, hMinus);
                        imageView.setLayoutParams(viewParams);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                        imageView.setImageBitmap(bmp);
                        imageView.setTag(tag);
                        tag++;
                        imageView.setOnClickListener(onThumbClick);
                        childLayout.addView(imageView);
                        ll.addView(childLayout);
                    }
                });
            }
            return null;
        }

    }

}
