/*
 * Runs the exit confirmation screen: on creation it loads and shows an interstitial through
 * AllAdsKeyPlace, fills a three-column grid from Utils.listSdkAllData through AdepterSkip, and
 * locks the Yes button behind a countdown. Yes opens ActivityThankYou and leaves this screen on
 * the stack. No and Back both just finish this activity.
 */
package com.pritatra.makercollageben;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pritatra.makercollageben.AdmopOnly.AllAdsKeyPlace;
import com.pritatra.makercollageben.adapter.AdepterSkip;
import com.pritatra.makercollageben.utils.Utils;

public class ActivityExit extends AppCompatActivity {

    private RecyclerView rvExit;
    private AdepterSkip adp;
    private LinearLayout ll;
    private Button btnYes, btnNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_exit);
        initView();

    }

    private void initView() {
        AllAdsKeyPlace.LoadInterstitialAds(ActivityExit.this);
        AllAdsKeyPlace.ShowInterstitialAdsOnCreate(ActivityExit.this);
        ll = findViewById(R.id.ll);
        rvExit = (RecyclerView) findViewById(R.id.rvExit);
        rvExit.setLayoutManager(new GridLayoutManager(ActivityExit.this, 3));
        btnYes = findViewById(R.id.btnYes);
        btnNo = findViewById(R.id.btnNo);

        // A 6000 ms timer ticking every 1000 ms. The label shows whole seconds left because long
        // division truncates, so 4999 ms remaining shows "4".
        new CountDownTimer(6000, 1000) {
            public void onTick(long millisUntilFinished) {
                btnYes.setText("" + millisUntilFinished / 1000);
                // The lock is reapplied on every tick. setOnClickListener below makes the button
                // clickable again, and start() posts its first tick instead of running it at once,
                // so the tick runs after initView returns and turns the lock back on.
                btnYes.setClickable(false);
                btnYes.setFocusable(false);
            }

            public void onFinish() {
                btnYes.setText("YES");
                btnYes.setClickable(true);
                btnYes.setFocusable(true);
            }

        }.start();

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This activity is not finished here, so it stays under ActivityThankYou until
                // that screen's finishAffinity closes the task.
                Intent intent = new Intent(ActivityExit.this, ActivityThankYou.class);
                startActivity(intent);
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The adapter is attached only when the shared list has entries; otherwise the grid stays
        // empty.
        if (Utils.listSdkAllData != null && !Utils.listSdkAllData.isEmpty()) {
            adp = new AdepterSkip(ActivityExit.this, Utils.listSdkAllData);
            rvExit.setAdapter(adp);
        }
    }


    /**
     * Back behaves like No and does not go through the countdown.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
