package com.pritatra.makercollageben;

import android.app.Activity;

public class MyCollageActivity extends Activity {
}
