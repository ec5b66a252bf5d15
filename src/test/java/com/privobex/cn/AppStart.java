/*
 * Runs the app from the splash screen to the main screen and captures PNG images along the way.
 * The main looper is advanced by idle(), shownDialog() finds the policy dialog if one is showing,
 * and save() lays out views that have no size yet before drawing them into a bitmap. The main
 * activity is built from the intent the splash started, since Robolectric does not launch it by
 * itself.
 */
package com.privobex.cn;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.privobex.cn.ui.MainActivity;
import com.privobex.cn.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stub.server.StubServer;

/**
 * The README's start: runs the launcher activity under Robolectric with the server stand-in up,
 * agrees to the policy dialog, grants the storage permission, follows the splash to the main
 * screen and visits its five tabs, leaving a PNG of each screen under target/screens/.
 * Not picked up by `mvn test`; run it with `mvn test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Both storage permissions are granted before the splash is built, so no permission prompt
        // stands in the way.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        DialogFragment policy = shownDialog(splash);
        // No policy dialog may be showing, so the agree step is skipped when none is found.
        if (policy != null) {
            save(policy.getDialog().getWindow().getDecorView(), "01-policy-dialog");
            // The agree button's id comes from the library's R class, not the app's.
            policy.getDialog().findViewById(com.dalviria.easyandroid.R.id.easy_dialog_button_positive).performClick();
            idle();
        }
        save(splash.getWindow().getDecorView(), "02-splash");
        Intent next = null;
        // Polls up to 200 times with 100 ms sleeps, about 20 seconds, for the splash to start the
        // next activity.
        for (int i = 0; i < 200 && next == null; i++) {
            idle();
            next = shadowOf(splash).getNextStartedActivity();
            Thread.sleep(100);
        }
        if (next == null) {
            throw new AssertionError("the splash did not open the main screen");
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        for (int tab = 0; tab < 5; tab++) {
            main.selectPage(tab);
            // Ten rounds of idling with 50 ms sleeps give each page time to load before the
            // capture.
            for (int i = 0; i < 10; i++) {
                idle();
                Thread.sleep(50);
            }
            save(main.getWindow().getDecorView(), "03-main-tab-" + tab);
        }
        System.out.println("screens written to " + new File("target/screens").getAbsolutePath());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static DialogFragment shownDialog(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // A DialogFragment whose getDialog() is null is not showing, so it is passed over.
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                return (DialogFragment) fragment;
            }
        }
        return null;
    }

    private static void save(View view, String name) throws Exception {
        // A view that has not been laid out has zero size and cannot back a bitmap. It is laid out
        // at 720 px wide and up to 1280 px high, which is 360×640 dp at xhdpi's factor of 2,
        // matching the @Config qualifiers.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
