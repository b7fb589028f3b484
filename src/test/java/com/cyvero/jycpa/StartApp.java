/*
 * Launches whatever activity the manifest marks as the package's launcher. It then prints every
 * visible non-empty text on that screen and, if one was shown, on the latest dialog, walking each
 * view tree depth first.
 */
package com.cyvero.jycpa;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start (README): launches the manifest's launcher activity as the host does and prints the
 * texts that the screen and its dialog show. Run on demand: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.cyvero.jycpa");
        // The launch intent names the activity class, which is loaded by name, so the launcher
        // activity is never hard-coded here.
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(cls, launch).setup().get();
        System.out.println("== " + cls.getSimpleName());
        print(a.getWindow().getDecorView());
        // getLatestDialog returns null when the launch showed no dialog, so the dialog part is
        // printed only when one exists.
        if (ShadowDialog.getLatestDialog() != null) {
            System.out.println("== dialog");
            print(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        }
    }

    private static void print(View v) {
        // A view that is not VISIBLE ends the walk for its whole subtree, so texts inside hidden
        // containers are not printed.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).length() > 0) {
            System.out.println(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i));
        }
    }
}
