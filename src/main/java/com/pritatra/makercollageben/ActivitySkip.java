/*
 * Shows the shared Utils.listSdkAllData entries in a three-column grid through AdepterSkip, with a
 * Skip button that moves on to MainActivity.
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
import com.pritatra.makercollageben.utils.Utils;

public class ActivitySkip extends AppCompatActivity {

    private RecyclerView rvSkip;
    private AdepterSkip adp;
    private Button btnSkip;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skip);
        initView();
    }

    private void initView() {
        rvSkip = findViewById(R.id.rvSkip);
        btnSkip = findViewById(R.id.btnSkip);

        rvSkip.setLayoutManager(new GridLayoutManager(ActivitySkip.this, 3));
        // The adapter is set only for a non-null, non-empty list, so the grid can stay blank.
        if (Utils.listSdkAllData != null && !Utils.listSdkAllData.isEmpty()) {
            adp = new AdepterSkip(ActivitySkip.this, Utils.listSdkAllData);
            rvSkip.setAdapter(adp);
        }

        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivitySkip.this, MainActivity.class);
                startActivity(intent);
                // Finishing means Back from MainActivity does not return to this screen.
                finish();
            }
        });
    }
}
