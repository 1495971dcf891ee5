/*
 * Launches the app under Robolectric and reports where startup ends. start() follows the launcher
 * intent through at most five activities, giving each three seconds of simulated time. texts() and
 * collect() then gather the visible text of the last screen and of any dialog still showing. The
 * screen is drawn into a bitmap and written as PNG to the directory buildDir() picks.
 */
package com.selritro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qsmm.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app here, with Robolectric as its host (not part of the test suite; run it with
 * mvn -o -q -B test -Dtest=StartApp): the backend stand-in, then the application the manifest
 * names, the launcher activity from the launcher intent, the clock run until each screen has
 * moved on by itself. It prints the visible texts of the screen it reaches (and of a dialog
 * shown over it) and saves that screen as PNG in the build directory (start-screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /**
     * The qualifiers give a 360×640 dp screen at xhdpi (2 px per dp), so the window is 720×1280
     * pixels.
     */
    @Test
    public void start() throws Exception {
        BackendServer.start();
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        // getLaunchIntentForPackage returns null when no launcher activity is declared; the loop
        // then never runs.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        // follow the screens as each starts the next one, at most five
        for (int i = 0; i < 5 && intent != null; i++) {
            // The class named by the intent's component is loaded by reflection; asSubclass throws
            // ClassCastException if it is not an Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // The intent is handed to the controller, so the extras that the previous screen put
            // in it reach this one.
            screen = Robolectric.buildActivity(type, intent).setup().get();
            System.out.println("screen: " + type.getName());
            // 30 rounds of 100 ms move the main looper's clock three seconds per screen. The 20 ms
            // real sleeps let background threads post their results in between.
            for (int t = 0; t < 30; t++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            // Returns the intent this screen started, or null if it started none. Null ends the
            // loop, leaving screen as the last one reached.
            intent = shadowOf(screen).getNextStartedActivity();
        }

        System.out.println("--- visible texts of " + screen.getClass().getSimpleName() + " ---");
        View root = screen.getWindow().getDecorView();
        for (String text : texts(root)) {
            System.out.println(text);
        }
        // getLatestDialog returns the most recently created dialog, which may already be
        // dismissed, so it is printed only while showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("--- dialog over it ---");
            for (String text : texts(dialog.getWindow().getDecorView())) {
                System.out.println(text);
            }
        }

        // The bitmap takes the decor view's laid-out size. Native graphics mode makes draw()
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(buildDir(), "start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("--- screen saved to " + png.getAbsolutePath() + " ---");
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not shown, or is entirely clipped off screen, is skipped together with
        // its whole subtree.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Blank texts are dropped and the rest stored trimmed, parent before children, in
            // depth-first order.
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** The build directory that the backend keystore lives in (target/ unless set otherwise). */
    private static File buildDir() {
        String keystore = System.getProperty("backend.keystore");
        // With backend.keystore set, the directory is the keystore file's grandparent; for example
        // target/backend/server.jks gives target.
        File dir = keystore == null ? new File("target") : new File(keystore).getParentFile().getParentFile();
        // mkdirs ensures the directory exists before the PNG is opened for writing.
        dir.mkdirs();
        return dir;
    }
}
