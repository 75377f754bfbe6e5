/*
 * Starts the app from its manifest launcher intent under Robolectric and checks each startup path.
 * These are a first start with sign-in, seed fetch and a one-time age picker, and a later start
 * that waits five seconds for an interstitial before opening MainActivity. The rest are an ad load
 * failure and no network, with or without a signed-in user. Each test sets its state before launch
 * through CacheUtils, PreferenceStore, FirebaseAuth, the shadowed ConnectivityManager and
 * MobileAds.failLoads, and drives time by idling the main looper.
 */
package com.draleza.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import org.robolectric.RuntimeEnvironment;

import com.draleza.project.activity.LoadingActivity;
import com.draleza.project.activity.MainActivity;
import com.draleza.seedsforminecraftpe.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import unnamed.CacheUtils;
import unnamed.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class StartupTest extends AppTestBase {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Starts the launcher activity the manifest names, as a device would. */
    private Activity launch() throws Exception {
        // The launcher is read from the manifest rather than named, so the test follows whichever
        // activity the app declares; a missing launcher gives a null intent and fails here.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    @Test
    public void firstStartSignsInFetchesSeedsAndPicksAgeOnce() throws Exception {
        Activity activity = launch();
        // The fetch completes asynchronously, so the test polls until the seeds are cached.
        waitFor(() -> CacheUtils.isCached(context, "seeds"));
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(CacheUtils.read(context, "seeds").contains("\"Seeds\""));

        AlertDialog picker = (AlertDialog) latestDialog();
        assertTrue(picker.isShowing());
        // Confirming without changing the selection stores 18, so 18 is the age the picker starts
        // on.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        PreferenceStore prefs = PreferenceStore.getInstance(context);
        assertEquals("18", prefs.getString("user_age", null));
        assertTrue(CacheUtils.isPickerShown(context));
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterStartWaitsFiveSecondsThenShowsInterstitialWithoutRefetching() throws Exception {
        // The picker was already shown and seeds are already cached, so this launch shows no
        // dialog and needs no fetch.
        PreferenceStore.getInstance(context).putBoolean(CacheUtils.PICKER_SHOWN, true);
        CacheUtils.save(context, "seeds", "[]");
        Activity activity = launch();
        // 4900 ms falls just short of the five-second wait, so the loading view still shows and
        // nothing has started; the 200 ms below passes the mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
        // The real sleep gives any background fetch time to finish, and the idle then runs its
        // posted results; the cache still holding [] shows nothing was refetched.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[]", CacheUtils.read(context, "seeds"));
    }

    @Test
    public void interstitialNotLoadedOrNotShownStillOpensMain() throws Exception {
        PreferenceStore.getInstance(context).putBoolean(CacheUtils.PICKER_SHOWN, true);
        CacheUtils.save(context, "seeds", "[]");
        // While failLoads is set, the interstitial load reports failure on the main looper, so no
        // ad exists when the five seconds end.
        MobileAds.failLoads = true;
        LoadingActivity activity = (LoadingActivity) launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // getNextStartedActivity consumed the first intent, so the check below proves a show
        // failure starts MainActivity again.
        activity.adCallback.onAdFailedToShowFullScreenContent(new AdError(0, "Not shown"));
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineWithoutUserShowsErrorAndOkClosesTheApp() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see itself as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity activity = launch();

        AlertDialog error = (AlertDialog) latestDialog();
        assertEquals(context.getString(R.string.server_is_unreachable),
                ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineWithUserGoesOnWithoutAd() throws Exception {
        // Sign-in succeeds at once, so a user exists before launch.
        FirebaseAuth.getInstance().signInAnonymously();
        PreferenceStore.getInstance(context).putBoolean(CacheUtils.PICKER_SHOWN, true);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity activity = launch();
        // Offline, nothing is fetched, yet MainActivity still opens after five seconds without an
        // ad.
        assertFalse(CacheUtils.isCached(context, "seeds"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
