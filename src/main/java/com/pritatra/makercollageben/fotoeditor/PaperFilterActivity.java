/*
 * Lets the user lay a paper-texture effect over the frame bitmap taken from ImageEditorActivity,
 * then brush parts of it away or back on. The plain image sits in iv, and a TestInverseDrawingView
 * overlay in the same FrameLayout shows the blended result. A background task fills a strip with
 * one thumbnail per entry of Utils.mPaperResId. Tapping a thumbnail blends that paper into the
 * image and hands both bitmaps to the overlay. Undo, redo, brush settings and an opacity seek bar
 * all act on the overlay, and Apply snapshots the stacked FrameLayout into Utils.tempbitmap before
 * finishing with RESULT_OK.
 */
package com.pritatra.makercollageben.fotoeditor;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.pritatra.makercollageben.BitmapUtils;
import com.pritatra.makercollageben.R;
import com.pritatra.makercollageben.escrow.BitmapUtils.BitmapCompression;
import com.pritatra.makercollageben.escrow.BitmapUtils.Utils;
import com.pritatra.makercollageben.escrow.editorpack.ImageEditorActivity;
import com.pritatra.makercollageben.escrow.editorpack.PhotoThumb;

public class PaperFilterActivity extends Activity implements OnClickListener, OnSeekBarChangeListener {
	TestInverseDrawingView dv;
	ImageView iv;
	private FrameLayout fl_main;

	public LinearLayout llPaperResult;
	PhotoThumb photoThumb;
	public Bitmap bitmap;
	int brushSize = 20;
	int hMinus;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paper_filter);
		
		findViewById(R.id.close_btn).setOnClickListener(this);
		((Button)findViewById(R.id.brush_btn)).setOnClickListener(this);
		findViewById(R.id.undo_btn).setOnClickListener(this);
		findViewById(R.id.redo_btn).setOnClickListener(this);
		findViewById(R.id.apply_btn).setOnClickListener(this);
		
		 iv = (ImageView) findViewById(R.id.ivpaper);
		 
		 llPaperResult = (LinearLayout) findViewById(R.id.llpaperthumbs);
		 llPaperResult.removeAllViews();
		 
		 bitmap = ImageEditorActivity.getFrameBitmap();
		 // Seeds the shared bitmap with the unedited frame, so it holds the input unless Apply
		 // replaces it.
		 Utils.tempbitmap = bitmap;
		 iv.setImageBitmap(bitmap);
		 
		 photoThumb = new PhotoThumb(this,ThumbnailUtils.extractThumbnail(bitmap,100, 100));
		 // The task reads bitmap and photoThumb, so both must be set before it starts.
		 new addPaperThumbToHs().execute();

		 // The overlay is added after iv in fl_main, so it draws on top of the plain image and
		 // both end up in the Apply snapshot.
		 dv = new TestInverseDrawingView(this);
		 dv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		 
		 FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
		 lp.gravity = Gravity.CENTER;
		 dv.setLayoutParams(lp);
		 
		 fl_main = (FrameLayout)findViewById(R.id.fl_main);
  		 fl_main.addView(dv);
  		 
  		 SeekBar sk = (SeekBar)findViewById(R.id.seekBar1);
		 
		 sk.setOnSeekBarChangeListener(this);
		 // This is set after the listener is attached, so it runs onProgressChanged and pushes
		 // alpha 255 to the overlay. The overlay's stroke list is still empty then, so
		 // updatePaintAlpha reads no bitmaps.
		 sk.setProgress(255);
	}

	OnSeekBarChangeListener hardnessListener = new OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Inverts the slider into a blur radius: progress 20 gives radius 1 (hardest edge) and
			// progress 0 gives 21. With the dialog capping max at 20, the radius never reaches 0.
			hardnessSize = 21 - progress;
			dv.setHardnessSize(hardnessSize);
		}
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {}
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {}
	};

	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.close_btn){
			setResult(RESULT_CANCELED);
			finish();
		}else if(id == R.id.apply_btn){
			setResult(RESULT_OK);
			// Captures what is on screen (the image plus the overlay and its strokes) rather than
			// the source bitmap.
			Utils.tempbitmap = getFrameBitmap();
			finish();
		}else if(id == R.id.undo_btn){
			dv.onClickUndo();
		}else if(id == R.id.redo_btn){
			dv.onClickRedo();
		}else if(id == R.id.brush_btn){
			showPopup(v);
		}
	}
	private void showPopup(View v) {

		PopupWindow popupWindow = new PopupWindow(this);
		View view = getLayoutInflater().inflate(R.layout.popup_line_popup, null);
		popupWindow.setContentView(view);
        popupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        
    	// An empty background drawable is what lets this focusable PopupWindow close on a touch
    	// outside it.
    	Drawable bkground = new BitmapDrawable();
        popupWindow.setBackgroundDrawable(bkground);
        LinearLayout ll1 = (LinearLayout) view.findViewById(R.id.ll1);
        LinearLayout ll2 = (LinearLayout) view.findViewById(R.id.ll2);
        
        ll1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openDialog();
			}
		});
        
        ll2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dv.inversePaint();
			}
		});
        int location[]=new int[2];
        v.getLocationOnScreen(location);
        Log.d("main", "V.x: "+  location[0]+"  "+location[1]);
        popupWindow.showAsDropDown(v, -35,5);
	}
	
	int hardnessSize = 20;
	OnSeekBarChangeListener sizeListener = new OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			brushSize = progress;
			dv.setBrushSize(progress);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	};

	private Bitmap getFrameBitmap() {
		Bitmap b = null;
		fl_main.setDrawingCacheEnabled(true);
		// The copy is made before the cache is turned off, because disabling the drawing cache
		// drops the cached bitmap.
		b = Bitmap.createBitmap(fl_main.getDrawingCache());
		fl_main.setDrawingCacheEnabled(false);
		return b;
	}

	private class addPaperThumbToHs extends AsyncTask<Void, Void, Bitmap> {

		@Override
		public void onPreExecute() {
		}

		@Override
		public Bitmap doInBackground(Void... params) {
			// inJustDecodeBounds reads only the border drawable's size without loading its pixels.
			// Its width becomes the square thumbnail side, trimmed by 15 when Utils.height is
			// under 1000.
			BitmapFactory.Options option = new BitmapFactory.Options();
			option.inJustDecodeBounds = true;

			BitmapFactory.decodeResource(getResources(),R.drawable.hs_image_border, option);

			hMinus = option.outWidth;
			 if(Utils.height < 1000)hMinus = hMinus -15;
			for (int i = 0; i < Utils.mPaperResId.length; i++) {
				final int idd = i;
				final Bitmap finalBitmap;
				 // Index 0 is the no-paper choice and shows the unfiltered image; every other
				 // index gets a paper preview from PhotoThumb.
				 if(i==0){
					 
					 finalBitmap = ThumbnailUtils.extractThumbnail(bitmap,hMinus, hMinus);
				 }else{
					  finalBitmap = photoThumb.getPaperSketchThumb(i);
					 
				 }
				// Thumbnails are built off the main thread, but views may only be added on it, so
				// each one is posted separately and appears as soon as it is ready.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						final LinearLayout ll = new LinearLayout(getApplicationContext());
						LinearLayout.LayoutParams paramsLL = new LinearLayout.LayoutParams(hMinus,hMinus);
						paramsLL.setMargins(5, 5, 5, 5);
						ll.setLayoutParams(paramsLL);
						ll.setBackgroundResource(R.drawable.hs_image_border);
						ll.setGravity(Gravity.CENTER);
						ll.setPadding(1,1, 1, 1);

						ImageView img = new ImageView(getApplicationContext());
						img.setLayoutParams(new ViewGroup.LayoutParams(hMinus,hMinus));
						img.setScaleType(ImageView.ScaleType.FIT_XY);
						img.setImageBitmap(finalBitmap);
						// The index tag is how onPaperclickListener finds the matching entry in
						// Utils.mPaperResId.
						img.setTag(Integer.valueOf(idd));
						ll.addView(img);

						img.setOnClickListener(onPaperclickListener);
						llPaperResult.addView(ll);
					}
				});
			}
			return null;
		}

		@Override
		public void onPostExecute(Bitmap result) {

		}
	}
	View.OnClickListener onPaperclickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			final int position = Integer.parseInt(((v.getTag()) + ""));
			BitmapUtils bitmapUtils = new BitmapUtils();
			// Choice 0 hides the overlay so only the plain image in iv shows; the merge below
			// still runs.
			if (position == 0) {
				dv.setVisibility(View.INVISIBLE);
			} else {
				dv.setVisibility(View.VISIBLE);
			}
			// The paper resource is decoded downsampled toward the image size, then scaled to
			// exactly bitmap's width and height so the two can be blended pixel for pixel.
			merged = bitmapUtils.mergeBitmapEffect(bitmap, Bitmap.createScaledBitmap(
							BitmapCompression.decodeSampledBitmapFromResource(getResources(),Utils.mPaperResId[position], bitmap.getWidth(),bitmap.getHeight()), 
							bitmap.getWidth(),
							bitmap.getHeight(), false));
			
			if(dv.isInverse) dv.setImageBitmap(bitmap);
			else dv.setImageBitmap(merged);
			
			// fill is the original and erase is the blend. In normal mode strokes paint the
			// original back through the effect, and in inverse mode they paint the effect onto the
			// original.
			dv.setBitmaps(bitmap, merged);
		}
	};

	Bitmap merged;
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

		// paintAlpha is stored before updatePaintAlpha runs so the stroke paints pick up the new
		// value; setAlpha fades the whole overlay image as well.
		dv.paintAlpha = progress;
		dv.setAlpha(progress);
		dv.updatePaintAlpha();
	}	
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
	

	
	public void openDialog(){
		final Dialog dialog = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		View view = getLayoutInflater().inflate(R.layout.size_dialog, null);
		dialog.setContentView(view);
		
		SeekBar sk = (SeekBar) view.findViewById(R.id.size_seekBar);
		SeekBar hardnessSK = (SeekBar) view.findViewById(R.id.hardness_seekBar);
		

		// The stored radius is turned back into a slider position with the same 21-minus rule.
		// This runs before the listener is set, so it does not feed back.
		hardnessSK.setProgress( 21 - hardnessSize);
		
		sk.setOnSeekBarChangeListener(sizeListener);
		hardnessSK.setOnSeekBarChangeListener(hardnessListener);
		
		
		// Set after sizeListener is attached, so a value that differs from the slider's current
		// one pushes the brush size to the overlay.
		sk.setProgress(brushSize);

		hardnessSK.setMax(20);

		((Button)view.findViewById(R.id.buttonOk)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}
	
}
