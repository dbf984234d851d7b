package com.pritatra.makercollageben.escrow.BitmapUtils;

import android.content.Context;
import android.graphics.Bitmap;

import com.pritatra.makercollageben.AndroidUtils;

/** Blurs pictures. */
public class PIPUtils {

    public PIPUtils(Context context) {
    }

    /** A new picture, each pixel the mean of the square of side 2 * radius + 1 around it. */
    public Bitmap fastblur(Bitmap sentBitmap, int radius) {
        int w = sentBitmap.getWidth(), h = sentBitmap.getHeight();
        int[] pix = AndroidUtils.bitmapToIntArray(sentBitmap), t = new int[w * h];
        box(pix, t, w, h, radius);
        box(t, pix, h, w, radius);
        return Bitmap.createBitmap(pix, w, h, Bitmap.Config.ARGB_8888);
    }

    // Averages along each row of in (w wide, h rows) and writes the rows as columns of out.
    private static void box(int[] in, int[] out, int w, int h, int r) {
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                int a = 0, rr = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, x - r); k <= Math.min(w - 1, x + r); k++, n++) {
                    int c = in[y * w + k];
                    a += c >>> 24;
                    rr += c >> 16 & 255;
                    g += c >> 8 & 255;
                    b += c & 255;
                }
                out[x * h + y] = a / n << 24 | rr / n << 16 | g / n << 8 | b / n;
            }
    }
}
