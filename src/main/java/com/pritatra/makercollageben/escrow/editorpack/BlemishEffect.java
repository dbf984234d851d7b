package com.pritatra.makercollageben.escrow.editorpack;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;

import com.pritatra.makercollageben.escrow.BitmapUtils.PIPUtils;
import com.pritatra.makercollageben.escrow.BitmapUtils.Utils;

/**
 * Blurs pieces of the frame held in Utils.tempbitmap when it is made.
 */
public class BlemishEffect {

    Context context;
    Bitmap source;

    public BlemishEffect(Context c) {
        context = c;
        source = Utils.tempbitmap;
    }

    /** The part of the frame under r, blurred by radius. */
    public Bitmap fastblur(RectF r, int radius) {
        Bitmap part = Bitmap.createBitmap(source, (int) r.left, (int) r.top, (int) r.width(), (int) r.height());
        return new PIPUtils(context).fastblur(part, radius);
    }
}
