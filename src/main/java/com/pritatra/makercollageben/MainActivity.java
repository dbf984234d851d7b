package com.pritatra.makercollageben;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Home screen: opens the collage screen or the saved collages; Back leads to the exit screen.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btnVideoCollage).setOnClickListener(view ->
                startActivity(new Intent(this, VideoCollegeMainActivity.class)));
        findViewById(R.id.btnMyCollage).setOnClickListener(view ->
                startActivity(new Intent(this, MyCollageActivity.class)));
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, ActivityExit.class));
    }
}
