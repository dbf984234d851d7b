/*
 * Plays back or shows one saved collage output, chosen by the file path passed in the launching
 * intent: a path ending in .jpg is shown as a still image, and any other path is loaded into a
 * VideoView. When the VideoView is used, its thumbnail is shown until the first tap on play, and a
 * seek bar is polled every 500 ms through a Handler and the seekrunnable task. The play button,
 * the seek bar callbacks, the lifecycle methods and the completion listener all read and write the
 * shared isPlay, isFirstPlay and duration fields, and each place that pauses playback removes
 * pending polls. The share button hands the file to a system chooser, and back navigation picks
 * its target from the fromList extra.
 */
package com.pritatra.makercollageben;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.ThumbnailUtils;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore.Video.Thumbnails;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdRequest;
import com.pritatra.makercollageben.AdmopOnly.AllAdsKeyPlace;
import com.pritatra.makercollageben.AdmopOnly.CommonAds;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Implements OnSeekBarChangeListener so that FindbyID can register the activity itself on the seek
 * bar, letting a finished drag move the player.
 */
public class VideoViewActivity extends Activity implements
        OnSeekBarChangeListener {
    /**
     * The request code of the store intent in the rate dialog.
     */
    private static final int RESULT_FROM_SHARE = 99;
    Button btnPlayVideo;
    Button btnShare;
    ImageView ivScreen;
    LinearLayout ll_seekbar;
    SeekBar seekVideo;
    TextView tvEndVideo;
    TextView tvStartVideo;
    TextView tvVideoName;
    VideoView videoview;
    /**
     * Length of the clip in milliseconds; it stays 0 until the prepared listener fills it in, and
     * it also serves as the seek bar maximum.
     */
    int duration = 0;
    Handler handler = new Handler();
    /**
     * True while the thumbnail ImageView covers the player; the first play tap swaps the two
     * views, and completion sets this back to true.
     */
    boolean isFirstPlay = true;
    /**
     * Read from the fromList extra; it decides whether onBackPressed brings MainActivity to the
     * front before finishing.
     */
    boolean isFromlist = false;
    /**
     * Set when the path ends in .jpg; it selects the image MIME type when sharing and skips all
     * player setup.
     */
    boolean isImage = false;
    /**
     * Intended playing state, flipped by the play button; onStart, onStop and onStopTrackingTouch
     * use it to decide whether to resume playback.
     */
    boolean isPlay = false;
    View.OnClickListener onclickBack = new View.OnClickListener() {
        public void onClick(View v) {
            onBackPressed();
        }
    };
    OnClickListener onclickbtnshareall = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Pauses playback and stops polling first, so the clip does not keep running behind
            // the chooser.
            if (videoview != null && videoview.isPlaying()) {
                videoview.pause();
                handler.removeCallbacks(seekrunnable);
            }
            File file = new File(videoPath);

            // From API 23 on, the file is exposed through a FileProvider content URI;
            // getUriForFile throws IllegalArgumentException if the path lies outside the paths
            // configured for that authority.
            if (android.os.Build.VERSION.SDK_INT >= 23) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Video Maker");
                Uri contentUri = FileProvider.getUriForFile(VideoViewActivity.this, "com.video.collagemaker.provider", file);
                // The MIME type follows isImage, so a .jpg output is offered to image targets and
                // anything else to video targets.
                if (isImage) {
                    shareIntent.setType("image/*");
                } else {
                    shareIntent.setType("video/*");
                }
                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                startActivity(Intent.createChooser(shareIntent, "Share video using"));
            } else {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Video Maker");
                Uri uri = Uri.fromFile(file);
                if (isImage) {
                    shareIntent.setType("image/*");
                } else {
                    shareIntent.setType("video/*");
                }
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(shareIntent, "Share video using"));
            }
        }
    };
    OnClickListener onclickbtnshareinstagram = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // A non-null launch intent for the fixed package is used as the test that the app is
            // installed; otherwise only a toast is shown.
            if (getPackageManager().getLaunchIntentForPackage("com.instagram.android") != null) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setPackage("com.instagram.android");
                try {
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + videoPath));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (isImage) {
                    shareIntent.setType("image/*");
                } else {
                    shareIntent.setType("video/*");
                }
                startActivity(shareIntent);
            } else {
                Toast.makeText(getApplicationContext(), "Please download Instagram App",
                        Toast.LENGTH_SHORT).show();
            }
        }
    };
    OnClickListener onclickplayvideo = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only on the first play after load or completion is the thumbnail hidden and the
            // player shown.
            if (isFirstPlay == true) {
                ivScreen.setVisibility(View.GONE);
                videoview.setVisibility(View.VISIBLE);
                isFirstPlay = false;
            }
            if (isPlay == false) {
                // Starting from the bar position means a drag made while paused takes effect, and
                // after completion (progress 0) playback restarts from the beginning.
                videoview.seekTo(seekVideo.getProgress());
                videoview.start();
                // The first poll waits 500 ms, and seekrunnable then reschedules itself.
                handler.postDelayed(seekrunnable, 500);
                btnPlayVideo.setBackgroundResource(R.drawable.pause);
            } else {
                videoview.pause();
                // Polls are removed before the player reports not playing; otherwise the next run
                // would take the pause for the end and jump the bar to duration.
                handler.removeCallbacks(seekrunnable);
                btnPlayVideo.setBackgroundResource(R.drawable.play);
            }
            isPlay = !isPlay;
        }
    };
    OnClickListener onclicksharevideo = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (videoview != null && videoview.isPlaying()) {
                videoview.pause();
                handler.removeCallbacks(seekrunnable);
            }
            final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_SUBJECT, "Video Collage Maker");

            intent.setType("video/*");
            intent.putExtra(Intent.EXTRA_STREAM,
                    Uri.fromFile(new File(videoPath)));
            intent.putExtra(Intent.EXTRA_TEXT, "video");
            startActivity(Intent.createChooser(intent, "Where to Share?"));
        }
    };
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(runnable);

        }
    };
    // Updates the seek bar and elapsed time every 500 ms while the video plays
    Runnable seekrunnable = new Runnable() {
        @Override
        public void run() {
            if (videoview.isPlaying()) {
                int pos = videoview.getCurrentPosition();

                seekVideo.setProgress(pos);

                try {
                    tvStartVideo.setText(""
                            + VideoViewActivity.formatTimeUnit(pos));

                } catch (ParseException e) {

                    e.printStackTrace();
                }
                // Exact equality with duration is the only end test here; the completion listener
                // also resets the bar when the clip finishes.
                if (pos == duration) {
                    seekVideo.setProgress(0);
                    tvStartVideo.setText("00:00");
                    handler.removeCallbacks(seekrunnable);
                } else {
                    handler.postDelayed(seekrunnable, 500);
                }
            } else {
                // A non-playing player is treated as finished: the bar is set to duration, the
                // label shows the full length, and no further poll is posted.
                seekVideo.setProgress(duration);

                try {
                    tvStartVideo.setText(""
                            + VideoViewActivity.formatTimeUnit(duration));

                } catch (ParseException e) {

                    e.printStackTrace();
                }
                handler.removeCallbacks(seekrunnable);
            }
        }
    };
    String videoPath = "";

    public void onStart() {
        super.onStart();
        // Back in the app: playback left by onStop goes on from where the bar stands.
        if (isPlay) {
            videoview.seekTo(seekVideo.getProgress());
            videoview.start();
            handler.postDelayed(seekrunnable, 500);
        }
    }

    public void onStop() {
        super.onStop();
        // The player stops with the screen, so polling stops too, or it would take the stop for
        // the end of the clip.
        if (isPlay) {
            videoview.pause();
            handler.removeCallbacks(seekrunnable);
        }
    }

    public void onPause() {
        super.onPause();

    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.lay_videoview_layout);
        // The ad calls come after setContentView because their containers are found by id in the
        // inflated layout.
        AllAdsKeyPlace.LoadInterstitialAds(this);
        AllAdsKeyPlace.ShowInterstitialAdsOnCreate(this);
        CommonAds.NativeBannerAdd120(this, (FrameLayout) findViewById(R.id.native_container));
        CommonAds.BannerADMOBAdaptive(this, (FrameLayout) findViewById(R.id.smallBannner));

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        Intent intent = getIntent();
        // The videopath extra must be present, since new File(null) below throws
        // NullPointerException.
        videoPath = intent.getStringExtra("videopath");
        isFromlist = intent.getBooleanExtra("fromList", false);

        // Views must be bound here before any of the code below touches them.
        FindbyID();

        isFirstPlay = true;

        File file = new File(videoPath);
        if (file.exists()) {
            tvVideoName.setText(file.getName());
        } else {
            tvVideoName.setText("");
        }

        // The suffix test is case-sensitive, so a name ending in .JPG takes the video branch.
        if (file.getName().endsWith(".jpg")) {
            isImage = true;
            ivScreen.setImageURI(Uri.parse("file://" + videoPath));
            ll_seekbar.setVisibility(View.GONE);
        } else {
            ll_seekbar.setVisibility(View.VISIBLE);

            // The thumbnail is built off the main thread, and onPostExecute places it into
            // ivScreen, which stays visible until the first play.
            LoadVideoThumbnail task = new LoadVideoThumbnail();
            task.execute();

            videoview.setVisibility(View.VISIBLE);
            videoview.setVideoPath(videoPath);
            // The bar and the player both start at position 0, so the first play tap, which seeks
            // to the bar position, starts at the beginning.
            seekVideo.setProgress(0);
            videoview.seekTo(0);
            videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning true marks the error as handled, so VideoView shows no error
                    // dialog of its own.
                    Toast.makeText(getApplicationContext(),
                            "Video Player Not Supproting", Toast.LENGTH_SHORT)
                            .show();
                    return true;
                }
            });

            videoview.setOnPreparedListener(new OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                    // Setting the seek bar maximum to the duration makes progress values equal to
                    // milliseconds, so they can be passed straight to seekTo.
                    duration = videoview.getDuration();
                    seekVideo.setMax(duration);

                    tvStartVideo.setText("00:00");

                    try {
                        tvEndVideo.setText(""
                                + VideoViewActivity.formatTimeUnit(duration));

                    } catch (ParseException e) {

                        e.printStackTrace();
                    }

                }
            });

            videoview.setOnCompletionListener(new OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Restores the pre-play state: play icon, bar at 0, thumbnail in front and
                    // isFirstPlay true, so the next tap goes through the first-play swap again.
                    btnPlayVideo.setBackgroundResource(R.drawable.play);
                    seekVideo.setProgress(0);
                    tvStartVideo.setText("00:00");
                    handler.removeCallbacks(seekrunnable);

                    isPlay = false;
                    ivScreen.setVisibility(View.VISIBLE);
                    videoview.setVisibility(View.GONE);
                    isFirstPlay = true;

                }
            });
        }

    }

    /**
     * Binds the views and attaches the listeners; the share button uses the share-all handler, and
     * the seek bar reports to this activity.
     */
    private void FindbyID() {
        videoview = (VideoView) findViewById(R.id.vvScreen);
        ivScreen = (ImageView) findViewById(R.id.ivScreen);

        btnShare = (Button) findViewById(R.id.btnShare);

        btnShare.setOnClickListener(onclickbtnshareall);

        seekVideo = (SeekBar) findViewById(R.id.sbVideo);
        seekVideo.setOnSeekBarChangeListener(this);

        tvStartVideo = (TextView) findViewById(R.id.tvStartVideo);
        tvEndVideo = (TextView) findViewById(R.id.tvEndVideo);

        btnPlayVideo = (Button) findViewById(R.id.btnPlayVideo);
        btnPlayVideo.setOnClickListener(onclickplayvideo);

        tvVideoName = (TextView) findViewById(R.id.tvVideoTitle);
        ll_seekbar = (LinearLayout) findViewById(R.id.ll_seekbar);
    }

    /**
     * Minutes are not wrapped at the hour; for example, 125000 ms gives 2 minutes and 125 - 120 =
     * 5 seconds, so "02:05", and 3725000 ms gives "62:05".
     */
    public static String formatTimeUnit(long millis) throws ParseException {

        return String.format(
                "%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millis),

                TimeUnit.MILLISECONDS.toSeconds(millis)
                        - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
                        .toMinutes(millis)));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        // Progress is in milliseconds because the prepared listener set the maximum to the clip
        // duration.
        int pos = seekBar.getProgress();
        videoview.seekTo(pos);

        try {
            tvStartVideo.setText(VideoViewActivity.formatTimeUnit(pos));

        } catch (ParseException e) {

            e.printStackTrace();
        }

        // Playback resumes only if the user had been playing; a paused clip stays paused at the
        // new position.
        if (isPlay == true) {
            videoview.start();
        }
    }

    public void onBackPressed() {
        // Does not call super.onBackPressed(); leaving the screen happens only through the
        // explicit finish() below.
        if (videoview != null && videoview.isPlaying()) {
            videoview.pause();
        }

        // When not opened from the list, MainActivity is brought forward, and CLEAR_TOP with
        // SINGLE_TOP reuses an existing instance and removes the activities above it.
        if (!isFromlist) {

            Intent intt = new Intent(VideoViewActivity.this, MainActivity.class);
            intt.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intt);
        }
        finish();
    }

    public void onDestroy() {
        // Clears the keep-screen-on flag that onCreate added to this window.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (videoview != null) {
            // suspend releases the player that backs the VideoView, but only when the view reports
            // itself activated.
            if (videoview.isActivated()) {
                videoview.suspend();
                videoview.destroyDrawingCache();
            }
        }
        super.onDestroy();
    }

    /**
     * Inner class, so it reads videoPath and writes ivScreen directly; it takes no parameters, and
     * the call in onCreate passes none.
     */
    public class LoadVideoThumbnail extends AsyncTask<String, Object, Bitmap> {

        @Override
        public Bitmap doInBackground(String... params) {
            // createVideoThumbnail returns null when no frame can be extracted, and onPostExecute
            // then clears the image.
            return ThumbnailUtils.createVideoThumbnail(videoPath,
                    Thumbnails.MINI_KIND);
        }

        @Override
        public void onPostExecute(Bitmap result) {
            ivScreen.setImageBitmap(result);

        }
    }


    /**
     * Shows a full-window rate dialog; both of its buttons, a cancel and any dismissal lead to
     * finish() through the listeners set at the end.
     */
    public void show_exit_dialog() {
        LayoutInflater inflater = this.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.rate_dialog, null);
        final Dialog dialog = new Dialog(this, R.style.MaterialDialogSheet);
        dialog.setContentView(dialoglayout);
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();

        int height;
        int width;

        // Sizes the panel against a 1080x1920 reference screen; on a 720x1280 screen this gives
        // 720*937/1080 = 624 wide and 1280*606/1920 = 404 high after integer division.
        width = ((getResources().getDisplayMetrics().widthPixels) * (937)) / (1080);
        height = ((getResources().getDisplayMetrics().heightPixels) * (606)) / (1920);
        RelativeLayout.LayoutParams layoutParams_main = new RelativeLayout.LayoutParams(width,
                height);
        layoutParams_main.addRule(RelativeLayout.CENTER_IN_PARENT);
        RelativeLayout rl_layout = (RelativeLayout) dialoglayout.findViewById(R.id.main_lay);
        rl_layout.setLayoutParams(layoutParams_main);

        // The title margin scales 150 px against a 1920 px height, for example 112 px on a 1440 px
        // screen.
        height = ((getResources().getDisplayMetrics().heightPixels) * (150)) / (1920);
        width = (RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Width is WRAP_CONTENT and is passed for both dimensions, so the title wraps its content.
        RelativeLayout.LayoutParams layoutParams_title = new RelativeLayout.LayoutParams(width,
                width);
        layoutParams_title.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutParams_title.setMargins(0, height, 0, 0);

        TextView title = (TextView) dialoglayout.findViewById(R.id.title);
        title.setLayoutParams(layoutParams_title);

        // This margin uses a 1280 px reference instead, so a 1920 px screen gets 1920*50/1280 = 75
        // px.
        height = ((getResources().getDisplayMetrics().heightPixels) * (50)) / (1280);
        width = (RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams layoutParams_txt = new RelativeLayout.LayoutParams(width, width);
        layoutParams_txt.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // Keeps the text below the title, so it inherits the title's top margin plus its own.
        layoutParams_txt.addRule(RelativeLayout.BELOW, R.id.title);
        layoutParams_txt.setMargins(0, height, 0, 0);
        TextView txt = (TextView) dialoglayout.findViewById(R.id.txt);

        txt.setLayoutParams(layoutParams_txt);

        ImageView no = (ImageView) dialoglayout.findViewById(R.id.cancel);
        no.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // Dismissing here also fires the dismiss listener, which finishes the activity.
                dialog.dismiss();

                if (videoview != null && videoview.isPlaying()) {
                    videoview.pause();
                }
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                // From the list, the user goes to MyCollageActivity; otherwise
                // VideoCollegeMainActivity is brought forward with CLEAR_TOP and SINGLE_TOP.
                if (isFromlist) {
                    startActivity(new Intent(VideoViewActivity.this, MyCollageActivity.class));
                    finish();
                } else {

                    System.gc();
                    Intent in = new Intent(VideoViewActivity.this,
                            VideoCollegeMainActivity.class);
                    in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(in);
                    finish();

                }
            }
        });
        ImageView yes = (ImageView) dialoglayout.findViewById(R.id.ok);
        yes.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // The market scheme opens this package's store listing, with RESULT_FROM_SHARE as the
                // request code.
                startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri
                        .parse("market://details?id=" + getPackageName())), RESULT_FROM_SHARE);

                // Dismissing after launching the store means the dismiss listener then finishes
                // this activity.
                dialog.dismiss();
            }
        });
        // Back or an outside touch cancels the dialog (setCancelable(true)), and the activity
        // finishes.
        dialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

                finish();
            }
        });
        // Runs on every dismissal, including after a cancel, so the activity ends however the
        // dialog closes.
        dialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                finish();
            }
        });
    }
}
