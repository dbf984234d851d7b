/*
 * Lets the user lay one of the Utils.mColors colour effects over the editor's current frame, paint
 * where it shows through a drawing view, and return the composed picture. onCreate takes the frame
 * from ImageEditorActivity, wraps a 100x100 thumbnail of it in a PhotoThumb and starts a
 * background task that adds one tappable colour tile per Utils.mColors entry on the UI thread.
 * Tapping a tile merges that colour into the full-size bitmap on the UI thread and gives both the
 * original and the result to the TestInverseDrawingView. Brush, hardness and alpha sliders drive
 * the same view; apply snapshots fl_main into Utils.tempbitmap.
 */
package com.pritatra.makercollageben.fotoeditor;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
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

import com.pritatra.makercollageben.BitmapUtils;
import com.pritatra.makercollageben.R;
import com.pritatra.makercollageben.escrow.BitmapUtils.Utils;
import com.pritatra.makercollageben.escrow.editorpack.ImageEditorActivity;
import com.pritatra.makercollageben.escrow.editorpack.PhotoThumb;

public class ColorFilterActivity extends Activity implements OnClickListener, OnSeekBarChangeListener {
    /**
     * Drawing view that holds the original and coloured bitmaps; sliders, undo/redo and colour
     * taps all act on it.
     */
    TestInverseDrawingView dv;
    /**
     * Full-size source frame; every colour tap merges from this original, so effects never stack.
     */
    public Bitmap bitmap;
    ImageView iv;
    public LinearLayout llPaperResult;
    /**
     * Wraps the 100x100 thumbnail and produces the colour preview for each Utils.mColors index.
     */
    PhotoThumb photoThumb;


    private FrameLayout fl_main;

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
        llPaperResult.removeAllViews();
        bitmap = ImageEditorActivity.getFrameBitmap();
        iv.setImageBitmap(bitmap);
        int thumbWidth = 100;
        int thumbHeight = 100;
        Bitmap bmp = ThumbnailUtils.extractThumbnail(bitmap, thumbWidth, thumbHeight);
        // Created before the task starts because doInBackground reads photoThumb for every tile.
        photoThumb = new PhotoThumb(ColorFilterActivity.this, bmp);
        addColorThumbToHs runner = new addColorThumbToHs();
        runner.execute();
        dv = new TestInverseDrawingView(this);
        fl_main = (FrameLayout) findViewById(R.id.fl_main);
        fl_main.addView(dv);
        SeekBar alphasb = (SeekBar) findViewById(R.id.seekBar1);
        alphasb.setOnSeekBarChangeListener(this);
        // Alpha starts fully opaque at 255; the listener is attached first so this value reaches
        // dv.
        alphasb.setProgress(255);

    }

    /**
     * Close returns RESULT_CANCELED without touching Utils.tempbitmap; apply stores the fl_main
     * snapshot before finish.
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
            final PopupWindow pwindo = new PopupWindow(this);
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.popup_line_popup, null);
            pwindo.setContentView(layout);
            pwindo.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            pwindo.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            pwindo.setFocusable(true);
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
            pwindo.showAsDropDown(v, -35, 5);
        }
    }

    // Snapshot of the composed frame layout
    private Bitmap getFrameBitmap() {
        fl_main.setDrawingCacheEnabled(true);
        // Takes the bitmap out of the drawing cache while it is enabled, then disables the cache
        // again.
        Bitmap bitmap = Bitmap.createBitmap(fl_main.getDrawingCache());
        fl_main.setDrawingCacheEnabled(false);
        return bitmap;
    }

    public void openDialog() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        View view = getLayoutInflater().inflate(R.layout.size_dialog, null);
        dialog.setContentView(view);
        SeekBar sb = (SeekBar) view.findViewById(R.id.size_seekBar);
        SeekBar hardnessbar = (SeekBar) view.findViewById(R.id.hardness_seekBar);
        // Hardness slider shows 21 minus hardnessSize, so the default 20 appears as 1.
        hardnessbar.setProgress(21 - hardnessSize);
        sb.setOnSeekBarChangeListener(sizeListener);
        hardnessbar.setOnSeekBarChangeListener(hardnessListener);
        // Set after the listener is attached, so opening the dialog reapplies the stored brush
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
    int hardnessSize = 20;
    /**
     * The tile tag is the index into Utils.mColors set by addColorThumbToHs; the merge runs
     * directly on the UI thread with no progress dialog.
     */
    OnClickListener onColorclickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            String tag = String.valueOf(v.getTag());
            int colorIndex = Integer.parseInt(tag);

            BitmapUtils mBitmapUtils = new BitmapUtils();
            Bitmap result = mBitmapUtils.mergeBitmapColorEffect(bitmap, Utils.mColors[colorIndex]);
            // In inverse mode the original stays visible and the colour is what painting reveals;
            // otherwise the coloured bitmap is shown.
            if (dv.isInverse) {
                dv.setImageBitmap(bitmap);
            } else {
                dv.setImageBitmap(result);
            }
            dv.setBitmaps(bitmap, result);

        }
    };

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

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        dv.setAlpha(progress);
        dv.paintAlpha = progress;
        dv.updatePaintAlpha();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Adds one tile per Utils.mColors entry; each preview comes from photoThumb on the worker
     * thread, and the views are built on the UI thread.
     */
    private class addColorThumbToHs extends AsyncTask<Void, Void, Bitmap> {
        int hMinus;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            BitmapFactory.Options dims = new BitmapFactory.Options();
            dims.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(getResources(), R.drawable.hs_image_border, dims);
            // Tile side comes from the border drawable's width, bounds only; below a Utils.height
            // of 1000 it is 15 px smaller, e.g. 120 becomes 105.
            hMinus = dims.outWidth;
            if (Utils.height < 1000) {
                hMinus = hMinus - 15;
            }

            // The loop index doubles as the colour index, so tile tags line up with Utils.mColors
            // for the click handler.
            for (int i = 0; i < Utils.mColors.length; i++) {
                final Bitmap b = photoThumb.getPaperColorThumb(i);
                final int colorIndex = i;
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        LinearLayout ll = new LinearLayout(getApplicationContext());
                        LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(hMinus, hMinus);
                        ll.setLayoutParams(llparams);
                        // Margins go on the params object already attached to ll, so they apply at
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

                        // Tag read back by onColorclickListener to pick the same colour for the
                        // full-size merge.
                        iv.setTag(colorIndex);
                        ll.addView(iv);

                        iv.setOnClickListener(onColorclickListener);
                        llPaperResult.addView(ll);

                    }
                });

            }

            // All tiles are posted from inside the loop, so there is no result to return.
            return null;
        }


        @Override
        protected void onPostExecute(Bitmap result) {
        }
    }

}
