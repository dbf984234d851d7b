package com.pritatra.makercollageben;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/** Lays colours and paper textures over a photo; the photo itself is left as it is. */
public class BitmapUtils {

    /** A copy of the photo with the colour (its alpha sets how strongly) painted over it. */
    public Bitmap mergeBitmapColorEffect(Bitmap bitmap, int color) {
        Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(out).drawColor(color);
        return out;
    }

    /** A copy of the photo with the paper multiplied into it; a clear paper leaves it unchanged. */
    public Bitmap mergeBitmapEffect(Bitmap bitmap, Bitmap paper) {
        Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Paint p = new Paint();
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        new Canvas(out).drawBitmap(paper, 0, 0, p);
        return out;
    }
}
