/*
 * Lets the user choose a time range and a crop rectangle for one video in a collage, then writes
 * both into the shared collage data. onCreate reads the video path, frame index and aspect ratio
 * from the intent, wires the buttons, prepares the player, and sizes the crop view from the
 * video's metadata. The play button calls performVideoViewClick, which plays from the left
 * seek-bar thumb while StateObserver polls every 50 ms and pauses at the right thumb. Done maps
 * the crop window to video pixels with setRealPosition, then SaveCropTask adjusts for rotation,
 * stores start, duration and crop at framePosition, and returns RESULT_OK; back returns
 * RESULT_CANCELED.
 */
package com.pritatra.makercollageben;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.edmodo.cropper.CropImageView;
import com.pritatra.makercollageben.AdmopOnly.AllAdsKeyPlace;
import com.pritatra.makercollageben.AdmopOnly.CommonAds;
import com.pritatra.makercollageben.utils.Utils;

public class VideoCropAndCutActivity extends Activity {

    /**
     * oVWidth and oVHeight are the stored frame size read from metadata, and rotationDegree is the
     * rotation tag; layout sizing and crop mapping both swap axes when it is 90 or 270.
     */
    int oVWidth, oVHeight, ScreenHeight, screenWidth, rotationDegree;
    VideoView videoView;
    ImageView ivScreen;
    /**
     * Corner coordinates filled in by SaveCropTask from the crop edges; only leftTopX and leftTopY
     * are written to the collage data, together with the width and height.
     */
    int rightBottomX, leftBottomX, leftTopX, rightTopX;
    int rightTopY, leftTopY, leftBottomY, rightBottomY;
    /**
     * The crop edges are in video pixels and are set by setRealPosition; framePosition selects the
     * collage entry that SaveCropTask updates.
     */
    int cropRight, cropLeft, cropTop, cropBottom, framePosition;
    View videoControlBtn;
    public boolean isPause = false;
    public TextView textViewLeft;
    public TextView textViewRight;
    /**
     * startTime and endTime are display strings that the seek-bar listener refreshes; startTime
     * begins as "00" until a thumb moves.
     */
    String path, startTime = "00", endTime, outPutPath, outputfile;
    int ratio_x, ratio_y;
    ProgressDialog progress;
    /**
     * Carries filename, current time, start and stop; onRetainNonConfigurationInstance passes this
     * object to the next instance after a configuration change.
     */
    public VideoPlayerState videoPlayerState = new VideoPlayerState();
    VideoSliceSeekBar videoSliceSeekBar;
    CropImageView cropView;
    /**
     * The Handler that polls playback while the video plays; performVideoViewClick starts it.
     */
    private StateObserver videoStateObserver = new StateObserver();

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_video_crop);
        // Keeps the display on while editing; onBackPressed clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        AllAdsKeyPlace.LoadInterstitialAds(this);
        AllAdsKeyPlace.ShowInterstitialAdsOnCreate(this);
        CommonAds.BannerADMOBAdaptive(this, (FrameLayout) findViewById(R.id.smallBannner));
        RelativeLayout rl_container = (RelativeLayout) findViewById(R.id.rl_container);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rl_container.getLayoutParams();

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
        ScreenHeight = displaymetrics.heightPixels;
        // The container is made square: its height equals the screen width.
        int dynamicCellHeight = screenWidth;

        params.width = screenWidth;
        params.height = dynamicCellHeight;
        rl_container.setLayoutParams(params);
        // path must be present in the intent, because the split below throws on null before any
        // other check.
        path = getIntent().getStringExtra("videopath");

        cropView = (CropImageView) findViewById(R.id.cropperView);
        // FindByID must run before initVideoView, since the prepared listener uses the seek bar
        // and pointer text views that FindByID looks up.
        FindByID();
        TextView textView = (TextView) findViewById(R.id.textfilename);
        // After a configuration change the player state kept by onRetainNonConfigurationInstance
        // is reused; the frame, the ratio and the file name are read from the intent each time.
        Object retained = getLastNonConfigurationInstance();
        Bundle b = getIntent().getExtras();
        framePosition = b.getInt("frmpos");
        ratio_x = b.getInt("ratio_x");
        ratio_y = b.getInt("ratio_y");
        // Shows only the last path segment, so "/storage/clips/a.mp4" becomes "a.mp4".
        final String[] tempPath = path.split("/");
        textView.setText(tempPath[tempPath.length - 1]);
        if (retained != null) {
            videoPlayerState = (VideoPlayerState) retained;
        } else {
            path = b.getString("videopath");
            videoPlayerState.setFilename(path);
        }
        initVideoView();

        // The crop window starts locked to the intent's ratio, the same state the square button
        // restores.
        cropView.setFixedAspectRatio(true);
        cropView.setAspectRatio(ratio_x, ratio_y);
    }

    @Override
    public void onBackPressed() {
        // Playback is paused before finishing so the player does not keep running during the
        // close.
        if (videoView != null) {
            if (videoView.isPlaying()) {
                videoView.pause();
            }
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // The state object is handed to the next instance, which reads it through
        // getLastNonConfigurationInstance in onCreate and FindByID.
        return (videoPlayerState);
    }


    @Override
    public void onPause() {
        super.onPause();
        isPause = true;
        // Saves the position so onResume can seek back to it.
        videoPlayerState.setCurrentTime(videoView.getCurrentPosition());
    }


    @Override
    public void onResume() {
        super.onResume();
        isPause = false;
        videoView.seekTo(videoPlayerState.getCurrentTime());
    }


    @SuppressWarnings("deprecation")
    private void FindByID() {

        textViewLeft = (TextView) findViewById(R.id.left_pointer);
        textViewRight = (TextView) findViewById(R.id.right_pointer);
        videoSliceSeekBar = (VideoSliceSeekBar) findViewById(R.id.seek_bar);
        ivScreen = (ImageView) findViewById(R.id.ivScreen);
        videoControlBtn = findViewById(R.id.buttonply);
        // The icon and the still thumbnail are switched from the state before the toggle: if
        // playing, the thumbnail and play icon return; otherwise the pause icon shows and the
        // thumbnail hides.
        videoControlBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (videoView != null && videoView.isPlaying()) {
                    ivScreen.setVisibility(View.VISIBLE);
                    videoControlBtn.setBackgroundResource(R.drawable.play);
                } else {
                    videoControlBtn.setBackgroundResource(R.drawable.pause);
                    ivScreen.setVisibility(View.GONE);
                }

                performVideoViewClick();

            }
        });
        // Same retained-state check as in onCreate, which runs it again after this method returns.
        Object retained = getLastNonConfigurationInstance();
        if (retained != null) {
            videoPlayerState = (VideoPlayerState) retained;
        } else {
            videoPlayerState.setFilename(path);
        }
        Button btn_done = (Button) findViewById(R.id.btnDone);
        btn_done.setOnClickListener(onClickDone);

        // One button frees the crop ratio, and the other locks it back to ratio_x:ratio_y from the
        // intent.
        Button imbtn_o=(Button)findViewById(R.id.imbtn_o);
        imbtn_o.setOnClickListener(setRatioOriginal());
        Button imgbtn_square=(Button)findViewById(R.id.imgbtn_square);
        imgbtn_square.setOnClickListener(setRatioFixed());
    }

    /**
     * Initialize the VideoView player
     */
    private void initVideoView() {
        videoView = (VideoView) findViewById(R.id.videoview);

        videoView.setVideoPath(path);
        // onPrepared sets endTime again from the prepared player's duration.
        endTime = getTimeForTrackFormat(videoView.getDuration(), true); /// set the total time
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The listener is installed only after preparation, once the seek bar range can be
                // set from the real duration.
                videoSliceSeekBar.setSeekBarChangeListener(new VideoSliceSeekBar.SeekBarChangeListener() {
                    @Override
                    public void SeekBarValueChanged(int leftThumb, int rightThumb) {

                        // The video seeks to the left thumb only while the seek bar reports thumb
                        // 1 as selected, which previews the chosen start.
                        if (videoSliceSeekBar.getSelectedThumb() == 1) {

                            videoView.seekTo(videoSliceSeekBar.getLeftProgress());
                        }
                        /**
                         * Here we are getting left and right thumb time
                         * **/
                        textViewLeft.setText(getTimeForTrackFormat(leftThumb, true));
                        textViewRight.setText(getTimeForTrackFormat(rightThumb, true));
                        // Thumb values are milliseconds; start and stop go into videoPlayerState,
                        // which SaveCropTask reads.
                        startTime = getTimeForTrackFormat(leftThumb, true);
                        videoPlayerState.setStart(leftThumb);
                        endTime = getTimeForTrackFormat(rightThumb, true);
                        videoPlayerState.setStop(rightThumb);

                    }
                });
                endTime = getTimeForTrackFormat(mp.getDuration(), true);
                // The range runs from 0 to the duration, with both thumbs at the ends and no
                // minimum gap between them.
                videoSliceSeekBar.setMaxValue(mp.getDuration());
                videoSliceSeekBar.setLeftProgress(0);
                videoSliceSeekBar.setRightProgress(mp.getDuration());
                videoSliceSeekBar.setProgressMinDiff(0);
            }
        });
        // Missing metadata makes Integer.valueOf throw inside setVideoCropLayout, so the screen
        // shows a toast and closes.
        try {

            setVideoCropLayout();

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Not supported video...", Toast.LENGTH_SHORT).show();
            finish();

        }

    }

    /***
     * Inner class of VideoCropAndCutActivity
     * **/
    private class StateObserver extends Handler {
        /**
         * Prevents queueing a second poll message while one is still pending.
         */
        private boolean alreadyStarted = false;


        public void startVideoProgressObserving() {
            if (!alreadyStarted) {
                alreadyStarted = true;
                sendEmptyMessage(0);
            }
        }

        /**
         * Re-enters startVideoProgressObserving, so each delayed run queues the next message and
         * forms a 50 ms loop.
         */
        private Runnable observerWork = new Runnable() {
            @Override
            public void run() {
                startVideoProgressObserving();
            }
        };

        @Override
        public void handleMessage(Message msg) {
            // Cleared first so the next startVideoProgressObserving call can queue again.
            alreadyStarted = false;
            videoSliceSeekBar.videoPlayingProgress(videoView.getCurrentPosition());
            // Polling continues only while the video plays and has not reached the right thumb;
            // otherwise playback pauses, the play icon and thumbnail return, and the slice is
            // unblocked.
            if (videoView.isPlaying() && videoView.getCurrentPosition() < videoSliceSeekBar.getRightProgress()) {
                postDelayed(observerWork, 50);
            } else {
                if (videoView.isPlaying()) {
                    videoView.pause();
                    videoControlBtn.setBackgroundResource(R.drawable.play);
                    ivScreen.setVisibility(View.VISIBLE);
                }
                videoSliceSeekBar.setSliceBlocked(false);
                videoSliceSeekBar.removeVideoStatusThumb();
            }
        }
    }


    /**
     * On play button touch
     */
    public void performVideoViewClick() {
        // A second press pauses and removes the progress marker; the StateObserver loop then stops
        // on its next check because the video is no longer playing.
        if (videoView.isPlaying()) {
            videoView.pause();
            videoSliceSeekBar.setSliceBlocked(false);
            videoSliceSeekBar.removeVideoStatusThumb();
        } else {
            // Playback always restarts at the left thumb, so the preview covers the selected range
            // from its start.
            videoView.seekTo(videoSliceSeekBar.getLeftProgress());

            videoView.start();
            videoSliceSeekBar.videoPlayingProgress(videoSliceSeekBar.getLeftProgress());
            // Guarded by alreadyStarted, so repeated presses do not start parallel polling loops.
            videoStateObserver.startVideoProgressObserving();
        }
    }

    /**
     * Formats milliseconds as minutes:seconds, with seconds always two digits. For 125000 ms,
     * minutes is 2 and seconds is 5, giving "02:05" when display is true. The leading zero is added
     * only below 10 minutes, and minutes are not capped, so 62 minutes gives "62:00".
     */
    public static String getTimeForTrackFormat(int timeInMillis, boolean display) {
        String result = "";
        int minutes = timeInMillis / (60 * 1000);
        int seconds = (timeInMillis - minutes * 60 * 1000) / 1000;
        if (display && minutes < 10) {
            result = "0";
        }
        result = result + minutes + ":";
        if (seconds < 10) {
            result = result + "0" + seconds;
        } else {
            result = result + seconds;
        }
        Log.e("", "Display Result" + result);
        return result;
    }

    View.OnClickListener onClickDone = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Pauses before saving so the frame stays still while the dialog shows.
            if (videoView != null) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                }
            }
            // Runs on the UI thread before the task starts, because doInBackground reads the crop
            // fields it sets.
            setRealPosition();
            new SaveCropTask().execute();
        }
    };

    private class SaveCropTask extends AsyncTask<Void, Void, Void> {
        /**
         * The constructor runs on the calling thread, so the non-cancelable dialog is showing
         * before execute is called.
         */
        public SaveCropTask() {
            progress = new ProgressDialog(VideoCropAndCutActivity.this);
            progress.setMessage("Please Wait");
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        public Void doInBackground(Void... params) {
            int width = 0, height = 0;
            // For 90 and 270 the view's axes are swapped against the stored frame, so crop top and
            // bottom become x values and left and right become y values.
            if (rotationDegree == 90) {
                leftTopX = cropTop;
                leftTopY = cropLeft;
                rightTopX = cropTop;
                rightTopY = cropRight;
                leftBottomX = cropBottom;
                leftBottomY = cropLeft;
                rightBottomX = cropBottom;
                rightBottomY = cropRight;
                width = leftBottomX - leftTopX;
                height = rightTopY - leftTopY;
                // The y axis is flipped against the stored height. With oVHeight 720, cropLeft 100
                // and cropRight 300, height is 200 and leftTopY becomes 720 - (100 + 200) = 420.
                leftTopY= oVHeight-(leftTopY+height);
            } else if (rotationDegree == 270) {
                leftTopX = cropTop;
                leftTopY = cropLeft;
                rightTopX = cropTop;
                rightTopY = cropRight;
                leftBottomX = cropBottom;
                leftBottomY = cropLeft;
                rightBottomX = cropBottom;
                rightBottomY = cropRight;
                width = leftBottomX - leftTopX;
                height = rightTopY - leftTopY;
                // Mirrors x against the stored width; with oVWidth 1280, cropTop 100 and
                // cropBottom 500, width is 400 and leftTopX becomes 1280 - 500 = 780.
                leftTopX= oVWidth-(leftTopX+width);
            } else {
                // Without rotation the edges map directly; cropLeft 50 and cropRight 250 give
                // width 200.
                leftTopX = cropLeft;
                leftTopY = cropTop;
                rightTopX = cropRight;
                rightTopY = cropTop;
                leftBottomX = cropLeft;
                leftBottomY = cropBottom;
                rightBottomX = cropRight;
                rightBottomY = cropBottom;
                width = rightTopX - leftTopX;
                height = leftBottomY - leftTopY;
            }

            // Integer division keeps whole seconds, so a start of 2500 ms is stored as "2"; the
            // duration is truncated the same way.
            String starttime= String.valueOf(videoPlayerState.getStart()/1000);
            Utils.collageData.get(framePosition).setStartTime(starttime);
            Utils.collageData.get(framePosition).setDurationTime(videoPlayerState.getDuration()/1000);
            Utils.collageData.get(framePosition).setCrop_X(leftTopX);
            Utils.collageData.get(framePosition).setCrop_Y(leftTopY);
            Utils.collageData.get(framePosition).setCrop_width(width);
            Utils.collageData.get(framePosition).setCrop_height(height);
            return null;
        }

        @Override
        public void onProgressUpdate(Void... values) {


        }

        @Override
        public void onPostExecute(Void result) {

            progress.dismiss();
            // The result carries the path and frame index, so the caller knows which collage cell
            // changed.
            Intent data =new Intent();
            data.putExtra("videopath",path);
            data.putExtra("frmpos",framePosition);
            setResult(RESULT_OK,data);
            finish();

        }
    }

    @SuppressLint("NewApi")
    private void setVideoCropLayout() throws Exception {
        {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            oVWidth = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            oVHeight = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            Log.d("Width", "Width=" + oVWidth + "  height=" + oVHeight);
            // The rotation tag is read only above Jelly Bean; on older versions it is taken as 0.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                rotationDegree = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            } else {
                rotationDegree = 0;
            }
            retriever.release();
            FrameLayout.LayoutParams cropParams = (FrameLayout.LayoutParams) cropView.getLayoutParams();
            // Fits the crop view into a square as wide as the screen; at rotation 0 a 1920x1080
            // video on a 1080-pixel screen gives 1080 by 1080 / 1.777 = 607.
            switch (rotationDegree) {
                case 90:
                // A rotated video is shown with its stored axes swapped, so a landscape-stored
                // frame is given full height and narrower width.
                case 270:
                    if (oVWidth >= oVHeight) {
                        cropParams.height = screenWidth;
                        cropParams.width = (int) ((screenWidth / ((float) oVWidth / (float) oVHeight)));
                    } else {
                        cropParams.width = screenWidth;
                        cropParams.height = (int) ((screenWidth / ((float) oVHeight / (float) oVWidth)));
                    }
                    break;
                default:
                    if (oVWidth >= oVHeight) {
                        cropParams.width = screenWidth;
                        cropParams.height = (int) ((screenWidth / ((float) oVWidth / (float) oVHeight)));
                    } else {
                        cropParams.width = (int) ((screenWidth / ((float) oVHeight / (float) oVWidth)));
                        cropParams.height = screenWidth;
                    }
                    break;
            }
            Log.d("===Width layout param", "Width=" + cropParams.width + "  height=" + cropParams.height);

            cropView.setLayoutParams(cropParams);
            // A blank bitmap of the view's size makes the crop overlay cover exactly the displayed
            // video area.
            cropView.setImageBitmap(Bitmap.createBitmap(cropParams.width, cropParams.height, Bitmap.Config.ARGB_8888));
            // If the thumbnail lookup fails, the error is swallowed and the screen continues
            // without a preview image.
            try {
                SearchVideo(getApplicationContext(), path, cropParams.width, cropParams.height);
            } catch (Exception ex) {
            }
        }

    }

    @SuppressLint("NewApi")
    private void setVideoCropLayout1() throws Exception {
        {
            // Sizes a RelativeLayout-hosted crop view from the stored frame alone, without the
            // rotation swap used in setVideoCropLayout.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            oVWidth = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            oVHeight = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            Log.d("Width", "Width=" + oVWidth + "  height=" + oVHeight);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                rotationDegree = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            } else {
                rotationDegree = 0;
            }
            RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) cropView.getLayoutParams();

            float bitmapRatio = (float) oVWidth / (float) oVHeight;
            // The test is true when oVWidth is less than oVHeight; a 720x1280 video on a 1080
            // screen then gets height 1080 and width 1080 * 0.5625 = 607.
            if ((float) screenWidth / (float) oVWidth > (float) screenWidth / (float) oVHeight) {
                relativeParams.width = (int) (screenWidth * bitmapRatio);
                relativeParams.height = screenWidth;
            } else {
                relativeParams.width = screenWidth;
                relativeParams.height = (int) (screenWidth / bitmapRatio);
            }

            Log.d("===Width layout param", "Width=" + relativeParams.width + "  height=" + relativeParams.height);

            cropView.setLayoutParams(relativeParams);
            cropView.setImageBitmap(Bitmap.createBitmap(relativeParams.width, relativeParams.height, Bitmap.Config.ARGB_8888));
            try {
                SearchVideo(getApplicationContext(), path, relativeParams.width, relativeParams.height);
            } catch (Exception ex) {
            }
        }

    }

    public void setRealPosition() {
        // The crop window, in the view's pixels, scaled to the video's own pixels as shown.
        RectF r = cropView.getActualCropRect();
        float sx, sy;
        // For rotated video the view's width spans the stored height; for example, oVWidth 1920
        // over a view 1080 pixels tall gives sy 1.777, so r.top 100 maps to 178.
        if ((rotationDegree == 90 || rotationDegree == 270)) {
            sx = oVHeight / (float) cropView.getWidth();
            sy = oVWidth / (float) cropView.getHeight();
        } else {
            sx = oVWidth / (float) cropView.getWidth();
            sy = oVHeight / (float) cropView.getHeight();
        }
        // Edges are rounded to the nearest video pixel, not truncated.
        cropLeft = Math.round(r.left * sx);
        cropTop = Math.round(r.top * sy);
        cropRight = Math.round(r.right * sx);
        cropBottom = Math.round(r.bottom * sy);

    }

    /**
     * Lets the user drag the crop window freely, without a fixed ratio.
     */
    public View.OnClickListener setRatioOriginal(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropView.setFixedAspectRatio(false);
            }
        };
    }
    public View.OnClickListener setRatioFixed(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(ratio_x, ratio_y);
            }
        };
    }
    /**
     * Each of these factories returns a listener that locks the crop window to a ratio of its own,
     * such as 8:16 here and 16:8 below.
     */
    public View.OnClickListener setRatioPort(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(8, 16);
            }
        };
    }
    public View.OnClickListener setRatioLand(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(16, 8);
            }
        };
    }
    public View.OnClickListener setRatioThree(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(3, 2);
            }
        };
    }
    public View.OnClickListener setRatioFive(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(5, 4);
            }
        };
    }
    public View.OnClickListener setRatioSeven(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(7, 5);
            }
        };
    }
    public View.OnClickListener setRatioEight(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(16, 9);
            }
        };
    }


    /**
     * Finds media-store rows whose DATA contains the path, takes the newest by id, and shows its
     * mini thumbnail scaled to w by h in ivScreen, resized to the same size; with no match,
     * nothing changes.
     */
    public void SearchVideo(Context context, String input, int w, int h) {
        String[] proj = {MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID};
        String selection = MediaStore.Video.Media.DATA + "  like ?";
        // The LIKE pattern wraps the path in % wildcards, so any stored path that contains it
        // matches, and % or _ in the path act as wildcards.
        String[] selectionArgs = {"%" + input + "%"};
        String sortOrder = " _id DESC";
        Cursor videocursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj, selection,
                selectionArgs, sortOrder);
        int count = videocursor.getCount();
        Log.e("", "count" + count);

        if (count > 0) {
            videocursor.moveToFirst();
            long id = videocursor.getLong(videocursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
            Bitmap b = MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(), id, MediaStore.Video.Thumbnails.MINI_KIND, null);
            // A null thumbnail would make createScaledBitmap throw, and that exception is
            // swallowed by the caller's try block in setVideoCropLayout.
            b = Bitmap.createScaledBitmap(b, w, h, false);
            ViewGroup.LayoutParams params = ivScreen.getLayoutParams();
            params.width = w;
            params.height = h;
            ivScreen.setLayoutParams(params);

            ivScreen.setImageBitmap(b);
            videocursor.moveToNext();
        }
    }

}
