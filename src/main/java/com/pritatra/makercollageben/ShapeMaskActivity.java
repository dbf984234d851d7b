/*
 * Lets the user choose a shape mask from the app's assets, lays it as a white overlay over the
 * current edited image, and saves the combined view. onCreate shows the frame bitmap and lists
 * category thumbnails from ShapeMaskThumb through addThumbsToHs. Tapping a category lists the
 * masks in the ShapeMask subfolder at the same position through addMasksToHs. Tapping a mask
 * decodes it to fit the screen and draws it into ivMask. The inverse button and the seek bar
 * change that overlay, and apply copies rl_content into Utils.tempbitmap. folderName, names and
 * hMinus are shared by these steps and are overwritten at each level.
 */
package com.pritatra.makercollageben;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.SlidingDrawer;

import com.pritatra.makercollageben.escrow.BitmapUtils.BitmapCompression;
import com.pritatra.makercollageben.escrow.BitmapUtils.Utils;
import com.pritatra.makercollageben.escrow.editorpack.ImageEditorActivity;

import java.io.IOException;

public class ShapeMaskActivity extends Activity implements
		OnSeekBarChangeListener {
	/**
	 * Asset file names for the current level: the ShapeMaskThumb listing, or one ShapeMask
	 * subfolder's listing after a category tap. Thumbnail tags index into this array.
	 */
	String[] names;
	/**
	 * Screen size in pixels, used as the bound when a full-size mask is decoded.
	 */
	int w, h;
	ImageView ivMask, ivImage;
	SlidingDrawer sd;
	LinearLayout ll;
	HorizontalScrollView hs;
	String folderName;
	/**
	 * hMinus is the side of each square thumbnail cell. addThumbsToHs sets it, and addMasksToHs
	 * reuses it.
	 */
	int margin, hMinus;
	/**
	 * Last decoded full-size mask. It stays null until a mask is tapped, and the inverse button
	 * checks this.
	 */
	Bitmap mask;
	/**
	 * doBack is true at category level and false while one category's masks are listed. isInverse
	 * records which drawing ivMask currently holds.
	 */
	boolean doBack = true, isInverse;
	RelativeLayout rl_content;
	int bmHeight, bmWidth;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow()
				.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_shape_mask);

		ivMask = (ImageView) findViewById(R.id.iv_mask);
		SeekBar sb = (SeekBar) findViewById(R.id.seekBar1);

		sb.incrementProgressBy(5);
		// The listener is registered before setProgress, so this starting progress reaches ivMask
		// through onProgressChanged.
		sb.setOnSeekBarChangeListener(this);
		sb.setProgress(200);

		sd = (SlidingDrawer) findViewById(R.id.slidingDrawer1);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		w = metrics.widthPixels;
		h = metrics.heightPixels;

		ivImage = (ImageView) findViewById(R.id.ivImage);
		ivImage.setImageBitmap(ImageEditorActivity.getFrameBitmap());
		ivImage.setOnTouchListener(new TouchListener());

		// Utils.tempbitmap must already hold a bitmap when this activity starts.
		bmWidth = Utils.tempbitmap.getWidth();
		bmHeight = Utils.tempbitmap.getHeight();

		hs = (HorizontalScrollView) findViewById(R.id.horizontalScrollView1);
		ll = (LinearLayout) findViewById(R.id.llh);

		folderName = "ShapeMaskThumb";
		names = getNames(folderName);

		rl_content = (RelativeLayout) findViewById(R.id.rl_content);

		new addThumbsToHs().execute();

		// Button Inverse
		final Button button = (Button) findViewById(R.id.btn_inverse);
		Button btn_apply = (Button) findViewById(R.id.btn_apply);
		btn_apply.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Captures rl_content as it is drawn, with the image and mask overlay together,
				// into Utils.tempbitmap for the caller. The cache is enabled only around this
				// copy.
				rl_content.setDrawingCacheEnabled(true);
				Utils.tempbitmap = Bitmap.createBitmap(rl_content
						.getDrawingCache());
				rl_content.setDrawingCacheEnabled(false);
				setResult(Activity.RESULT_OK);
				finish();
			}
		});

		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Inverse does nothing until a mask has been picked.
				if (mask == null) {
					return;
				}
				// Each drawing method sets isInverse, so repeated taps alternate between the two
				// drawings.
				if (!isInverse) {
					ivMask.setImageBitmap(maskInvertImage(mask));
				} else {
					ivMask.setImageBitmap(maskImage(mask));
				}
			}
		});
	}

	/**
	 * Lists an asset folder. On IOException the trace is printed and null is returned.
	 */
	public String[] getNames(String folderName) {
		String str[] = null;
		try {
			str = getAssets().list(folderName);
		} catch (IOException e) {

			e.printStackTrace();
		}
		return str;
	}

	@Override
	public void onBackPressed() {
		// At mask level, back rebuilds the category strip and hides the drawer instead of leaving
		// the activity.
		if (doBack) {
			super.onBackPressed();
		} else {
			doBack = true;
			ll.removeAllViews();
			folderName = "ShapeMaskThumb";
			names = getNames(folderName);
			sd.setVisibility(View.GONE);
			new addThumbsToHs().execute();
		}
	}

	/**
	 * Builds the category strip. Each thumbnail's tag is its position in names, so it can be
	 * matched to a ShapeMask subfolder.
	 */
	class addThumbsToHs extends AsyncTask<Void, Void, Void> {
		Bitmap bmp = null;
		int tag;

		@Override
		public Void doInBackground(Void... params) {
			if (Looper.myLooper() == null)
				Looper.prepare();

			final Options options = new Options();
			options.inJustDecodeBounds = true;

			BitmapFactory.decodeResource(getResources(),
					R.drawable.hs_image_border, options);
			
			// Only the bounds of the border drawable are read, and its width sets the cell size.
			// On short screens, Utils.height below 1000, it shrinks by 15, for example 120 to 105.
			hMinus = options.outWidth;
			
			if (Utils.height < 1000) {
				hMinus -= 15;
			}

			for (final String fileName : names) {

				// Decoding and view creation both run in this runnable on the UI thread, so bmp is
				// read right after it is set. Runnables run in posting order, so tag i pairs with
				// names[i].
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						try {
							bmp = AndroidUtils.decodeAsset(getApplicationContext(),
									folderName + "/" + fileName, null);
						} catch (IOException e1) {
							e1.printStackTrace();
						}

						LinearLayout layout = new LinearLayout(
								getApplicationContext());
						layout.setLayoutParams(new LinearLayout.LayoutParams(hMinus,
								hMinus));
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout
								.getLayoutParams();
						params.setMargins(5, 5, 5, 5);
						layout.setLayoutParams(params);

						layout.setBackgroundResource(R.drawable.hs_image_border);
						layout.setGravity(Gravity.CENTER);
						layout.setPadding(1, 1, 1, 1);
						ImageView imageView = new ImageView(
								getApplicationContext());
						imageView
								.setLayoutParams(new ViewGroup.LayoutParams(hMinus, hMinus));
						imageView
								.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
						imageView.setImageBitmap(bmp);
						imageView.setTag(tag);
						tag++;
						imageView.setOnClickListener(onThumbClick);
						layout.addView(imageView);
						ll.addView(layout);
					}
				});
			}
			return null;
		}
	}

	OnClickListener onThumbClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			ll.removeAllViews();
			// The category's position is used to index the ShapeMask listing. Both asset folders
			// must therefore list their categories in the same order.
			int tag = Integer.parseInt(v.getTag() + "");
			try {
				folderName = getAssets().list("ShapeMask")[tag];
				names = getNames("ShapeMask" + "/" + folderName);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Set before the mask strip is built, so back returns to the categories.
			doBack = false;
			new addMasksToHs().execute();
		}
	};

	/**
	 * Unlike addThumbsToHs, this task decodes the thumbnails on the worker thread and posts only
	 * view creation to the UI thread.
	 */
	private class addMasksToHs extends AsyncTask<Void, Void, Void> {
		Bitmap bmp;
		int sampleSize;
		int tag;

		@Override
		public Void doInBackground(Void... params) {

			if (Looper.myLooper() == null)
				Looper.prepare();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			try {

				// Only the first file's bounds are read. The sample size computed from them is
				// applied to every mask in the folder.
				AndroidUtils.decodeAsset(getApplicationContext(),
						"ShapeMask" + "/" + folderName + "/" + names[0], options);
				
				// If reading the bounds fails, sampleSize stays 0, which BitmapFactory treats as
				// 1, giving full resolution.
				sampleSize = options.inSampleSize = BitmapCompression.calculateInSampleSize(options, hMinus, hMinus);

			} catch (IOException e) {
				e.printStackTrace();
			}

			BitmapFactory.Options options2 = new BitmapFactory.Options();
			options2.inSampleSize = sampleSize;

			for (String fileName : names) {

				try {
					bmp = AndroidUtils.decodeAsset(getApplicationContext(),
							"ShapeMask" + "/" + folderName + "/" + fileName, options2);

				} catch (IOException e) {
					e.printStackTrace();
				}

				// keep this thumbnail, bmp is overwritten by the next decode
				final Bitmap thumb = bmp;

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						LinearLayout layout = new LinearLayout(
								getApplicationContext());
						layout.setLayoutParams(new LinearLayout.LayoutParams(hMinus,
								hMinus));
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout
								.getLayoutParams();
						params.setMargins(5, 5, 5, 5);
						layout.setLayoutParams(params);

						layout.setBackgroundResource(R.drawable.hs_image_border);
						layout.setGravity(Gravity.CENTER);
						layout.setPadding(1, 1, 1, 1);
						ImageView imageView = new ImageView(
								getApplicationContext());
						imageView
								.setLayoutParams(new ViewGroup.LayoutParams(hMinus, hMinus));
						imageView
								.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
						imageView.setImageBitmap(thumb);
						// The tag counter lives in the task, so positions restart at 0 for each
						// folder and match names.
						imageView.setTag(tag);
						tag++;
						imageView.setOnClickListener(onMaskClick);
						layout.addView(imageView);
						ll.addView(layout);
					}
				});
			}

			return null;
		}
	}

	OnClickListener onMaskClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int tag = Integer.parseInt(v.getTag() + "");
			sd.setVisibility(View.VISIBLE);
			try {
				final Options options = new Options();
				options.inJustDecodeBounds = true;
				// This first pass only fills the bounds in options. The second pass decodes the
				// mask scaled to fit the screen width and the height minus 100.
				mask = AndroidUtils.decodeAsset(getApplicationContext(),
						"ShapeMask" + "/" + folderName + "/" + names[tag], options);
				options.inSampleSize = BitmapCompression.calculateInSampleSize(options, w, h - 100);
				options.inJustDecodeBounds = false;

				mask = AndroidUtils.decodeAsset(getApplicationContext(),
						"ShapeMask" + "/" + folderName + "/" + names[tag], options);
				// A newly picked mask always starts in the non-inverted drawing.
				ivMask.setImageBitmap(maskImage(mask));
			} catch (IOException e) {

				e.printStackTrace();
			}
		}
	};

	/**
	 * Fills a canvas of the mask's size with white, then DST_OUT removes white wherever the mask
	 * has alpha. A mask pixel with alpha 255 becomes clear and shows the image beneath, alpha 0
	 * stays opaque white, and partial alpha gives partial white.
	 */
	public Bitmap maskImage(Bitmap alphaMask) {
		Bitmap result = Bitmap.createBitmap(alphaMask.getWidth(),
				alphaMask.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas mCanvas = new Canvas(result);
		mCanvas.drawARGB(0, 0, 0, 0);// add this line to set transparent
		mCanvas.drawColor(Color.WHITE);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		mCanvas.drawBitmap(alphaMask, 0f, 0f, paint);
		isInverse = false;
		return result;
	}

	/**
	 * Same white fill, but DST_IN keeps white only where the mask has alpha. Alpha 255 stays white
	 * and alpha 0 becomes clear, which is the reverse of maskImage.
	 */
	public Bitmap maskInvertImage(Bitmap alphaMask) {
		Bitmap result = Bitmap.createBitmap(alphaMask.getWidth(),
				alphaMask.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas mCanvas = new Canvas(result);
		mCanvas.drawARGB(0, 0, 0, 0);// add this line to set transparent
		mCanvas.drawColor(Color.WHITE);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		mCanvas.drawBitmap(alphaMask, 0f, 0f, paint);
		isInverse = true;
		return result;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// The slider's progress sets the overlay's opacity.
		ivMask.setAlpha(progress);
	}

	/**
	 * Only progress changes matter, so the start of a drag needs no action.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * Nothing needs to happen when a drag ends.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

}
