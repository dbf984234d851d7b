/*
 * Shows a grid of stickers and returns the tapped one as a bitmap. Each list is built from two
 * sources: the image assets in one category subfolder of "stickers", then the files in the app's
 * internal Stickers/folderName directory. onCreate and each category button rebuild the shared
 * list, set up the image loader and attach a fresh ImageAdapter, whose getView reads that list to
 * fill square cells. Tapping a cell decodes the image into the static bmp and finishes with
 * RESULT_OK, so the caller reads the bitmap from bmp rather than from intent data.
 */
package com.pritatra.makercollageben.stickers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.pritatra.makercollageben.AndroidUtils;
import com.pritatra.makercollageben.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class CollageStickerGridActivity extends Activity implements
OnItemClickListener, OnClickListener
{

	/**
	 * Universal Image Loader singleton, set up by initImageLoader before the adapter's getView
	 * uses it.
	 */
	public ImageLoader imageLoader;
	GridView gv ;
	ImageAdapter adapter = null;
	/**
	 * Backs the grid: asset entries come first and internal-storage files after them, so the first
	 * names.length positions line up with names.
	 */
	ArrayList<HsItem >list= new ArrayList<HsItem>();
	ArrayList<HsItem >list2= new ArrayList<HsItem>();
	ArrayList<HsItem >list3= new ArrayList<HsItem>();
	/**
	 * Static so the selected bitmap is still reachable after this activity finishes; it keeps its
	 * last value between launches.
	 */
	public static Bitmap bmp = null;
	/**
	 * Asset paths of the current category, each already prefixed with its folder by getNames.
	 */
	String names[];
	DisplayImageOptions optsFull, optsThumb;
	int width;
	int pos = 0;
	Button back, apply, animal, baby, birthday;
	int w, h;
	DisplayMetrics metrics;
	String folders[];
	/**
	 * Name of the internal-storage subfolder, taken from the launching intent's "folderName"
	 * extra.
	 */
	String folderName;
	@Override
	public void onStart()
	{
		super.onStart();
	}
	@Override
	public void onStop()
	{
		super.onStop();
	}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// keep the screen on
		setContentView(R.layout.lay_sticker_grid);
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		w = metrics.widthPixels;
		h = metrics.heightPixels;
		Intent in = getIntent();
		try
		{
			// The category buttons later index this listing at 0, 1 and 2, so the stickers asset
			// folder needs at least three subfolders.
			folders = getAssets().list("stickers");
		}
		catch (IOException e)
		{
		}
		folderName = in.getStringExtra("folderName");
	
		back = (Button) findViewById(R.id.btnBack);
		animal = (Button) findViewById(R.id.btn_animal);
		baby = (Button) findViewById(R.id.btn_baby);
		birthday = (Button) findViewById(R.id.btn_birth);
		apply = (Button) findViewById(R.id.btnApply);
		apply.setOnClickListener(this);
		animal.setOnClickListener(this);
		baby.setOnClickListener(this);
		birthday.setOnClickListener(this);
		// Marks the first category as selected, matching the folders[0] content loaded below.
		animal.setBackgroundResource(R.drawable.animal_presed);
		back.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});
		list.clear();
		names = getNames("stickers/"+folders[0]);
		for (String name : names)
		{
			list.add(new HsItem("assets://" + name, true));
		}

		// This directory does not depend on the category, so every category shows the same stored
		// files after its assets; creating it first lets listFiles return an empty array rather
		// than null.
		File dir = new File(getFilesDir() + "/Stickers/"+folderName);
		if (!dir.exists())
		{
			dir.mkdirs(); 
		}
		File[] listFile = dir.listFiles();
		for (File file : listFile)
		{
			list.add(new HsItem("file://"+file.getAbsolutePath(), true));
		}
		
		
		// The loader must be initialised before the adapter is attached, because getView calls
		// displayImage on it.
		initImageLoader();
		imageLoader = ImageLoader.getInstance();
		gv = (GridView) findViewById(R.id.gridView1);
		adapter = new ImageAdapter(CollageStickerGridActivity.this);
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onBackPressed()
	{
		finish();
	}

	/**
	 * Lists an asset directory and returns each entry as a full asset path, e.g. dir "stickers/x"
	 * with entry "a.png" gives "stickers/x/a.png", ready for decodeAsset.
	 */
	private String[] getNames(String dir)
	{
		String[] fileNames = null;
		try
		{
			fileNames = getAssets().list(dir);
		}
		catch (IOException e1)
		{
			e1.printStackTrace();
		}
		for (int i = 0; i < fileNames.length; i++)
		{
			fileNames[i] = dir + "/" + fileNames[i];
		}
		return fileNames;
	}

	/**
	 * optsFull keeps images at their original size, while optsThumb scales them to the target
	 * view; both use ARGB_4444, which stores half as many bytes per pixel as ARGB_8888.
	 */
	private void initImageLoader()
	{
		optsFull = new DisplayImageOptions.Builder().cacheOnDisk(true).imageScaleType(ImageScaleType.NONE).showImageOnLoading(0)
				.bitmapConfig(Bitmap.Config.ARGB_4444).build();
		optsThumb = new DisplayImageOptions.Builder().cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.ARGB_4444)
				.build();
		// optsThumb becomes the default options, and a WeakMemoryCache lets the garbage collector
		// drop cached bitmaps under memory pressure.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(optsThumb).memoryCache(new WeakMemoryCache()).build();
		ImageLoader.getInstance().init(config);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		HsItem item = list.get(position);
		pos = position;
		adapter.notifyDataSetChanged();
		if (item.isAvailable)
		{
			try
			{
				// For positions past the asset entries, names[position] throws an index exception,
				// and the catch decodes the stored file from its path instead. For example, with
				// 10 assets, position 12 is the third stored file.
				bmp = AndroidUtils.decodeAsset(this, names[position], null);
			}
			catch (Exception e)
			{
				String tempUri = item.path;
				tempUri = tempUri.replace("file://", "");
				bmp = BitmapFactory.decodeFile(tempUri);
			}
			// No data intent is attached; the result travels only through the static bmp.
			setResult(RESULT_OK);
			finish();
			 // Called after finish to replace the default exit animation with dialog_close.
			 overridePendingTransition(0, R.anim.dialog_close);
		}
	}

	private class ImageAdapter extends BaseAdapter
	{
		public Activity activity;
		private LayoutInflater inflater = null;
		int width;

		public class ViewHolder
		{
			 
			ImageView iv;
		
			LinearLayout ll_border;
		}

		public ImageAdapter(Activity a)
		{
			activity = a;
			inflater = activity.getLayoutInflater();
			// A quarter of the screen width, so four square cells fit across, e.g. 1080 px gives
			// 270 px cells.
			width = (activity.getResources().getDisplayMetrics().widthPixels) / 4;
		}

		

		@Override
		public int getCount()
		{
			return list.size();
		}

		@Override
		public Object getItem(int position)
		{
			return list.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Recycles convertView when the grid supplies one and keeps child lookups in a
			// ViewHolder tag, so findViewById runs only for newly inflated cells.
			View vi = convertView;
			ViewHolder holder;
			if (convertView == null)
			{
				holder = new ViewHolder();
				vi = inflater.inflate(R.layout.sub_sticker_img_raw, null);
				vi.setLayoutParams(new AbsListView.LayoutParams(width, width));
				holder.ll_border = (LinearLayout) vi.findViewById(R.id.ll_border);
				holder.iv = (ImageView) vi.findViewById(R.id.ivpip_tiny);
				holder.iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				
				vi.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) vi.getTag();
			}
			HsItem item = list.get(position);
			// Every HsItem in this activity is created with isAvailable true, so this branch loads
			// with optsFull.
			if (item.isAvailable)
			{
				imageLoader.displayImage(item.path, holder.iv, optsFull);
			}
			else
			{
				imageLoader.displayImage(item.path, holder.iv, optsThumb);
			}
			return vi;
		}
	}

	@Override
	public void onClick(View v)
	{
		// Each category branch repeats onCreate's rebuild: highlight its button, refill list from
		// folders[0], [1] or [2] plus the stored files, and attach a new adapter.
		if (v== animal)
		{
			animal.setBackgroundResource(R.drawable.animal_presed);
			baby.setBackgroundResource(R.drawable.baby_unpresed);
			birthday.setBackgroundResource(R.drawable.birthday_unpresed);
			list.clear();
			names = getNames("stickers/"+folders[0]);
			for (String name : names)
			{
				list.add(new HsItem("assets://" + name, true));
			}

			File dir = new File(getFilesDir() + "/Stickers/"+folderName);
			if (!dir.exists())
			{
				dir.mkdirs(); 
			}
			File[] listFile = dir.listFiles();
			for (File file : listFile)
			{
				list.add(new HsItem("file://"+file.getAbsolutePath(), true));
			}
			initImageLoader();
			imageLoader = ImageLoader.getInstance();
			gv = (GridView) findViewById(R.id.gridView1);
			adapter = new ImageAdapter(CollageStickerGridActivity.this);
			gv.setAdapter(adapter);
			// The list was cleared and refilled in place, so the grid is redrawn from the new
			// contents.
			adapter.notifyDataSetChanged();
		}
		else if (v== baby)
		{
			animal.setBackgroundResource(R.drawable.animal_unpresed);
			baby.setBackgroundResource(R.drawable.baby_presed);
			birthday.setBackgroundResource(R.drawable.birthday_unpresed);
			list.clear();
			names = getNames("stickers/"+folders[1]);
			for (String name : names)
			{
				list.add(new HsItem("assets://" + name, true));
			}

			File dir = new File(getFilesDir() + "/Stickers/"+folderName);
			if (!dir.exists())
			{
				dir.mkdirs(); 
			}
			File[] listFile = dir.listFiles();
			for (File file : listFile)
			{
				list.add(new HsItem("file://"+file.getAbsolutePath(), true));
			}
			initImageLoader();
			imageLoader = ImageLoader.getInstance();
			gv = (GridView) findViewById(R.id.gridView1);
			adapter = new ImageAdapter(CollageStickerGridActivity.this);
			gv.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
		else if (v== birthday)
		{
			animal.setBackgroundResource(R.drawable.animal_unpresed);
			baby.setBackgroundResource(R.drawable.baby_unpresed);
			birthday.setBackgroundResource(R.drawable.birthday_presed);
			list.clear();
			names = getNames("stickers/"+folders[2]);
			for (String name : names)
			{
				list.add(new HsItem("assets://" + name, true));
			}

			File dir = new File(getFilesDir() + "/Stickers/"+folderName);
			if (!dir.exists())
			{
				dir.mkdirs(); 
			}
			File[] listFile = dir.listFiles();
			for (File file : listFile)
			{
				list.add(new HsItem("file://"+file.getAbsolutePath(), true));
			}
			initImageLoader();
			imageLoader = ImageLoader.getInstance();
			gv = (GridView) findViewById(R.id.gridView1);
			
			adapter = new ImageAdapter(CollageStickerGridActivity.this);
			gv.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
		else if (v==apply)
		{
			setResult(RESULT_OK);
			finish();
		}
	}
	
}
