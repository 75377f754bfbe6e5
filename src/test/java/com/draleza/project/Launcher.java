/*
 * Drives a first start end to end under Robolectric with native graphics, so views render real
 * pixels. The launcher activity and its picker are saved as one image, then OK is pressed and the
 * activity it starts is launched by hand. Once the list has items and the images have had time to
 * load, the main screen is saved. main() runs the same test outside a test runner and exits with 0
 * on success, 1 otherwise.
 */
package com.draleza.project;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app in Robolectric from the manifest's launcher activity, as a device would, answers
 * the first-start picker, and saves each screen it reaches as a PNG under target/.
 * Run with the content server up: see README.md.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher extends AppTestBase {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Launcher.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Draws the screen's windows, one over the other, into target/NAME.png. */
    private static void save(String name, View... windows) throws Exception {
        // The bitmap takes the first window's size, so later windows such as a dialog are drawn
        // within it at their on-screen positions.
        View screen = windows[0];
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View window : windows) {
            int[] at = new int[2];
            window.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            window.draw(canvas);
            canvas.restore();
        }
        // target/ must already exist, since FileOutputStream does not create folders.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/" + name + ".png");
    }

    private static Activity start(Intent intent) throws Exception {
        // Robolectric does not start the next activity itself, so the class named in the intent's
        // component is built from the same intent.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Advances the main looper by half a second so delayed start-up work can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return activity;
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity loading = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        AlertDialog picker = (AlertDialog) latestDialog();
        save("start", loading.getWindow().getDecorView(), picker.getWindow().getDecorView());

        // OK saves the age and calls proceed, which starts the next activity; the idle lets that
        // start be recorded.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Activity main = start(shadowOf(loading).getNextStartedActivity());
        waitFor(() -> list(main).getAdapter().getItemCount() > 0);
        // Picasso delivers and fades the images in only while the main looper's clock moves.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        save("main", main.getWindow().getDecorView());
    }
}
