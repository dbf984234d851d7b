/*
 * Home screen routing: both buttons share one click handler that picks the target by view id, and
 * Back opens an exit screen instead of closing.
 */
package com.pritatra.makercollageben;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Home screen: opens the collage screen or the saved collages; Back leads to the exit screen.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btnVideoCollage).setOnClickListener(this);
        findViewById(R.id.btnMyCollage).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Any id other than btnVideoCollage goes to MyCollageActivity.
        startActivity(new Intent(this, view.getId() == R.id.btnVideoCollage
                ? VideoCollegeMainActivity.class : MyCollageActivity.class));
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so this activity stays beneath the exit screen.
        startActivity(new Intent(this, ActivityExit.class));
    }
}
