/*
 * Runs the final thank-you screen. It loads and shows an interstitial, lists Utils.listSdkAllData
 * in a three-column AdepterSkip grid, and lets the exit button close the app's task.
 */
package com.pritatra.makercollageben;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pritatra.makercollageben.AdmopOnly.AllAdsKeyPlace;
import com.pritatra.makercollageben.adapter.AdepterSkip;
import com.pritatra.makercollageben.utils.Utils;

public class ActivityThankYou extends AppCompatActivity implements View.OnClickListener {

    private RecyclerView rvExit;
    private AdepterSkip adp;
    private Button btnExit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thank_you);

        initView();
    }

    private void initView() {
        AllAdsKeyPlace.LoadInterstitialAds(ActivityThankYou.this);
        AllAdsKeyPlace.ShowInterstitialAdsOnCreate(ActivityThankYou.this);
        rvExit = (RecyclerView) findViewById(R.id.rvExit);
        btnExit = (Button) findViewById(R.id.btnExit);
        // The activity itself is the click listener, so onClick must tell views apart by id.
        btnExit.setOnClickListener(this);
        rvExit.setLayoutManager(new GridLayoutManager(ActivityThankYou.this, 3));

        // The adapter is attached only for a non-empty list; otherwise the grid is left without an
        // adapter.
        if (Utils.listSdkAllData != null && !Utils.listSdkAllData.isEmpty()) {
            adp = new AdepterSkip(ActivityThankYou.this, Utils.listSdkAllData);
            rvExit.setAdapter(adp);
        }

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnExit) {
            // finishAffinity closes this activity and those below it in the task with the same
            // affinity, including ActivityExit, which stayed open when it started this screen.
            finishAffinity();
        }
    }
}
