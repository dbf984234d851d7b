/*
 * Blurs the brush tool's frame and, off the main thread, paints the blurred pixels back only along
 * the current stroke. The constructor must run before a task does: it stores the context and view
 * in static fields that the static task reads, so the last Blemish made decides where every task's
 * result is shown.
 */
package com.pritatra.makercollageben.escrow.editorpack;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.pritatra.makercollageben.escrow.BitmapUtils.PIPUtils;
import com.pritatra.makercollageben.escrow.BitmapUtils.Utils;

/**
 * Blemish brush: where the stroke went, the frame is replaced by its blurred copy.
 */
public class Blemish {

    static Context context;
    static ImageView view;

    public Blemish(Context c, ImageView iv) {
        context = c;
        view = iv;
    }

    public static class calculateGesturePoint extends AsyncTask<Void, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap blurred = new PIPUtils(context).fastblur(Utils.bmp, 8);
            // The whole frame is blurred each run, and the stroke path then picks which parts of
            // it show.
            return SplashEffect.brush(Utils.bmp, blurred, Utils.BLUR_STROKE_WIDTH);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            view.setImageBitmap(result);
        }
    }
}
