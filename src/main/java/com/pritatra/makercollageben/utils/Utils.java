package com.pritatra.makercollageben.utils;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

/**
 * App-wide keys and shared lists.
 */
public class Utils {
    /** SharedPreferences file and key under which ActivityStartApp records its Start tap. */
    public static final String isStartApp = "isStartApp";
    public static final String isStartAppStatus = "isStartAppStatus";

    /** Promoted entries shown by the start, skip, exit and thank-you grids; nothing fills it here. */
    public static ArrayList<SdkData> listSdkAllData = new ArrayList<>();

    /** One entry per frame of the collage screen. */
    public static ArrayList<CollageData> collageData = new ArrayList<>();

    /** The one folder the app saves its collages into and My Collage lists. */
    public static File getOutputFolder() {
        return new File(Environment.getExternalStorageDirectory(), "VideoCollageMaker");
    }
}
