/*
 * Stand-in for the app's interstitial ad glue: no ad service can be had here, so no ad loads and
 * none shows.
 */
package com.pritatra.makercollageben.AdmopOnly;

import android.app.Activity;

public class AllAdsKeyPlace {
    public static void LoadInterstitialAds(Activity activity) {
    }

    public static void ShowInterstitialAdsOnCreate(Activity activity) {
    }
}
