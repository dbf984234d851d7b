package com.pritatra.makercollageben;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class AndroidUtils {

    /** The picture's ARGB pixels, row by row. */
    public static int[] bitmapToIntArray(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        return pixels;
    }

    /** Decodes the asset file at path with options, which may be null, and closes its stream. */
    public static Bitmap decodeAsset(Context context, String path, BitmapFactory.Options options)
            throws IOException {
        InputStream in = context.getAssets().open(path);
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();
        return bitmap;
    }
}
