package com.pritatra.makercollageben;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the touched view with one finger, so the shape-mask screen's photo can be shifted under
 * the mask.
 */
public class TouchListener implements View.OnTouchListener {
    private float lastX, lastY;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            v.setTranslationX(v.getTranslationX() + event.getRawX() - lastX);
            v.setTranslationY(v.getTranslationY() + event.getRawY() - lastY);
        }
        lastX = event.getRawX();
        lastY = event.getRawY();
        return true;
    }
}
