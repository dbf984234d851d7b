/*
 * Binds each video row of a MediaStore cursor to a grid cell that shows a thumbnail, the display
 * name and a delete button. Each cell is a square sized from half the screen width measured once
 * in the constructor. bindView stores the row position in the cell and button tags. The click
 * handlers read that tag and move the shared cursor back to the row before reading its file path.
 * The cursor has moved on to other rows by then. Deleting asks for confirmation, while tapping a
 * cell opens VideoViewActivity with the file path.
 */
package com.pritatra.makercollageben.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.pritatra.makercollageben.MyCollageActivity;
import com.pritatra.makercollageben.R;
import com.pritatra.makercollageben.VideoViewActivity;
import com.pritatra.makercollageben.utils.onDeleteItemOnClick;

import java.io.File;

public final class MyVideoCursorAdapter extends ResourceCursorAdapter {
    Context ctx;
    /**
     * Screen width in pixels at construction time, used to size every cell.
     */
    int width;
    ImageLoader imageLoader;
    onDeleteItemOnClick onDeleteItemOnClick;

    public MyVideoCursorAdapter(Context context, int layout, Cursor c, ImageLoader imageLoader, onDeleteItemOnClick onDeleteItemOnClick) {
        super(context, layout, c);
        ctx = context;
        this.imageLoader = imageLoader;

        // The context must be a MyCollageActivity, or this cast throws ClassCastException.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((MyCollageActivity) ctx).getWindowManager().getDefaultDisplay().
                getMetrics(displayMetrics);
        width = displayMetrics.widthPixels;
        this.onDeleteItemOnClick = onDeleteItemOnClick;
    }

    @Override
    public void bindView(View view, final Context context, final Cursor cursor) {
        ImageView imageView = view.findViewById(R.id.ivVideoThumb);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        // Builds the item's content URI by appending its _ID, so ID 42 gives the external video
        // URI ending in "/42"; the loader uses this string as its cache key.
        String thumbnailUri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                this.getVideoId(cursor)).toString();

        imageLoader.displayImage(thumbnailUri, imageView,
                new DisplayImageOptions.Builder().showImageForEmptyUri(R.color.trans)
                        .cacheInMemory(true).cacheOnDisk(true)
                        .bitmapConfig(Bitmap.Config.ARGB_8888)
                        .delayBeforeLoading(100)
                        .postProcessor(new BitmapProcessor() {

                            @Override
                            public Bitmap process(Bitmap bitmap) {
                                // Forces the decoded image to 100x100 regardless of aspect ratio;
                                // FIT_XY then stretches it to fill the cell.
                                return Bitmap.createScaledBitmap(bitmap, 100, 100, false);
                            }
                        }).build());
        String title = getString(cursor, MediaStore.MediaColumns.DISPLAY_NAME);

        // Converts 6dp to pixels and rounds up, e.g. density 3 gives 18.
        int padding = (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, ctx.getResources().getDisplayMetrics()));

        RelativeLayout rl_layout = view
                .findViewById(R.id.rl_layout);
        // Square cell of half the width minus padding: width 1080 with padding 18 gives 540 - 18 =
        // 522 pixels per side.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width / 2 - padding, width / 2 - padding);
        rl_layout.setLayoutParams(layoutParams);
        TextView tvVideoTitle = view.findViewById(R.id.tvVideoTitle);
        tvVideoTitle.setText(title);
        // The position is tagged because the adapter moves the same cursor while binding other
        // rows, so handlers cannot rely on its current row.
        view.setTag(cursor.getPosition());
        final Button btnDelete = view.findViewById(R.id.btnDelete);
        btnDelete.setTag(cursor.getPosition());
        btnDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                new AlertDialog.Builder(ctx)
                        .setMessage("Are you sure?")
                        .setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {

                                        // v is the delete button, whose tag holds the position set
                                        // during binding.
                                        String tempPos = String.valueOf(v.getTag());

                                        cursor.moveToPosition(Integer
                                                .parseInt(tempPos));
                                        File videoFile = new File(getString(cursor, MediaStore.Video.Media.DATA));
                                        // The toast, rescan and callback run only if the file
                                        // existed and delete() returned true; otherwise nothing is
                                        // reported.
                                        if (videoFile.exists() && videoFile.delete()) {

                                            // Rescans the deleted path so the media store can drop
                                            // its entry.
                                            MediaScannerConnection.scanFile(
                                                    ctx,
                                                    new String[]{videoFile
                                                            .getAbsolutePath()},
                                                    new String[]{"video/mkv"},
                                                    null);
                                            Toast.makeText(ctx, "Video Deleted Successfully", Toast.LENGTH_SHORT).show();
                                            // The last remaining video was removed
                                            if (cursor.getCount() == 1) {
                                                onDeleteItemOnClick.onClicked();
                                            }
                                        }

                                    }
                                })
                        .setNegativeButton("No",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // Declining just closes the dialog and leaves the file
                                        // untouched.
                                        dialog.dismiss();
                                    }
                                }).show();

            }
        });


        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String tempPos = String.valueOf(v.getTag());
                // Repositions the shared cursor on the tapped row before reading its path.
                cursor.moveToPosition(Integer.parseInt(tempPos));

                String videoPath = getString(cursor,
                        MediaStore.Video.Media.DATA);
                Intent intent = new Intent(ctx, VideoViewActivity.class);
                // String concatenation turns a null path into the text "null" rather than a null
                // extra.
                intent.putExtra("videopath", "" + videoPath);
                intent.putExtra("fromList", true);
                ctx.startActivity(intent);
            }
        });
    }

    /**
     * Reads a column by name; getColumnIndexOrThrow throws IllegalArgumentException if the cursor
     * lacks that column.
     */
    public String getString(Cursor cursor, String tag) {
        return cursor.getString(cursor.getColumnIndexOrThrow(tag));
    }

    /**
     * Returns the row's _ID as a decimal string for URI building.
     */
    private String getVideoId(Cursor cursor) {
        return "" + cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
    }
}
