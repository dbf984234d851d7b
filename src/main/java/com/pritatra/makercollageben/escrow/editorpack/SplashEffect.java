package com.pritatra.makercollageben.escrow.editorpack;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.pritatra.makercollageben.escrow.BitmapUtils.Utils;
import com.pritatra.makercollageben.escrow.gesture.GesturePoint;

/**
 * Colour splash: the frame turns grey, and the brush brings the colour back (setMode(true)) or
 * takes it away again (setMode(false)).
 */
public class SplashEffect {

    static ImageView view;
    static Bitmap colour, grey;
    static boolean free = true;

    /** Keeps the frame in Utils.tempbitmap as the colour copy and shows its grey copy. */
    public SplashEffect(Context context, ImageView iv) {
        view = iv;
        colour = Utils.tempbitmap;
        grey = new LightenEffect(context).setSaturation(0);
        free = true;
        view.setImageBitmap(grey);
    }

    public void setMode(boolean freeColor) {
        free = freeColor;
    }

    /** A copy of base with src painted along Utils.PointBuffer in a round brush of that width. */
    static Bitmap brush(Bitmap base, Bitmap src, float width) {
        Bitmap out = base.copy(Bitmap.Config.ARGB_8888, true);
        Path path = new Path();
        for (GesturePoint g : Utils.PointBuffer) {
            if (path.isEmpty()) path.moveTo(g.x, g.y);
            path.lineTo(g.x, g.y);
        }
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setShader(new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(width);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setStrokeJoin(Paint.Join.ROUND);
        new Canvas(out).drawPath(path, p);
        return out;
    }

    public static class calculateGesturePoint extends AsyncTask<Void, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(Void... params) {
            return brush(Utils.bmp, free ? colour : grey, Utils.splashstrokeWidth);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            view.setImageBitmap(result);
        }
    }
}
