/*
 * Two-pass decode: the first pass reads only the picture's size, the second decodes at the
 * power-of-two sample size worked out from it.
 */
package com.pritatra.makercollageben.escrow.BitmapUtils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Decodes pictures no larger than needed. */
public class BitmapCompression {

    /** The largest power of two that keeps both sides at least the requested size. */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // Doubles while the halved size still meets both requests: 4000×3000 asked at 1000×1000
        // gives 2, since at 4 the height would be 750.
        while (options.outWidth / (inSampleSize * 2) >= reqWidth
                && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With bounds only, this call gives no bitmap; it just fills outWidth and outHeight.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // Must be reset, or the second call would also return no bitmap.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }
}
