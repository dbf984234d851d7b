/*
 * Drives the app's entry screens in Robolectric and checks which screen each button or back press
 * starts next. Each test builds an activity with setupActivity, acts on one of its views, then
 * reads the next started intent from the activity's shadow. The exit screen test also advances the
 * paused main looper in one-second steps to follow the countdown on its Yes button.
 */
package com.pritatra.makercollageben;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.pritatra.makercollageben.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EntryScreensTest {

    /**
     * Takes the next started intent off the shadow's queue, so two calls see two different starts.
     * If nothing was started, the null intent makes this throw instead of returning a name.
     */
    private static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Sends a real down/up touch pair rather than calling performClick, so a button that is not
     * clickable ignores it. Idling the main looper runs the click that the up event posts.
     */
    private static void tap(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startStoresFlagAndLeadsThroughSkipToHome() {
        ActivityStartApp start = Robolectric.setupActivity(ActivityStartApp.class);
        start.findViewById(R.id.btnStartApp).performClick();
        // Start must store "1" under Utils.isStartAppStatus, start the skip screen and finish
        // itself.
        assertEquals("1", start.getSharedPreferences(Utils.isStartApp, Context.MODE_PRIVATE)
                .getString(Utils.isStartAppStatus, null));
        assertEquals(ActivitySkip.class.getName(), next(start));
        assertTrue(start.isFinishing());

        ActivitySkip skip = Robolectric.setupActivity(ActivitySkip.class);
        skip.findViewById(R.id.btnSkip).performClick();
        assertEquals(MainActivity.class.getName(), next(skip));
    }

    @Test
    public void homeOpensCollageAndSavedListAndBackOpensExit() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        home.findViewById(R.id.btnVideoCollage).performClick();
        assertEquals(VideoCollegeMainActivity.class.getName(), next(home));
        home.findViewById(R.id.btnMyCollage).performClick();
        assertEquals(MyCollageActivity.class.getName(), next(home));
        // Back on home starts the exit screen rather than closing the app.
        home.onBackPressed();
        assertEquals(ActivityExit.class.getName(), next(home));
    }

    @Test
    public void exitCountsDownThenYesLeadsToThankYou() {
        ActivityExit exit = Robolectric.setupActivity(ActivityExit.class);
        Button yes = exit.findViewById(R.id.btnYes);
        // The Yes label counts 5 down to 1, one step per second. At each step the button is not
        // clickable, and a tap must start nothing.
        for (int second = 5; second >= 1; second--) {
            assertEquals(String.valueOf(second), yes.getText().toString());
            assertFalse(yes.isClickable());
            tap(yes);
            assertEquals(null, shadowOf(exit).getNextStartedActivity());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        }
        // One more second after "1" turns the label to YES; only then does a tap start the
        // thank-you screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("YES", yes.getText().toString());
        tap(yes);
        assertEquals(ActivityThankYou.class.getName(), next(exit));

        // No finishes this exit screen. A fresh one checks that back finishes it too.
        exit.findViewById(R.id.btnNo).performClick();
        assertTrue(exit.isFinishing());
        ActivityExit back = Robolectric.setupActivity(ActivityExit.class);
        back.onBackPressed();
        assertTrue(back.isFinishing());
    }

    @Test
    public void thankYouExitClosesTheTask() {
        ActivityThankYou thanks = Robolectric.setupActivity(ActivityThankYou.class);
        thanks.findViewById(R.id.btnExit).performClick();
        assertTrue(thanks.isFinishing());
    }
}
