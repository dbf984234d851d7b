/*
 * Stand-in for the app's banner ad glue: no ad service can be had here, so the banner containers
 * stay empty.
 */
package com.pritatra.makercollageben.AdmopOnly;

import android.app.Activity;
import android.widget.FrameLayout;

public class CommonAds {
    public static void NativeBannerAdd120(Activity activity, FrameLayout container) {
    }

    public static void BannerADMOBAdaptive(Activity activity, FrameLayout container) {
    }
}
