/*
 * Base for the app's Robolectric tests. After each test it clears state held in static fields. It
 * also offers helpers that run the main looper until a dialog, a list or a condition is ready.
 */
package com.draleza.project;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.draleza.seedsforminecraftpe.R;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.auth.FirebaseAuth;
import com.squareup.picasso.Picasso;

import org.junit.After;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Resets what outlives one Robolectric application (static state), and waits for the content
 * server's replies, which arrive from OkHttp's threads.
 */
public abstract class AppTestBase {

    @After
    public void resetStatics() throws Exception {
        // Picasso keeps its instance in a private static field. Nulling it makes the next test
        // build a fresh one for its own application.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
        FirebaseAuth.getInstance().signOut();
        MobileAds.failLoads = false;
        App.lastQuery = "";
    }

    /** A file of the stand-in content server. */
    public static String serverFile(String name) throws Exception {
        // The path is relative, so tests must run from the directory that holds stubs/server. The
        // bytes are decoded with the default charset.
        return new String(Files.readAllBytes(Paths.get("stubs/server", name)));
    }

    public static Dialog latestDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /** The list that MainActivity's current fragment shows. */
    public static RecyclerView list(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return (RecyclerView) ((ViewGroup) activity.findViewById(R.id.main_container)).getChildAt(0);
    }

    public static void waitFor(BooleanSupplier condition) {
        // Ten-second deadline. Each round advances the main looper's clock by 100 ms and sleeps 20
        // ms of real time, so OkHttp's threads can post their replies.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
