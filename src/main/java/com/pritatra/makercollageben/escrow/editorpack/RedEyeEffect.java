/*
 * Repairs red eye in Utils.bmp on a background thread and shows the result in the view given to
 * the last constructor. The task first builds a fully corrected copy of the frame, then
 * SplashEffect.brush copies only the stroke's path from that copy onto the original, so pixels off
 * the stroke keep their colour.
 */
package com.pritatra.makercollageben.escrow.editorpack;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.pritatra.makercollageben.AndroidUtils;
import com.pritatra.makercollageben.escrow.BitmapUtils.Utils;

/**
 * Red-eye brush: under the stroke, pixels whose red is over 1.5 times the mean of green and blue get
 * that mean as their red.
 */
public class RedEyeEffect {

    static ImageView view;

    public RedEyeEffect(Context c, ImageView iv) {
        view = iv;
    }

    public static class calculateGesturePoint extends AsyncTask<Void, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap src = Utils.bmp;
            int w = src.getWidth(), h = src.getHeight();
            int[] px = AndroidUtils.bitmapToIntArray(src);
            for (int i = 0; i < px.length; i++) {
                int r = Color.red(px[i]), g = Color.green(px[i]), b = Color.blue(px[i]);
                // r > 0.75 * (g + b) is the same as red over 1.5 times the mean of green and blue;
                // for r=200, g=60, b=40 the limit is 75, so red becomes 50.
                if (r > 0.75f * (g + b)) {
                    px[i] = Color.argb(Color.alpha(px[i]), (g + b) / 2, g, b);
                }
            }
            // The copy has the frame's size, so brush's shader lines up with the original pixel
            // for pixel.
            Bitmap fixed = Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
            return SplashEffect.brush(src, fixed, Utils.DEFAULT_GESTURE_STROKE_WIDTH);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            view.setImageBitmap(result);
        }
    }
}
