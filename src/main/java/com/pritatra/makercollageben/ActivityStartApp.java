/*
 * Shows the start screen: a three-column grid of Utils.listSdkAllData entries through AdepterSkip
 * and a start button. The button records a "1" flag and then hands over to ActivitySkip, finishing
 * itself, so the flow runs StartApp, then Skip, then MainActivity.
 */
package com.pritatra.makercollageben;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pritatra.makercollageben.adapter.AdepterSkip;
import com.pritatra.makercollageben.utils.PreferenceManager;
import com.pritatra.makercollageben.utils.Utils;

public class ActivityStartApp extends AppCompatActivity {
    private RecyclerView rvSkip;
    private Button btnStartApp;
    private AdepterSkip adp;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_app);
        initView();
    }

    private void initView() {
        rvSkip = findViewById(R.id.rvSkip);
        rvSkip.setLayoutManager(new GridLayoutManager(ActivityStartApp.this, 3));
        btnStartApp = findViewById(R.id.btnStartApp);

        // The grid stays empty unless the shared list is non-null and has entries.
        if (Utils.listSdkAllData != null && !Utils.listSdkAllData.isEmpty()) {
            adp = new AdepterSkip(ActivityStartApp.this, Utils.listSdkAllData);
            rvSkip.setAdapter(adp);
        }

        btnStartApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves "1" through PreferenceManager under Utils.isStartApp and
                // Utils.isStartAppStatus before leaving, so the flag is written even though this
                // activity finishes right after.
                PreferenceManager.setString(ActivityStartApp.this, Utils.isStartApp, Utils.isStartAppStatus, "1");
                Intent intent = new Intent(ActivityStartApp.this, ActivitySkip.class);
                startActivity(intent);
                // Removes this screen from the back stack, so Back from ActivitySkip cannot reach
                // it.
                finish();

            }
        });

    }
}
