package com.quadarix.bobbleapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.quadarix.bobbleapp.ui.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command (README): Robolectric is the host. It creates BobbleApp, launches SplashActivity as the
 * launcher does and follows the route the app takes, saving a screenshot of each screen under target/screens.
 * Where a screen waits for the user (the privacy popup), it taps the button a user taps to go on.
 * Run with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private static final long WAIT_MS = 15000;
    private final File dir = new File("target/screens");
    private int shot;

    @Test
    public void start() throws Exception {
        dir.mkdirs();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a phone's storage is mounted
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
        Activity activity = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        System.out.println("started " + RuntimeEnvironment.getApplication().getClass().getName());
        for (int screens = 0; activity != null && screens < 4; screens++) {
            save(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
            activity = next(activity);
        }
    }

    /** Waits for the screen the activity opens next, tapping "accept" on a popup that asks for it. */
    private Activity next(Activity activity) throws Exception {
        long end = System.currentTimeMillis() + WAIT_MS;
        Dialog seen = null;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null) {
                System.out.println("route: " + activity.getClass().getSimpleName() + " -> " + intent.getComponent().getClassName());
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                return Robolectric.buildActivity(type, intent).setup().get();
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog != seen && dialog.isShowing()) {
                seen = dialog;
                save(activity.getClass().getSimpleName() + "-popup", dialog.getWindow().getDecorView());
                View accept = dialog.findViewById(R.id.acceptButton);
                if (accept != null) accept.performClick();
            }
            Thread.sleep(100);
        }
        System.out.println("route ends at " + activity.getClass().getSimpleName());
        return null;
    }

    private void save(String name, View view) throws Exception {
        int w = view.getWidth() > 0 ? view.getWidth() : 1080, h = view.getHeight() > 0 ? view.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(dir, String.format("%02d-%s.png", ++shot, name));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
