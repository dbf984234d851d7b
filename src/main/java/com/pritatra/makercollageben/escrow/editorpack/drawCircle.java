package com.pritatra.makercollageben.escrow.editorpack;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import com.pritatra.makercollageben.escrow.BitmapUtils.PIPUtils;
import com.pritatra.makercollageben.escrow.BitmapUtils.Utils;

/**
 * Focus overlay: the sharp frame (Utils.bmp) shows inside a rectangle or circle over the blurred
 * copy beneath; a white outline marks the shape until it is hidden.
 */
public class drawCircle extends View {

    boolean isRect, hideRect;
    RectF rect = new RectF();
    Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);

    public drawCircle(Context context, int width, int height, boolean isRect) {
        super(context);
        this.isRect = isRect;
        line.setStyle(Paint.Style.STROKE);
        line.setStrokeWidth(3);
        line.setColor(Color.WHITE);
    }

    /** The blurred copy of Utils.bmp. */
    public Bitmap fastblur(int radius) {
        return new PIPUtils(getContext()).fastblur(Utils.bmp, radius);
    }

    /** The shape's left, top, width and height. */
    public void setRect(int x, int y, int w, int h) {
        rect.set(x, y, x + w, y + h);
        invalidate();
    }

    public void sethideRect(boolean hide) {
        hideRect = hide;
        invalidate();
    }

    /** Takes the size the photo's frame gives it and asks for none of its own. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path shape = new Path();
        if (isRect) shape.addRect(rect, Path.Direction.CW);
        else shape.addCircle(rect.centerX(), rect.centerY(), Math.min(rect.width(), rect.height()) / 2, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(shape);
        canvas.drawBitmap(Utils.bmp, 0, 0, null);
        canvas.restore();
        if (!hideRect) canvas.drawPath(shape, line);
    }
}
