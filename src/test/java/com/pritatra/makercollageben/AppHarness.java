/*
 * A Robolectric test that launches the app's launcher activity, renders its window to
 * target/screen.png and prints its visible texts. It registers MediaStoreProvider under the
 * "media" authority and swaps in a media scanner shadow so saving and scanning files work in the
 * test host. The activity class comes from the package manager's launch intent, so the test
 * follows whichever activity the manifest marks as launcher.
 */
package com.pritatra.makercollageben;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritatra.makercollageben.host.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in its host here: launches the manifest's launcher activity under Robolectric,
 * saves a PNG of its screen to target/screen.png and prints the texts on that screen.
 * Run: mvn -q test -Dtest=AppHarness -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AppHarness.Scanner.class)
public class AppHarness {

    /** The host's media scanner: as on a device, a scanned path is reported to the media store. */
    @Implements(MediaScannerConnection.class)
    public static class Scanner {
        /**
         * Each path goes to MediaStore.scanFile in order on the calling thread, and the callback,
         * when given, is told the path and the Uri that came back.
         */
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                MediaScannerConnection.OnScanCompletedListener callback) {
            for (String path : paths) {
                android.net.Uri uri = MediaStore.scanFile(context.getContentResolver(), new File(path));
                if (callback != null) callback.onScanCompleted(path, uri);
            }
        }
    }

    @Test
    public void start() throws Exception {
        // Registered before the activity starts, so media queries made while it starts up reach
        // this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume before it is read.
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();
        System.out.println("Started " + type.getName());
        View root = activity.getWindow().getDecorView();
        save(root, new File("target/screen.png"));
        printTexts(root);
    }

    static void save(View root, File file) throws Exception {
        // Fixed 1080 by 1920 bounds make the PNG that size whatever display the host emulates.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        // Real pixels come from the NATIVE graphics mode set on the class.
        root.draw(new android.graphics.Canvas(bitmap));
        // The target folder must already exist; the stream is closed even when compressing throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + file.getAbsolutePath());
    }

    /**
     * Walks the tree depth first; only each view's own visibility is checked, so a visible
     * TextView inside a hidden parent is still printed.
     */
    static void printTexts(View view) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            System.out.println("Text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
