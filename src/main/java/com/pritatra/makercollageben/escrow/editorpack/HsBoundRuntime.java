/*
 * Builds the cells of horizontal option strips in code, one cell per call for a given position.
 * Each builder reads an icon or a text from a Utils array at that position, makes mContext the
 * click listener of the clickable view and appends that view to the caller's list, so the caller
 * can reach each cell by its creation index. Five builders wrap the cell with a divider image in
 * an outer wrap-content layout and return the wrapper, while the thumbnail and crop-text builders
 * return the cell itself.
 */
package com.pritatra.makercollageben.escrow.editorpack;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.pritatra.makercollageben.R;
import com.pritatra.makercollageben.escrow.BitmapUtils.Utils;

import java.util.ArrayList;

public class HsBoundRuntime {

	/**
	 * Used both to create views and as the click listener, so it must implement
	 * View.OnClickListener, or each builder throws ClassCastException at the cast.
	 */
	Context mContext;

	public HsBoundRuntime(Context c) {
		mContext = c;
	}

	/**
	 * Returns a fixed 100 by 100 pixel cell holding Utils.mThumbResId[position], center-cropped to
	 * fill it; here the image view, not the cell, is made clickable and added to mThumbListImage.
	 */
	public LinearLayout HSinitThumbList(int position,
			ArrayList<ImageView> mThumbListImage) {

		LinearLayout lstSingleThumb = new LinearLayout(mContext);
		LayoutParams thumbParams = new LayoutParams(100, 100);
		lstSingleThumb.setLayoutParams(thumbParams);
		lstSingleThumb.setGravity(Gravity.CENTER);

		ImageView lstThumbImage = new ImageView(mContext);
		lstThumbImage.setImageResource(Utils.mThumbResId[position]);
		lstThumbImage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		lstThumbImage.setScaleType(ScaleType.CENTER_CROP);
		lstThumbImage.setOnClickListener((View.OnClickListener) mContext);
		lstSingleThumb.addView(lstThumbImage);
		mThumbListImage.add(lstThumbImage);

		return lstSingleThumb;
	}

	/**
	 * Returns a text cell whose label is Utils.cropArr[position], so position must be a valid
	 * index there.
	 */
	public LinearLayout  HSCropList(int position, ArrayList<LinearLayout> mListLayoutCos) {

		LinearLayout lstCropImage = new LinearLayout(mContext);
		LayoutParams cropImageParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lstCropImage.setGravity(Gravity.CENTER);
		lstCropImage.setLayoutParams(cropImageParams);

		TextView lstTitleText = new TextView(mContext);
		lstTitleText.setText(Utils.cropArr[position]);
		lstTitleText.setTextColor(Color.WHITE);
		lstTitleText.setTypeface(Typeface.DEFAULT_BOLD);
		
		// getDimension already returns pixels for the current density, so the size is applied with
		// COMPLEX_UNIT_PX to avoid scaling it a second time.
		float txtTitleSize=mContext.getResources().getDimension(R.dimen.txt);
		lstTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtTitleSize);
		lstTitleText.setPadding(5, 5, 5, 5);
		lstCropImage.addView(lstTitleText);
				
		// Every cell built here starts with the crop_deselection background.
		lstCropImage.setBackgroundResource(R.drawable.crop_deselection);
		mListLayoutCos.add(lstCropImage);
		lstCropImage.setOnClickListener((View.OnClickListener) mContext);
		return lstCropImage;
	}

	/**
	 * Returns a wrapper holding a padded cell with the Utils.mStrokeSizer icon and a divider after
	 * it; the cell is what gets clicked and added to the list.
	 */
	public LinearLayout HSBlurStroke(int position,
			ArrayList<LinearLayout> mListLayoutCos) {

		LinearLayout lstCropImage = new LinearLayout(mContext);
		LayoutParams cropImageParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lstCropImage.setGravity(Gravity.CENTER);
		lstCropImage.setLayoutParams(cropImageParams);

		LinearLayout lstLinearLayout = new LinearLayout(mContext);
		LayoutParams LinearLayoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lstLinearLayout.setGravity(Gravity.CENTER);
		// The padding goes on the cell, not on the wrapper whose params are set next.
		lstCropImage.setPadding(5, 5, 5, 5);
		lstLinearLayout.setLayoutParams(LinearLayoutParams);

		ImageView lstBlurImage = new ImageView(mContext);
		lstBlurImage.setImageResource(Utils.mStrokeSizer[position]);
		lstCropImage.setOnClickListener((View.OnClickListener) mContext);
		lstCropImage.addView(lstBlurImage);

		ImageView lstSepImageView = new ImageView(mContext);
		lstSepImageView.setScaleType(ScaleType.CENTER_CROP);
		lstSepImageView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		lstSepImageView.setImageResource(R.drawable.crop_devider);
		lstCropImage.setBackgroundResource(R.drawable.crop_deselection);
		mListLayoutCos.add(lstCropImage);

		// Adding order fixes the layout: cell first, divider after it.
		lstLinearLayout.addView(lstCropImage);
		lstLinearLayout.addView(lstSepImageView);

		return lstLinearLayout;
	}

	/**
	 * The cell's width and the icon's height both come from the highlight_alpha_material_colored
	 * dimension, so the stroke icon sits in a square area, centered inside and only shrunk, never
	 * enlarged.
	 */
	public LinearLayout HSDrawStroke(int position,
			ArrayList<LinearLayout> mListLayoutCos) {

		LinearLayout lstCropImage = new LinearLayout(mContext);
		float lstCropScaledSize = mContext.getResources().getDimension(
				R.dimen.highlight_alpha_material_colored);
		// The float pixel size is truncated; 48.7 gives an icon height of 48.
		int lstcropScaleValue = (int) lstCropScaledSize;

		float lstCropSize = mContext.getResources().getDimension(
				R.dimen.highlight_alpha_material_colored);
		LayoutParams cropImageParams = new LayoutParams((int) lstCropSize,
				LayoutParams.MATCH_PARENT);
		lstCropImage.setGravity(Gravity.CENTER);
		lstCropImage.setLayoutParams(cropImageParams);

		LinearLayout lstLinearLayout = new LinearLayout(mContext);
		LayoutParams LinearLayoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lstLinearLayout.setGravity(Gravity.CENTER);
		lstLinearLayout.setLayoutParams(LinearLayoutParams);

		ImageView lstStrokeImage = new ImageView(mContext);
		lstStrokeImage.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, lstcropScaleValue));
		lstStrokeImage.setScaleType(ScaleType.CENTER_INSIDE);
		lstStrokeImage.setImageResource(Utils.mStrokeSizer[position]);
		lstCropImage.setOnClickListener((View.OnClickListener) mContext);
		lstCropImage.addView(lstStrokeImage);

		ImageView lstSepImageView = new ImageView(mContext);
		lstSepImageView.setScaleType(ScaleType.CENTER_CROP);
		lstSepImageView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		lstSepImageView.setImageResource(R.drawable.crop_devider);
		lstCropImage.setBackgroundResource(R.drawable.crop_deselection);
		mListLayoutCos.add(lstCropImage);

		lstLinearLayout.addView(lstCropImage);
		lstLinearLayout.addView(lstSepImageView);

		return lstLinearLayout;
	}

	/**
	 * Same layout as HSDrawStroke, but the cell width comes from highlight_alpha_material_dark
	 * while the icon height still uses highlight_alpha_material_colored, and the Utils.mDrawColor
	 * swatch is fit-centered.
	 */
	public LinearLayout HSDrawColor(int position,
			ArrayList<LinearLayout> mListLayoutCos) {

		LinearLayout lstCropImage = new LinearLayout(mContext);
		float lstCropScaledSize = mContext.getResources().getDimension(
				R.dimen.highlight_alpha_material_colored);
		int lstcropScaleValue = (int) lstCropScaledSize;

		float lstCropSize = mContext.getResources().getDimension(
				R.dimen.highlight_alpha_material_dark);
		LayoutParams cropImageParams = new LayoutParams((int) lstCropSize,
				LayoutParams.MATCH_PARENT);
		lstCropImage.setGravity(Gravity.CENTER);
		lstCropImage.setLayoutParams(cropImageParams);

		LinearLayout lstLinearLayout = new LinearLayout(mContext);
		LayoutParams LinearLayoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lstLinearLayout.setGravity(Gravity.CENTER);
		lstLinearLayout.setLayoutParams(LinearLayoutParams);

		ImageView lstStrokeImage = new ImageView(mContext);
		lstStrokeImage.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, lstcropScaleValue));
		lstStrokeImage.setImageResource(Utils.mDrawColor[position]);
		lstStrokeImage.setScaleType(ScaleType.FIT_CENTER);
		lstCropImage.setOnClickListener((View.OnClickListener) mContext);
		lstCropImage.addView(lstStrokeImage);

		ImageView lstSepImageView = new ImageView(mContext);
		lstSepImageView.setImageResource(R.drawable.crop_devider);
		lstSepImageView.setScaleType(ScaleType.CENTER_CROP);
		lstSepImageView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		lstCropImage.setBackgroundResource(R.drawable.crop_deselection);
		mListLayoutCos.add(lstCropImage);

		lstLinearLayout.addView(lstCropImage);
		lstLinearLayout.addView(lstSepImageView);

		return lstLinearLayout;
	}

	/**
	 * Builds the same padded icon cell and trailing divider as HSBlurStroke from
	 * Utils.mStrokeSizer, but leaves the divider at its default layout and scale type.
	 */
	public LinearLayout HSRedeyeStroke(int position,
			ArrayList<LinearLayout> mListLayoutCos) {

		LinearLayout lstCropImage = new LinearLayout(mContext);

		LayoutParams cropImageParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lstCropImage.setGravity(Gravity.CENTER);
		lstCropImage.setLayoutParams(cropImageParams);

		LinearLayout lstLinearLayout = new LinearLayout(mContext);
		LayoutParams LinearLayoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lstLinearLayout.setGravity(Gravity.CENTER);
		lstCropImage.setPadding(5, 5, 5, 5);
		lstLinearLayout.setLayoutParams(LinearLayoutParams);

		ImageView lstBlurImage = new ImageView(mContext);
		lstBlurImage.setImageResource(Utils.mStrokeSizer[position]);
		lstCropImage.setOnClickListener((View.OnClickListener) mContext);
		lstCropImage.addView(lstBlurImage);

		ImageView lstSepImageView = new ImageView(mContext);
		lstSepImageView.setImageResource(R.drawable.crop_devider);
		lstCropImage.setBackgroundResource(R.drawable.crop_deselection);
		mListLayoutCos.add(lstCropImage);

		lstLinearLayout.addView(lstCropImage);
		lstLinearLayout.addView(lstSepImageView);

		return lstLinearLayout;
	}

	/**
	 * Same structure as HSRedeyeStroke, with the icon taken from Utils.mCropShapeResId.
	 */
	public LinearLayout HSShapeCropList(int position,
			ArrayList<LinearLayout> mListLayoutCos) {

		LinearLayout lstCropImage = new LinearLayout(mContext);
		LayoutParams cropImageParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lstCropImage.setGravity(Gravity.CENTER);
		lstCropImage.setLayoutParams(cropImageParams);

		LinearLayout lstLinearLayout = new LinearLayout(mContext);
		LayoutParams LinearLayoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lstLinearLayout.setGravity(Gravity.CENTER);
		lstCropImage.setPadding(5, 5, 5, 5);
		lstLinearLayout.setLayoutParams(LinearLayoutParams);

		ImageView lstBlurImage = new ImageView(mContext);
		lstBlurImage.setImageResource(Utils.mCropShapeResId[position]);
		lstCropImage.setOnClickListener((View.OnClickListener) mContext);
		lstCropImage.addView(lstBlurImage);

		ImageView lstSepImageView = new ImageView(mContext);
		lstSepImageView.setImageResource(R.drawable.crop_devider);
		lstCropImage.setBackgroundResource(R.drawable.crop_deselection);
		mListLayoutCos.add(lstCropImage);

		lstLinearLayout.addView(lstCropImage);
		lstLinearLayout.addView(lstSepImageView);

		return lstLinearLayout;
	}

}
