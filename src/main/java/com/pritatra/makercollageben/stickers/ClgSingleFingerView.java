/*
 * Draws one bitmap through a matrix built from a centre, a scale and an angle, and changes those
 * three from touches. onDraw rebuilds the matrix on every pass, and the touch code reuses it to
 * find the handle and to test hits, so touches are judged against the last drawn placement. A
 * press on the handle starts turning and scaling, a press on the bitmap starts dragging, and any
 * other press is declined.
 */
package com.pritatra.makercollageben.stickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * One sticker over its parent: one finger drags it, the round handle at its
 * lower right corner turns and scales it about its centre.
 */
public class ClgSingleFingerView extends View {
    /**
     * The drawn handle has radius HANDLE / 2, but a press within the full HANDLE distance of the
     * corner counts as on it.
     */
    private static final float HANDLE = 36f;
    private final Bitmap bitmap;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    /**
     * cx of -1 marks a centre not yet placed; the start values are taken when the handle is
     * pressed.
     */
    private float cx = -1, cy, scale = 1f, angle, lastX, lastY, startDist, startAngle, startScale, startRot;
    private int mode; // 0 none, 1 drag, 2 turn and scale
    private boolean editable = true;

    public ClgSingleFingerView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
    }

    /** Shows or hides the corner handle (hidden while the collage is saved). */
    public void setEditable(boolean editable) {
        this.editable = editable;
        invalidate();
    }

    /**
     * Where the bitmap's lower right corner lands on screen under the matrix of the last draw.
     */
    private float[] corner() {
        float[] p = {bitmap.getWidth(), bitmap.getHeight()};
        matrix.mapPoints(p);
        return p;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cx < 0) {
            cx = getWidth() / 2f;
            cy = getHeight() / 2f;
        }
        // Centre to origin, scale, turn, then move to (cx, cy), so scale and turn happen about the
        // bitmap's centre; a 100x50 bitmap at scale 2, angle 0 and centre (300, 200) has its
        // corner at (400, 250).
        matrix.reset();
        matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        matrix.postScale(scale, scale);
        matrix.postRotate(angle);
        matrix.postTranslate(cx, cy);
        canvas.drawBitmap(bitmap, matrix, paint);
        if (editable) {
            float[] c = corner();
            paint.setColor(Color.rgb(255, 152, 0));
            canvas.drawCircle(c[0], c[1], HANDLE / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float x = e.getX(), y = e.getY();
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = corner();
                float[] p = {x, y};
                Matrix inv = new Matrix();
                // Maps the touch back into bitmap pixels so the hit test works at any turn; the
                // 0.1 scale floor keeps the matrix invertible.
                matrix.invert(inv);
                inv.mapPoints(p);
                // The handle is checked first, so it wins where it overlaps the bitmap.
                if (editable && Math.hypot(x - c[0], y - c[1]) <= HANDLE) {
                    mode = 2;
                    startDist = (float) Math.hypot(x - cx, y - cy);
                    startAngle = (float) Math.toDegrees(Math.atan2(y - cy, x - cx));
                    startScale = scale;
                    startRot = angle;
                } else if (p[0] >= 0 && p[1] >= 0 && p[0] <= bitmap.getWidth() && p[1] <= bitmap.getHeight()) {
                    mode = 1;
                } else {
                    mode = 0;
                    // Declining the press means the rest of that gesture does not come to this
                    // view.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == 1) {
                    cx += x - lastX;
                    cy += y - lastY;
                } else if (mode == 2 && startDist > 0) {
                    // Scale follows the finger's distance from the centre against that at the
                    // press: 100 px at scale 1, then 150 px, gives 1.5; the startDist check avoids
                    // dividing by zero for a press right on the centre.
                    scale = Math.max(0.1f, startScale * (float) Math.hypot(x - cx, y - cy) / startDist);
                    angle = startRot + (float) Math.toDegrees(Math.atan2(y - cy, x - cx)) - startAngle;
                }
                invalidate();
                break;
            default:
                // Up, cancel and any other action end the gesture.
                mode = 0;
        }
        // Kept for every event, the press included, so the first move's step is measured from the
        // press.
        lastX = x;
        lastY = y;
        return true;
    }
}
