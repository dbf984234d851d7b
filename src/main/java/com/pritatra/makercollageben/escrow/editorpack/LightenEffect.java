package com.pritatra.makercollageben.escrow.editorpack;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.pritatra.makercollageben.escrow.BitmapUtils.Utils;

/**
 * The slider tools. Each result is made from the picture in Utils.tempbitmap when this was made,
 * so moving the slider again starts over rather than piling up.
 */
public class LightenEffect {

    private final Bitmap src;

    public LightenEffect(Context context) {
        src = Utils.tempbitmap;
    }

    /** 50 leaves the picture as it is; each step adds 2 to the colour channels (0 takes 100). */
    public Bitmap doBrightness(int progress) {
        float v = (progress - 50) * 2;
        return apply(new ColorMatrix(new float[]{1, 0, 0, 0, v, 0, 1, 0, 0, v, 0, 0, 1, 0, v, 0, 0, 0, 1, 0}));
    }

    /** Scales the channels about mid grey by progress / 50, so 50 leaves the picture as it is. */
    public Bitmap adjustedContrast(int progress) {
        float c = progress / 50f, t = 128 * (1 - c);
        return apply(new ColorMatrix(new float[]{c, 0, 0, 0, t, 0, c, 0, 0, t, 0, 0, c, 0, t, 0, 0, 0, 1, 0}));
    }

    /** 0 is grey, 1 the picture as it is, above 1 stronger colours. */
    public Bitmap setSaturation(float value) {
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(value);
        return apply(cm);
    }

    /** The grey picture with depth times red, green and blue added to its channels. */
    public Bitmap createSepiaToningEffect(int depth, double red, double green, double blue) {
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        cm.postConcat(new ColorMatrix(new float[]{1, 0, 0, 0, (float) (depth * red), 0, 1, 0, 0,
                (float) (depth * green), 0, 0, 1, 0, (float) (depth * blue), 0, 0, 0, 1, 0}));
        return apply(cm);
    }

    /** Sharpens through ImageHelper's 3x3 convolution, more strongly the higher the progress. */
    public Bitmap sharpenImage(int progress) {
        double weight = 9 + (100 - progress) / 5.0;
        ImageHelper config = new ImageHelper(ImageHelper.SIZE);
        config.applyConfig(new double[][]{{0, -2, 0}, {-2, weight, -2}, {0, -2, 0}});
        config.Factor = weight - 8;
        return ImageHelper.computeConvolution3x3(src, config);
    }

    private Bitmap apply(ColorMatrix cm) {
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint p = new Paint();
        p.setColorFilter(new ColorMatrixColorFilter(cm));
        new Canvas(out).drawBitmap(src, 0, 0, p);
        return out;
    }
}
