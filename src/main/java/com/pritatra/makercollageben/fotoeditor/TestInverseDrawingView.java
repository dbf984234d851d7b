/*
 * An ImageView overlay that lets finger strokes reveal one bitmap through another. Each stroke is
 * drawn with a BitmapShader: in normal mode the view shows the erase bitmap and strokes paint the
 * fill bitmap, and inversePaint swaps both roles. Finished strokes are kept as PathModel entries,
 * redrawn on every onDraw and moved between paths and undonePaths for undo and redo. inversePaint,
 * inverse-mode drawing and updatePaintAlpha read both bitmaps, which come only from setBitmaps.
 */
package com.pritatra.makercollageben.fotoeditor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.pritatra.makercollageben.drawView.PathModel;

import java.util.ArrayList;

public class TestInverseDrawingView extends ImageView {

	private Bitmap mBitmap;
	private Canvas mCanvas;
	private Path mPath;
	private Paint mBitmapPaint;

	private Paint fillPaint;
	public int height;
	public int width;
	int blurSize = 20;
	int brushSize = 20;
	int eraserSize = 20;
	public int paintAlpha = 255;
	public boolean isInverse;
	/**
	 * Completed strokes in draw order; each keeps its own Paint so its shader and alpha can be
	 * changed later.
	 */
	private ArrayList<PathModel> paths = new ArrayList<PathModel>();
	private ArrayList<PathModel> undonePaths = new ArrayList<PathModel>();

	Context context;

	public TestInverseDrawingView(Activity context) {
		super(context);
		DisplayMetrics metrics = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		
		this.context = context;
		mPath = new Path();

		mBitmapPaint = new Paint();
		setLayerType(View.LAYER_TYPE_HARDWARE, mBitmapPaint);
		mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(mBitmap);
		
		fillPaint = new Paint();
		fillPaint.setColor(Color.WHITE);
		fillPaint.setStyle(Paint.Style.STROKE);
		fillPaint.setStrokeWidth(brushSize);
		fillPaint.setStrokeCap(Paint.Cap.ROUND);
		
		fillPaint.setMaskFilter(new BlurMaskFilter(blurSize, BlurMaskFilter.Blur.NORMAL));
		
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if(isInverse){
			  // In inverse mode the fill bitmap is drawn unscaled at the view's top-left, beneath
			  // the strokes.
			  canvas.drawBitmap(fillBMp, 0, 0,null);
		}
		
		for (PathModel d : paths) {
			canvas.drawPath(d.path, d.p);
		}
		// mPath is the stroke still being drawn; it is shown with fillPaint until touch_up stores
		// it.
		canvas.drawPath(mPath, fillPaint);

	}

	private float mX, mY;
	private static final float TOUCH_TOLERANCE = 4;

	private void touch_start(float x, float y) {
		mPath.moveTo(x, y);
		mX = x;
		mY = y;
	}

	private void touch_move(float x, float y) {

		float dx = Math.abs(x - mX);
		float dy = Math.abs(y - mY);
		// Moves under 4 px on both axes are ignored. Each accepted move curves from the last point
		// toward the midpoint: for example, last (10,10) and new (20,10) add a quad with control
		// (10,10) ending at (15,10), which smooths the line.
		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
			mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
			mX = x;
			mY = y;
			mCanvas.drawPath(mPath, fillPaint);
		}

	}

	private void touch_up() {
		mPath.lineTo(mX, mY);
		// A fresh Paint is built per stroke so later changes to fillPaint do not alter strokes
		// already stored.
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(brushSize);
		
		
		if (!isInverse) {
			paint.setShader(fillBMPshader);
		} else {
			paint.setShader(eraseBMPShader);
		}
		
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setMaskFilter(new BlurMaskFilter(blurSize,
				BlurMaskFilter.Blur.NORMAL));

		mCanvas.drawPath(mPath, paint);
		paths.add(new PathModel(mPath, paint));
		// A new Path is needed because the stored PathModel keeps a reference to the old one.
		mPath = new Path();
	}
	

	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		float x = event.getX();
		float y = event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			touch_start(x, y);
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			
			touch_move(x, y);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			
			touch_up();
			invalidate();
			break;
		}
		// Returning true keeps the MOVE and UP events of the gesture coming to this view.
		return true;
		
	}

	
	
	public void resetPath(boolean save) {

		mPath.reset();

	}
 
	public void inversePaint() {
		if (!isInverse) {
			this.setImageBitmap(fillBMp);
		} else {
			
			this.setImageBitmap(eraseBmp);
		}
		isInverse = !isInverse;

		// Every stored stroke is re-shaded with the bitmap it should now reveal and given the
		// current paintAlpha, so old strokes follow the new mode.
		for (PathModel p : paths) {
			if (!isInverse) {
				mCanvas.drawBitmap(eraseBmp, 0, 0, null);
				p.p.setShader(new BitmapShader(fillBMp,
						Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
				p.p.setAlpha(paintAlpha);
			} else {
				mCanvas.drawBitmap(fillBMp, 0, 0, null);
				p.p.setAlpha(paintAlpha);
				p.p.setShader(new BitmapShader(eraseBmp,
						Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
			}
		}
		if (!isInverse) {
			fillPaint.setShader(fillBMPshader);
		} else {
			fillPaint.setShader(eraseBMPShader);
		}
		invalidate();
	}

	public void onClickRedo() {
		
		if (undonePaths.size() > 0) {
			paths.add(undonePaths.remove(undonePaths.size() - 1));
			invalidate();
		}
	}

	public void onClickUndo() {

		if (paths.size() > 0) {
			// The removed stroke gets the shader of the current mode, and keeps it if it is later
			// redone.
			if (isInverse) {
				paths.get(paths.size() - 1).p
						.setShader(new BitmapShader(eraseBmp,
								Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
			} else {
				paths.get(paths.size() - 1).p
						.setShader(new BitmapShader(fillBMp,
								Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
			}

			undonePaths.add(paths.remove(paths.size() - 1));
			invalidate();
		}

	}

	public void setBrushSize(int size) {
		brushSize = size;
		fillPaint.setStrokeWidth(brushSize);
	}

	public void setHardnessSize(int size) {
		blurSize = size;
		fillPaint.setMaskFilter(new BlurMaskFilter(blurSize, BlurMaskFilter.Blur.NORMAL));
	}

	Bitmap fillBMp;
	private BitmapShader fillBMPshader;

	Bitmap eraseBmp;
	private BitmapShader eraseBMPShader;

	public void setBitmaps(Bitmap fillBitmap, Bitmap eraseBitmap) {
		this.fillBMp =  fillBitmap;
		this.eraseBmp = eraseBitmap;
	
		fillBMPshader = new BitmapShader(fillBMp, Shader.TileMode.REPEAT,
				Shader.TileMode.REPEAT);
		eraseBMPShader = new BitmapShader(eraseBitmap, Shader.TileMode.REPEAT,
				Shader.TileMode.REPEAT);
		// Flipping first makes inversePaint flip back, so the mode stays the same while the image,
		// stored strokes and live brush are rebuilt from the new bitmaps.
		isInverse = !isInverse;
		inversePaint();
		invalidate();
	}
	
	public void updatePaintAlpha() {
		for (PathModel p : paths) {
			// Only inverse mode re-applies alpha here; in normal mode strokes get paintAlpha at
			// the next inversePaint.
			if (isInverse) {
				mCanvas.drawBitmap(fillBMp, 0, 0, null);
				p.p.setAlpha(paintAlpha);
				p.p.setShader(new BitmapShader(eraseBmp,Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
			} 
		}
		invalidate();
	}

}
