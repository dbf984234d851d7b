/*
 * Queries MediaStore for videos whose stored path lies under the output folder, sorted by
 * descending _ID, and binds the cursor to a grid through MyVideoCursorAdapter, which receives this
 * activity as its delete callback. The same callback shows the empty-state text both at start-up,
 * when the cursor has no rows, and whenever the adapter calls it.
 */
package com.pritatra.makercollageben;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pritatra.makercollageben.adapter.MyVideoCursorAdapter;
import com.pritatra.makercollageben.utils.Utils;
import com.pritatra.makercollageben.utils.onDeleteItemOnClick;

/**
 * Saved collages: the videos in the app's output folder, two per row, newest first; says so when
 * there are none.
 */
public class MyCollageActivity extends Activity implements onDeleteItemOnClick {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collage);
        ImageLoader imageLoader = ImageLoader.getInstance();
        // ImageLoader is a process-wide singleton, so init runs only on the first visit.
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME},
                MediaStore.Video.Media.DATA + " like ?",
                new String[]{Utils.getOutputFolder().getAbsolutePath() + "/%"},
                MediaStore.Video.Media._ID + " DESC");
        ((GridView) findViewById(R.id.gvVideos)).setAdapter(
                new MyVideoCursorAdapter(this, R.layout.item_my_collage, cursor, imageLoader, this));
        if (cursor.getCount() == 0) {
            onClicked();
        }
    }

    @Override
    public void onClicked() {
        // Only makes the text visible; nothing here hides it again.
        findViewById(R.id.tvNoVideo).setVisibility(View.VISIBLE);
    }
}
