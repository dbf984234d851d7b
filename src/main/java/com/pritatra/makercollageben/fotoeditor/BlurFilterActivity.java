/*
 * Lets the user blur the editor's current frame and paint where the blur shows through a drawing
 * view, then returns the composed picture. onCreate takes the frame from ImageEditorActivity,
 * shrinks it to a 100x100 thumbnail and starts a background task that filters that thumbnail six
 * ways, adding each result as a tappable tile on the UI thread. Tapping a tile runs the filter
 * with the same index on the full-size bitmap in a second AsyncTask and gives both the original
 * and the blurred bitmap to the TestInverseDrawingView. Brush size, hardness and alpha sliders
 * feed that same view. Apply snapshots fl_main into Utils.tempbitmap before finishing with
 * RESULT_OK.
 */
package com.pritatra.makercollageben.fotoeditor;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.pritatra.makercollageben.AndroidUtils;
import com.pritatra.makercollageben.GaussianFilter;
import com.pritatra.makercollageben.MotionBlurOp;
import com.pritatra.makercollageben.R;
import com.pritatra.makercollageben.SmartBlurFilter;
import com.pritatra.makercollageben.escrow.BitmapUtils.PIPUtils;
import com.pritatra.makercollageben.escrow.BitmapUtils.Utils;
import com.pritatra.makercollageben.escrow.editorpack.ImageEditorActivity;
import com.pritatra.makercollageben.escrow.editorpack.PhotoThumb;

public class BlurFilterActivity extends Activity implements OnClickListener, OnSeekBarChangeListener {
    /**
     * Drawing view that holds the original and filtered bitmaps; every slider, undo/redo and blur
     * tap is routed to it.
     */
    TestInverseDrawingView dv;
    /**
     * Full-size source frame; each blur in onBlurclickListener reads it, and it is passed
     * unchanged as the first bitmap to dv.
     */
    public Bitmap bitmap;
    ImageView iv;
    /**
     * Container that receives one bordered tile per thumbnail filter, in index order 0 to 5.
     */
    public LinearLayout llPaperResult;
    PhotoThumb photoThumb;


    /**
     * Frame that holds dv; getFrameBitmap snapshots it, so the returned image is whatever dv
     * currently draws inside it.
     */
    private FrameLayout fl_main;

    /**
     * Wires the buttons, shows the source frame and starts the thumbnail task before dv exists;
     * tile clicks that reach dv can only come after onCreate has returned.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paper_filter);
        findViewById(R.id.close_btn).setOnClickListener(this);
        findViewById(R.id.brush_btn).setOnClickListener(this);
        findViewById(R.id.undo_btn).setOnClickListener(this);
        findViewById(R.id.redo_btn).setOnClickListener(this);
        findViewById(R.id.apply_btn).setOnClickListener(this);
        iv = (ImageView) findViewById(R.id.ivpaper);
        llPaperResult = (LinearLayout) findViewById(R.id.llpaperthumbs);
        // Clears the container so only the six tiles added by this activity's task are in it.
        llPaperResult.removeAllViews();
        bitmap = ImageEditorActivity.getFrameBitmap();
        iv.setImageBitmap(bitmap);
        int thumbWidth = 100;
        int thumbHeight = 100;
        // extractThumbnail centre-crops and scales to exactly 100x100, so the task's pixel array
        // always matches the width and height passed with it.
        Bitmap bmp = ThumbnailUtils.extractThumbnail(bitmap, thumbWidth, thumbHeight);
        addBluredThumbToHs runner = new addBluredThumbToHs(AndroidUtils.bitmapToIntArray(bmp), thumbWidth,
                thumbHeight);
        runner.execute();
        dv = new TestInverseDrawingView(this);
        fl_main = (FrameLayout) findViewById(R.id.fl_main);
        fl_main.addView(dv);
        SeekBar alphasb = (SeekBar) findViewById(R.id.seekBar1);
        // The listener is attached before the starting value is set, so setting 220 reaches dv
        // through onProgressChanged.
        alphasb.setOnSeekBarChangeListener(this);
        alphasb.setProgress(220);

    }

    /**
     * Close returns RESULT_CANCELED and leaves Utils.tempbitmap as it was; apply stores the
     * snapshot before finish so the caller can read it when the result arrives.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close_btn) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else if (id == R.id.apply_btn) {
            setResult(Activity.RESULT_OK);
            Utils.tempbitmap = getFrameBitmap();
            finish();
        } else if (id == R.id.undo_btn) {
            dv.onClickUndo();
        } else if (id == R.id.redo_btn) {
            dv.onClickRedo();
        } else if (id == R.id.brush_btn) {
            // Brush popup: the first entry opens the size and hardness dialog, the second toggles
            // dv's inverse painting mode.
            final PopupWindow pwindo = new PopupWindow(this);
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.popup_line_popup, null);
            pwindo.setContentView(layout);
            pwindo.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            pwindo.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            pwindo.setFocusable(true);
            // An empty background drawable is set so the focusable popup can be dismissed by
            // touching outside it.
            pwindo.setBackgroundDrawable(new BitmapDrawable());
            LinearLayout ll1 = (LinearLayout) layout.findViewById(R.id.ll1);
            LinearLayout ll2 = (LinearLayout) layout.findViewById(R.id.ll2);
            ll1.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    openDialog();
                }
            });
            ll2.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dv.inversePaint();
                }
            });
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            Log.d("main", "V.x: " + location[0] + "  " + location[1]);
            // Drops the popup below the brush button, shifted 35 px left and 5 px down.
            pwindo.showAsDropDown(v, -35, 5);
        }
    }

    // Snapshot of the composed frame layout
    private Bitmap getFrameBitmap() {
        // Turns the drawing cache on only for this capture and takes the bitmap out of it before
        // switching the cache off again.
        fl_main.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(fl_main.getDrawingCache());
        fl_main.setDrawingCacheEnabled(false);
        return bitmap;
    }

    /**
     * Opens a fullscreen size and hardness dialog whose sliders start from the current brushSize
     * and hardnessSize, so reopening it keeps earlier choices.
     */
    public void openDialog() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        View view = getLayoutInflater().inflate(R.layout.size_dialog, null);
        dialog.setContentView(view);
        SeekBar sb = (SeekBar) view.findViewById(R.id.size_seekBar);
        SeekBar hardnessbar = (SeekBar) view.findViewById(R.id.hardness_seekBar);
        // Hardness is shown inverted: the default hardnessSize 20 puts the slider at 1, and a
        // hardnessSize of 1 puts it at 20.
        hardnessbar.setProgress(21 - hardnessSize);
        sb.setOnSeekBarChangeListener(sizeListener);
        hardnessbar.setOnSeekBarChangeListener(hardnessListener);
        // Set after the listener is attached, so opening the dialog also pushes the current brush
        // size to dv.
        sb.setProgress(brushSize);
        hardnessbar.setMax(20);
        Button buttonOk = (Button) view.findViewById(R.id.buttonOk);
        buttonOk.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Brush size in slider units, default 20; kept here so openDialog can restore it.
     */
    int brushSize = 20;
    OnSeekBarChangeListener hardnessListener = new OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // slider value is inverted into the hardness size
            hardnessSize = (21 - progress);
            dv.setHardnessSize(hardnessSize);
        }
    };
    /**
     * Stored hardness as passed to dv; openDialog turns it back into slider progress with 21 minus
     * this value.
     */
    int hardnessSize = 20;
    /**
     * Handles taps on the thumbnail tiles; the tile's tag is its filter index 0 to 5 and picks the
     * same case in the full-size switch below.
     */
    OnClickListener onBlurclickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag is the Integer set by the thumbnail task; concatenating with an empty string
            // turns it into text such as "3" for parseInt.
            int blurType = Integer.parseInt(v.getTag() + "");
            AsyncTask<Void, Void, Bitmap> mApplyBlur = new AsyncTask<Void, Void, Bitmap>() {

                ProgressDialog pd;

                @Override
                protected void onPreExecute() {
                    pd = new ProgressDialog(BlurFilterActivity.this,
                            android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                    View view = getLayoutInflater().inflate(R.layout.progress_dialog, null);
                    // show comes before setContentView so the dialog's window exists when the
                    // custom view is installed.
                    pd.show();
                    pd.setContentView(view);
                    ImageView pd_imageview = (ImageView) view.findViewById(R.id.imageView1);
                    AnimationDrawable anim = (AnimationDrawable) pd_imageview.getDrawable();
                    anim.start();
                    pd.setCancelable(false);
                }

                @Override
                protected Bitmap doInBackground(Void... params) {
                    // Gives the worker thread a Looper, which any Handler created during the
                    // filtering would need; the check avoids prepare throwing when a reused pool
                    // thread already has one.
                    if (Looper.myLooper() == null) {
                        Looper.prepare();
                    }

                    Bitmap inputBitmap = bitmap;
                    int w = inputBitmap.getWidth();
                    int h = inputBitmap.getHeight();

                    Bitmap outputbitmap = null;
                    // Full-size counterparts of the thumbnail filters, with their own parameters;
                    // case 0 returns the source itself, and a tag outside 0 to 5 leaves the result
                    // null.
                    switch (blurType) {
                        case 0:
                            outputbitmap = inputBitmap;
                            break;
                        case 1:
                            outputbitmap = (new PIPUtils(BlurFilterActivity.this)).fastblur(bitmap, 10);
                            break;
                        case 2:
                            MotionBlurOp op = new MotionBlurOp(20, 0, 0, 0);

                            int[] initialpixels = AndroidUtils.bitmapToIntArray(inputBitmap);
                            // The filtered int pixels are wrapped in an ARGB_4444 bitmap of the
                            // same size, keeping 4 bits per channel.
                            outputbitmap = Bitmap.createBitmap(op.filter(initialpixels, w, h), w, h,
                                    Bitmap.Config.ARGB_4444);

                            break;
                        case 3:
                            op = new MotionBlurOp(-30, 0, 20, 0);
                            // Only this case sets a centre, at x 0 and y 0.5, before filtering.
                            op.setCentre(0, 0.5f);
                            int[] inputPixels2 = AndroidUtils.bitmapToIntArray(inputBitmap);
                            outputbitmap = Bitmap.createBitmap(op.filter(inputPixels2, w, h), w, h,
                                    Bitmap.Config.ARGB_4444);
                            break;
                        case 4:

                            op = new MotionBlurOp(0, 0, 0, 0.20f);

                            int[] inputPixels4 = AndroidUtils.bitmapToIntArray(inputBitmap);
                            outputbitmap = Bitmap.createBitmap(op.filter(inputPixels4, w, h), w, h,
                                    Bitmap.Config.ARGB_4444);

                            break;
                        case 5:

                            // Smart blur on the full image uses radius 10 and threshold 25,
                            // smaller than the 16 and 34 used for its thumbnail.
                            SmartBlurFilter smartBlur = new SmartBlurFilter();
                            smartBlur.setRadius(10);
                            smartBlur.setThreshold(25);

                            int[] inputPixels5 = AndroidUtils.bitmapToIntArray(inputBitmap);
                            outputbitmap = Bitmap.createBitmap(smartBlur.filter(inputPixels5, w, h), w, h,
                                    Bitmap.Config.ARGB_4444);

                            break;
                        default:
                            break;
                    }

                    return outputbitmap;
                }

                @Override
                protected void onPostExecute(Bitmap result) {

                    pd.dismiss();
                    if (dv.isInverse) {
                        dv.setImageBitmap(bitmap);
                    } else {
                        dv.setImageBitmap(result);
                    }
                    dv.setBitmaps(bitmap, result);

                }

            };
            mApplyBlur.execute();
        }
    };

    /**
     * Brush size slider; each change is stored for openDialog and sent straight to dv.
     */
    OnSeekBarChangeListener sizeListener = new OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            brushSize = progress;
            dv.setBrushSize(brushSize);
        }
    };

    /**
     * Alpha slider: the same progress value goes to dv's paintAlpha field and setAlpha, and
     * updatePaintAlpha is called last so it sees the new field value.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        dv.paintAlpha = progress;
        dv.setAlpha(progress);
        dv.updatePaintAlpha();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Builds the six preview tiles off the UI thread from the thumbnail's pixel array, posting
     * each finished tile to the UI thread as soon as it is filtered.
     */
    private class addBluredThumbToHs extends AsyncTask<Void, Void, Bitmap> {
        int[] pixels;
        /**
         * width and height describe the pixel array; hMinus is the tile side in pixels, computed
         * in doInBackground before any tile is posted.
         */
        int width, height, hMinus;

        public addBluredThumbToHs(int[] pixels, int width, int height) {
            this.pixels = pixels;
            this.width = width;
            this.height = height;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Bitmap doInBackground(Void... params) {

            // Decodes only the bounds of the border drawable, so no pixels are loaded and outWidth
            // gives the tile size.
            BitmapFactory.Options dims = new BitmapFactory.Options();
            dims.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(getResources(), R.drawable.hs_image_border, dims);
            hMinus = dims.outWidth;
            // On screens where Utils.height is under 1000 the tile shrinks by 15 px, so a 120 px
            // border width gives 105 px tiles.
            if (Utils.height < 1000) {
                hMinus = hMinus - 15;
            }

            // Index i becomes the tile tag, so its order must match the cases in
            // onBlurclickListener; no and b are final copies the Runnable can capture.
            for (int i = 0; i < 6; i++) {
                final int no = i;
                Bitmap resultImage = null;
                switch (no) {
                    case 0:
                        // Case 0 is the unfiltered thumbnail, matching case 0 of the full-size
                        // blur.
                        resultImage = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_4444);

                        break;
                    case 1:
                        GaussianFilter gaussianFilter = new GaussianFilter(20);

                        resultImage = Bitmap.createBitmap(gaussianFilter.filter(pixels, width, height), width,
                                height, Bitmap.Config.ARGB_4444);

                        break;
                    case 2:
                        MotionBlurOp op = new MotionBlurOp(50, 0, 0, 0);

                        resultImage = Bitmap.createBitmap(op.filter(pixels, width, height), width, height,
                                Bitmap.Config.ARGB_4444);

                        break;
                    case 3:
                        resultImage = Bitmap.createBitmap((new MotionBlurOp(0, 0, 80, 0)).filter(pixels, width, height),
                                width, height, Bitmap.Config.ARGB_4444);

                        break;
                    case 4:
                        resultImage = Bitmap.createBitmap((new MotionBlurOp(0, 0, 0, 0.9f)).filter(pixels, width, height),
                                width, height, Bitmap.Config.ARGB_4444);
                        break;
                    case 5:
                        SmartBlurFilter smartBlur = new SmartBlurFilter();
                        smartBlur.setRadius(16);
                        smartBlur.setThreshold(34);

                        resultImage = Bitmap.createBitmap(smartBlur.filter(pixels, width, height), width, height,
                                Bitmap.Config.ARGB_4444);

                        break;
                }

                final Bitmap b = resultImage;
                // Views may only be created and attached on the UI thread, so each tile is posted
                // there while filtering continues here.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        LinearLayout ll = new LinearLayout(getApplicationContext());
                        LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(hMinus, hMinus);
                        ll.setLayoutParams(llparams);
                        // The params object is already set on ll, so these margins still apply at
                        // its next layout.
                        llparams.setMargins(5, 5, 5, 5);
                        ll.setPadding(1, 1, 1, 1);
                        ll.setBackgroundResource(R.drawable.hs_image_border);
                        ll.setGravity(Gravity.CENTER);

                        ImageView iv = new ImageView(getApplicationContext());
                        ViewGroup.LayoutParams im_params = new ViewGroup.LayoutParams(hMinus, hMinus);
                        iv.setLayoutParams(im_params);
                        iv.setScaleType(ImageView.ScaleType.FIT_XY);
                        iv.setImageBitmap(b);
                        // The index tag is what onBlurclickListener parses to choose the full-size
                        // filter.
                        iv.setTag(no);
                        ll.addView(iv);

                        iv.setOnClickListener(onBlurclickListener);
                        llPaperResult.addView(ll);

                    }
                });

            }

            // Tiles are added from inside the loop, so nothing is returned for onPostExecute.
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
        }
    }

}
