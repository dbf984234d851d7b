package com.pritatra.makercollageben.escrow.editorpack;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.edmodo.cropper.CropImageView;
import com.pritatra.makercollageben.escrow.BitmapUtils.Utils;

/** Turns and mirrors Utils.tempbitmap, and sets the crop view's ratio. */
public class RotationAdjust {

    public RotationAdjust(Context context) {
    }

    /** Utils.tempbitmap turned a quarter: 1 to the right, 2 to the left. */
    public static Bitmap RotateBitmap(int direction) {
        Matrix m = new Matrix();
        m.postRotate(direction == 1 ? 90 : -90);
        return transform(m);
    }

    /** Utils.tempbitmap mirrored: 1 upside down, 2 left to right. */
    public Bitmap flipImage(int type) {
        Matrix m = new Matrix();
        if (type == 1) m.preScale(1, -1);
        else m.preScale(-1, 1);
        return transform(m);
    }

    /** Fixes the crop frame to the "w:h" of Utils.cropArr[i]; an entry without ':' frees it. */
    public static void cropView(int i, CropImageView view) {
        String[] wh = Utils.cropArr[i].split(":");
        view.setFixedAspectRatio(wh.length == 2);
        if (wh.length == 2) view.setAspectRatio(Integer.parseInt(wh[0]), Integer.parseInt(wh[1]));
    }

    private static Bitmap transform(Matrix m) {
        Bitmap b = Utils.tempbitmap;
        return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
    }
}
