package com.pritatra.makercollageben;

import android.app.Activity;

public class VideoCollegeMainActivity extends Activity {
}
