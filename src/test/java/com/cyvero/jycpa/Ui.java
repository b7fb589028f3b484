/*
 * Shared test helpers for launching activities with full Robolectric setup, reading the intent an
 * activity last started, clicking views and reading TextView text. main() records the privacy
 * agreement before launching so tests land on Home, and click() idles the main looper afterwards
 * so work posted by the click has run before any assertion.
 */
package com.cyvero.jycpa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.cyvero.jycpa.activity.MainActivity;
import com.cyvero.jycpa.util.Prefs;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helpers: launches screens the way the app does and reads what they show. */
final class Ui {
    private Ui() {}

    /** MainActivity after the privacy agreement, showing the Home tab. */
    static MainActivity main() {
        // Agreement must be stored before the launch, or MainActivity shows the privacy dialog
        // instead of Home.
        Prefs.setPrivacyAgreed(RuntimeEnvironment.getApplication());
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return a;
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The intent `from` started last, checked to be for `cls`. */
    static Intent started(Activity from, Class<? extends Activity> cls) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // intent can be read only once.
        Intent next = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Opens the activity that `from` started last, as the system would. */
    static <T extends Activity> T follow(Activity from, Class<T> cls) {
        // Opens the class with the very intent that was started, so its extras reach the new
        // activity as the system would pass them.
        return open(cls, started(from, cls));
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling after the click runs posted work, such as fragment transactions, before the
        // caller asserts.
        idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
