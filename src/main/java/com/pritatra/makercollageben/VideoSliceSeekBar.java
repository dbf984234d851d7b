/*
 * Keeps thumb values in units of 0..max and maps them to x pixels inset by one thumb radius from
 * each side, so the thumbs are never clipped at the view's edges. A touch grabs the nearer thumb
 * on down and drags it on move; every change goes through the setters, which enforce the range and
 * gap, then notify the listener and redraw. A player calls videoPlayingProgress while playing and
 * removeVideoStatusThumb to hide the line.
 */
package com.pritatra.makercollageben;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar over 0..max with a left and a right thumb that a finger drags; the thumbs keep at least
 * the minimum gap between them. While a clip plays a line marks its position and the thumbs are
 * blocked.
 */
public class VideoSliceSeekBar extends View {
    public interface SeekBarChangeListener {
        void SeekBarValueChanged(int leftThumb, int rightThumb);
    }

    private static final int NONE = 0, LEFT = 1, RIGHT = 2;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private SeekBarChangeListener listener;
    /**
     * selected holds NONE, LEFT or RIGHT; playing is -1 while no line is drawn.
     */
    private int max, left, right, minDiff, selected = NONE, playing = -1;
    private boolean blocked;

    public VideoSliceSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12 dp in pixels, e.g. 36 px at density 3.
        radius = 12 * getResources().getDisplayMetrics().density;
    }

    public void setSeekBarChangeListener(SeekBarChangeListener listener) {
        this.listener = listener;
    }

    /** 1 while the left thumb is dragged, 2 for the right one, else 0. */
    public int getSelectedThumb() {
        return selected;
    }

    public int getLeftProgress() {
        return left;
    }

    public int getRightProgress() {
        return right;
    }

    /**
     * Existing thumb values are not clamped again here, so set the max before the thumbs.
     */
    public void setMaxValue(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgressMinDiff(int minDiff) {
        this.minDiff = minDiff;
    }

    public void setLeftProgress(int progress) {
        // Clamped to 0..right - minDiff: with right 5000 and minDiff 1000, a request of 4500 gives
        // 4000.
        left = Math.max(0, Math.min(progress, right - minDiff));
        changed();
    }

    public void setRightProgress(int progress) {
        // The upper bound wins when the two conflict: max 3000, left 2500 and minDiff 1000 give
        // min(3000, 3500) = 3000.
        right = Math.min(max, Math.max(progress, left + minDiff));
        changed();
    }

    /** Marks the playing position and blocks the thumbs until setSliceBlocked(false). */
    public void videoPlayingProgress(int progress) {
        playing = progress;
        blocked = true;
        invalidate();
    }

    public void setSliceBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public void removeVideoStatusThumb() {
        playing = -1;
        invalidate();
    }

    private void changed() {
        if (listener != null) {
            listener.SeekBarValueChanged(left, right);
        }
        invalidate();
    }

    private float xOf(int progress) {
        // max is taken as at least 1 so the division holds before setMaxValue is called.
        return radius + (getWidth() - 2 * radius) * progress / Math.max(1, max);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are consumed but ignored while blocked or before a max is set.
        if (blocked || max <= 0) {
            return true;
        }
        float x = event.getX();
        // The inverse of xOf: width 1072, radius 36 and max 10000 turn x = 536 into 5000; points
        // beyond the track give values outside the range, which the setters clamp.
        int progress = Math.round((x - radius) / (getWidth() - 2 * radius) * max);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float dl = Math.abs(x - xOf(left)), dr = Math.abs(x - xOf(right));
                // A thumb is grabbed only within two radii; the nearer one wins, and on a tie a
                // touch at or left of the left thumb takes LEFT, so overlapping thumbs can still
                // be pulled apart.
                selected = Math.min(dl, dr) > 2 * radius ? NONE
                        : dl < dr || (dl == dr && x <= xOf(left)) ? LEFT : RIGHT;
            // DOWN falls through to MOVE so the grabbed thumb jumps to the finger at once.
            case MotionEvent.ACTION_MOVE:
                if (selected == LEFT) {
                    setLeftProgress(progress);
                } else if (selected == RIGHT) {
                    setRightProgress(progress);
                }
                break;
            // Up, cancel and any other action release the thumb.
            default:
                selected = NONE;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setStrokeWidth(radius / 2);
        paint.setColor(Color.GRAY);
        canvas.drawLine(radius, y, getWidth() - radius, y, paint);
        paint.setColor(Color.rgb(255, 152, 0));
        canvas.drawLine(xOf(left), y, xOf(right), y, paint);
        canvas.drawCircle(xOf(left), y, radius, paint);
        canvas.drawCircle(xOf(right), y, radius, paint);
        if (playing >= 0) {
            paint.setColor(Color.WHITE);
            // The playing line spans the full height of the view.
            canvas.drawLine(xOf(playing), 0, xOf(playing), getHeight(), paint);
        }
    }
}
