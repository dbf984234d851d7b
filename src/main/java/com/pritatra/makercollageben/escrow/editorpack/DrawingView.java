/*
 * Collects a single-finger stroke into Utils.PointBuffer while painting it onto an offscreen
 * bitmap the size of the display, and shows that bitmap with the live path on top. Touch events
 * flow from onTouchEvent to touch_start, touch_move or touch_up, and each is followed by
 * invalidate so onDraw repaints. In effect modes 1, 2 and 3, the end of a stroke sets isTouchUp,
 * stores the editor's frame bitmap in Utils.bmp and starts that mode's calculateGesturePoint task.
 * While isTouchUp holds, onDraw paints nothing, and the next touch-down swaps in an empty
 * offscreen bitmap.
 */
package com.pritatra.makercollageben.escrow.editorpack;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.Display;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.pritatra.makercollageben.escrow.BitmapUtils.Utils;
import com.pritatra.makercollageben.escrow.gesture.GesturePoint;

import java.util.ArrayList;

public class DrawingView extends ImageView {

	private Bitmap mBitmap;

	private Canvas mCanvas;
	private Path mPath;

	private Paint mBitmapPaint, mPaint;
	Context mcontext;

	/**
	 * Minimum move in pixels along either axis before touch_move adds a curve segment, so tiny
	 * jitter does not add points to the path.
	 */
	private static final float TOUCH_TOLERANCE = 4;
	private float mX, mY;

	/**
	 * Set by setPaintColor; zero switches onDraw to the branch that shows only the bitmap and
	 * skips the live path.
	 */
	int colorCode = 0;
    /**
     * Mode 0 is plain drawing; modes 1, 2 and 3 pick the splash, redeye and blemish values from
     * Utils and decide which task touch_up starts.
     */
    int effectMode = 0;

	/**
	 * The context must be an Activity, because it is cast to one to read the display size for the
	 * offscreen bitmap.
	 */
	public DrawingView(Context c,int mode) {
		super(c);

		mcontext = c;
		mPath = new Path();
		mBitmapPaint = new Paint();
		mBitmapPaint.setColor(Color.RED);

		effectMode = mode;

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(20);
		mPaint.setXfermode(null);
		mPaint.setAlpha(0xff);

		// Index 1 makes colorCode white, so by default colorCode is non-zero and onDraw draws the
		// path.
		setPaintColor(1);

		final Display mDisplay = ((Activity) mcontext).getWindowManager()
				.getDefaultDisplay();

		mBitmap = Bitmap.createBitmap(mDisplay.getWidth(),
				mDisplay.getHeight(), Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(mBitmap);
	}

	/**
	 * Only index 0 keeps the Utils.mpaintColor entry, and any positive index becomes white; in
	 * modes 1 to 3 the stroke color comes from the mode's Utils value with a 4-pixel normal blur,
	 * and colorCode only steers onDraw.
	 */
	public void setPaintColor(int index) {
		colorCode = Utils.mpaintColor[index];

		if (index > 0) {
			colorCode = Color.WHITE;
		}

	    if(effectMode == 1){
	    	mPaint.setMaskFilter(new BlurMaskFilter(4, BlurMaskFilter.Blur.NORMAL));
	    	mPaint.setStrokeWidth(Utils.splashstrokeWidth);
	    	mPaint.setColor(Utils.splashcolor);
	    }else if(effectMode == 2){
	    	mPaint.setMaskFilter(new BlurMaskFilter(4, BlurMaskFilter.Blur.NORMAL));
	    	mPaint.setColor(Utils.redeyecolor);
	    }else if(effectMode == 3){
	    	mPaint.setMaskFilter(new BlurMaskFilter(4, BlurMaskFilter.Blur.NORMAL));
	    	mPaint.setColor(Utils.blemishcolor);
	    }else{
	    	mPaint.setColor(colorCode);
	    }
	}

	/**
	 * In mode 3 the argument is the stroke width in pixels itself; in other modes it indexes
	 * Utils.mstrokeWidth.
	 */
	public void setStroke(int index) {
		if (effectMode==3) {
			mPaint.setStrokeWidth(index);
		} else {
			mPaint.setStrokeWidth(Utils.mstrokeWidth[index]);
		}

	}

       boolean isTouchUp = false;
	@Override
	public void onDraw(Canvas canvas) {

           // After an effect stroke ends, the view stops painting until the next touch-down clears
           // isTouchUp.
           if(isTouchUp)
               return;

		if (colorCode == 0) {

			// The CLEAR mode stays on mPaint, so the following touch_move calls draw the path onto
			// mCanvas as erasing.
			mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);

		} else {

			mPaint.setXfermode(null);
			canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
			canvas.drawPath(mPath, mPaint);
		}

	}

	private void touch_start(float x, float y) {
		mPath.reset();
		mPath.moveTo(x, y);
		mX = x;
		mY = y;


        // A fresh bitmap drops the previous effect stroke; the old one is recycled first to free
        // its pixels.
        if(isTouchUp){
        	final Display mDisplay = ((Activity) mcontext).getWindowManager().getDefaultDisplay();
        	int mwidth  = mDisplay.getWidth();
        	int mheight = mDisplay.getHeight();
        	mBitmap.recycle();
        	mBitmap = Bitmap.createBitmap(mwidth,mheight, Bitmap.Config.ARGB_8888);
    		mCanvas = new Canvas(mBitmap);

        }
		isTouchUp = false;
	}

	private void touch_move(float x, float y) {
		float dx = Math.abs(x - mX);
		float dy = Math.abs(y - mY);

		// With mX = 10 and x = 16, dx is 6, so a quadratic segment is added with control point at
		// x 10, ending at the midpoint x 13; smaller moves leave the path and the anchor
		// unchanged.
		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
			mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
			mX = x;
			mY = y;

		}

		// The whole path is redrawn onto mCanvas at every move, even when no segment was added.
		mCanvas.drawPath(mPath, mPaint);

	}

	private void touch_up() {
		// Extends the path to the last accepted point so the stretch after the last midpoint is
		// drawn too.
		mPath.lineTo(mX, mY);
		// commit the path to our offscreen
		mCanvas.drawPath(mPath, mPaint);
		// SCREEN stays on mPaint only until the next onDraw that gets past isTouchUp, since that
		// sets its own transfer mode.
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
		mPath.reset();

		if (effectMode == 1) {
            isTouchUp = true;
            // Utils.bmp is set before the task starts; Utils.PointBuffer already holds this
            // stroke's points from onTouchEvent.
            Utils.bmp = ImageEditorActivity.getFrameBitmap();
			new SplashEffect.calculateGesturePoint().execute();
		}
		if (effectMode == 2) {
            isTouchUp = true;
            Utils.bmp = ImageEditorActivity.getFrameBitmap();
			new RedEyeEffect.calculateGesturePoint().execute();
		}
		if (effectMode == 3) {
            isTouchUp = true;
            Utils.bmp = ImageEditorActivity.getFrameBitmap();
			new Blemish.calculateGesturePoint().execute();
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

                    // Each touch-down starts a new list, so the buffer holds only the current
                    // stroke; ACTION_UP adds no point.
                    Utils.PointBuffer  = new ArrayList<GesturePoint>();
                    Utils.PointBuffer.add(new GesturePoint(x,y));
			touch_start(x, y);
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
                    Utils.PointBuffer.add(new GesturePoint(x,y));
			touch_move(x, y);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			touch_up();
			invalidate();
			break;
		}
		// Returning true keeps this view receiving the move and up events of the gesture.
		return true;
	}

}
