/*
 * Moves and scales a shared Matrix from forwarded touch events and mirrors the result into
 * drawcircle as a rectangle, then fades the image view out and hides that rectangle after a delay.
 * Callers send touchstart on the first finger, pointerDown and pointerup for the second finger,
 * touchmove for moves and touchup at the end. iview and drawcircle must be set first, because
 * touchmove, touchstart and the fade path all use them. All state is static, so every caller
 * shares one matrix and one gesture.
 */
package com.pritatra.makercollageben.escrow.editorpack;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

public class FocusTouch {

	/**
	 * Recreated on each fade-out; touchstart cancels the pending hide only on the latest one.
	 */
	public static Handler mHandler;

	static drawCircle drawcircle;

	/**
	 * Matrix at the start of the current drag or zoom; each move rebuilds matrix from it so
	 * changes do not pile up.
	 */
	private static Matrix savedMatrix = new Matrix();
	public static Matrix matrix = new Matrix();

	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	private static float oldDist = 1f;
	private static int mode = NONE;

	private static float startRotation = 0f;
	private static float newRot = 0f;
	private static float[] lastEvent = null;

	static ImageView iview;

	public static void touchstart(View v, MotionEvent event) {
		savedMatrix.set(matrix);
		start.set(event.getX(), event.getY());
		mode = DRAG;
		lastEvent = null;
		drawcircle.sethideRect(false);
		if (mHandler != null) {
			mHandler.removeCallbacks(mUpdateTimeTask);
		}

	}

	public static void pointerDown(View v, MotionEvent event) {
		oldDist = spacing(event);
		// Below 10 pixels the fingers count as too close to zoom, which also keeps the later scale
		// ratio away from a tiny divisor.
		if (oldDist > 10f) {
			savedMatrix.set(matrix);
			midPoint(mid, event);
			mode = ZOOM;
		}

		lastEvent = new float[4];
		lastEvent[0] = event.getX(0);
		lastEvent[1] = event.getX(1);
		lastEvent[2] = event.getY(0);
		lastEvent[3] = event.getY(1);
		startRotation = rotation(event);
	}

	public static void touchup(View v, MotionEvent event) {

		animFadeOut();
	}

	public static void pointerup(View v, MotionEvent event) {
		// Later moves no longer change the matrix until the next touchstart, but they still update
		// the rectangle.
		mode = NONE;
		lastEvent = null;
	}

	public static void touchmove(View v, MotionEvent event) {

		if (mode == DRAG) {
			matrix.set(savedMatrix);
			matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
		} else if (mode == ZOOM) {
			float newDist = spacing(event);
			if (newDist > 10f) {
				matrix.set(savedMatrix);
				// With oldDist 100 and newDist 150 the scale is 1.5, applied about the finger
				// midpoint taken in pointerDown.
				float scale = (newDist / oldDist);
				matrix.postScale(scale, scale, mid.x, mid.y);
			}

			if (lastEvent != null && event.getPointerCount() == 2) {
				newRot = rotation(event);
				float r = newRot - startRotation;
				float[] values = new float[9];
				matrix.getValues(values);
				float tx = values[2];
				float ty = values[5];
				float sx = values[0];
				// Center estimate: half the view size times the x scale, offset by the matrix
				// translation.
				float xc = (iview.getWidth() / 2) * sx;
				float yc = (iview.getHeight() / 2) * sx;
				matrix.postRotate(r, tx + xc, ty + yc);
			}
		}

		float[] values = new float[9];
		matrix.getValues(values);
		float tx = values[2];
		float ty = values[5];
		float sx = values[0];
		float sy = values[4];
		// Scaled size of the view; a 300-pixel-wide view at sx 2 gives 600, passed with the
		// translation as the rectangle.
		float xc = (iview.getWidth()) * sx;
		float yc = (iview.getHeight()) * sy;
		Log.i("Zoom", tx + " " + ty + " " + xc + " " + yc);

		drawcircle.setRect((int) tx, (int) ty, (int) xc, (int) yc);

	}

	public static void setVisibility() {
		iview.setVisibility(View.INVISIBLE);
	}

	private static PointF start = new PointF();
	private static PointF mid = new PointF();

	private static float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	private static void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	// rotation is disabled: always reports zero degrees
	private static float rotation(MotionEvent event) {
		return (float) Math.toDegrees(0.0);
	}

	/**
	 * The fade waits 1 second and then runs for 2 seconds, the view is set invisible at once, and
	 * mUpdateTimeTask hides the rectangle 2 seconds later.
	 */
	public static void animFadeOut() {
		AlphaAnimation anime = new AlphaAnimation(1.0f, 0.0f);
		anime.setInterpolator(new AccelerateInterpolator());
		anime.setStartOffset(1000);
		anime.setDuration(2000);
		iview.startAnimation(anime);

		setVisibility();

		mHandler = new Handler();
		mHandler.postDelayed(mUpdateTimeTask, 2000);
	}

	public static Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			drawcircle.sethideRect(true);
			mHandler.removeCallbacks(mUpdateTimeTask);
		}
	};
}
