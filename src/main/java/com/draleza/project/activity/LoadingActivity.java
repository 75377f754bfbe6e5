/*
 * Splash screen that signs in anonymously with Firebase Auth, caches the seeds JSON, and then
 * opens MainActivity, optionally after an AdMob interstitial. onCreate branches on connectivity.
 * When online, it signs in and continues in the completion listener. When offline, it continues
 * only if a user is already signed in and otherwise shows an error dialog. On continuing, it
 * either shows PickerDialog (if CacheUtils reports it as not yet shown) or calls
 * checkAuthAndProceed, which posts showInterstitialOrContinue on handler after five seconds.
 * adCallback is built before interstitial so it can be passed in, and it opens MainActivity when
 * the ad is dismissed or fails to show.
 */
package com.draleza.project.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.draleza.project.ads.AdMobInterstitial;
import com.draleza.project.manager.NetworkManager;
import com.draleza.seedsforminecraftpe.R;

import unnamed.AdsConfig;
import unnamed.BaseActivity;
import unnamed.CacheUtils;
import unnamed.DialogUtils;
import unnamed.JsonLoader;
import unnamed.PickerDialog;

public class LoadingActivity extends BaseActivity {

    public static final String TAG = LoadingActivity.class.getSimpleName();

    public ProgressBar progressBar;
    public TextView loadingText;
    public FirebaseAuth auth;
    /**
     * Built in onCreate with adCallback. showInterstitialOrContinue treats a null value as having
     * no ad.
     */
    public AdMobInterstitial interstitial;
    public FullScreenContentCallback adCallback;
    /**
     * Created while the activity is being constructed on the main thread, so posted steps run on
     * the main looper and can touch views.
     */
    private final Handler handler = new Handler();

    private void showInterstitialOrContinue() {
        // When online with an interstitial, skipAds or an ad that has not loaded goes straight on.
        // Otherwise MainActivity is opened by adCallback once the shown ad is dismissed.
        if (!(interstitial == null || !NetworkManager.isOnline(this))) {
            if (AdsConfig.skipAds) {
                openMainActivity();
            } else {
                if (interstitial.getAd() != null) {
                    // Once the ad is shown, adCallback continues the flow when the ad is dismissed
                    // or fails to show.
                    interstitial.getAd().show(this);
                    Log.d(TAG, "Interstitial was shown");
                } else {
                    openMainActivity();
                }
            }
        } else {
            // The offline or no-interstitial path hides the loading indicators before starting
            // MainActivity.
            progressBar.setVisibility(View.GONE);
            loadingText.setVisibility(View.GONE);
            openMainActivity();
        }
    }

    /**
     * onCreate calls this before constructing interstitial, because the constructor receives
     * adCallback. Swapping the order would hand it null.
     */
    public final void createAdCallback() {
        adCallback = new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                Log.d("TAGING", "INTER: ACTIVITY onAdDismissedFullScreenContent");
                // Dismissal and failure to show both end the same way: indicators hidden and
                // MainActivity opened.
                progressBar.setVisibility(View.GONE);
                loadingText.setVisibility(View.GONE);
                openMainActivity();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                progressBar.setVisibility(View.GONE);
                loadingText.setVisibility(View.GONE);
                openMainActivity();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
            }
        };
    }

    /**
     * Proceeds only with a signed-in user, showing the loading text and progress bar during the
     * delay. Without a user it stops at the error dialog.
     */
    public void checkAuthAndProceed() {
        FirebaseUser currentUser = auth.getCurrentUser();
        if (currentUser != null) {
            findViewById(R.id.loading).setVisibility(View.VISIBLE);
            findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
            delayedProceed();
        } else {
            DialogUtils.showErrorDialog(this, R.string.error, R.string.server_is_unreachable);
        }
    }

    /**
     * Fetches only when nothing is cached under this name. Nothing waits for the callback, so the
     * flow continues whether or not the JSON has been saved yet.
     */
    public final void loadJsonIfNotCached(String name) {
        if (!CacheUtils.isCached(getBaseContext(), name)) {
            JsonLoader.load(name, new JsonLoader.Callback() {
                @Override
                public void onLoaded(String json) {
                    Log.v("lol", "jsonName : " + name);
                    CacheUtils.save(getBaseContext(), name, json);
                    // Logs whether the save took effect by re-checking the cache right after it.
                    Log.v("lol", "isCached : " + CacheUtils.isCached(getBaseContext(), name));
                }
            });
        }
    }

    public final void loadSeedsJson() {
        loadJsonIfNotCached("seeds");
    }

    public void proceed() {
        openMainActivity();
    }

    /**
     * Starts MainActivity without finishing this activity.
     */
    public final void openMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
    }

    public void delayedProceed() {
        // Runs showInterstitialOrContinue 5000 ms after this call, unless onDestroy removes it
        // first.
        handler.postDelayed(this::showInterstitialOrContinue, 5000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message on this handler, including the
        // delayed step.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        // Set up before the isOnline checks below rely on it.
        NetworkManager.setup(this);
        auth = FirebaseAuth.getInstance();
        createAdCallback();
        interstitial = new AdMobInterstitial(this, "ca-app-pub-0000000000000000/0000000000", adCallback);
        progressBar = findViewById(R.id.progressBar);
        loadingText = findViewById(R.id.loading);
        if (NetworkManager.isOnline(this)) {
            // The listener is registered with this activity, so the Task API drops it when the
            // activity stops.
            auth.signInAnonymously()
                    .addOnCompleteListener(this, task -> {
                        if (task.isSuccessful()) {
                            loadSeedsJson();
                            Log.d("lol", "signInAnonymously:success");
                        } else {
                            DialogUtils.showErrorDialog(LoadingActivity.this, R.string.error, R.string.server_is_unreachable);
                            Log.w("lol", "signInAnonymously:failure", task.getException());
                        }
                        // This step runs even when sign-in failed. checkAuthAndProceed then
                        // decides from whatever user is currently signed in.
                        if (!CacheUtils.isPickerShown(this)) {
                            try {
                                new PickerDialog().show(this);
                                Log.d(TAG, "picker should be visible");
                            } catch (WindowManager.BadTokenException e) {
                                e.printStackTrace();
                            }
                        } else {
                            checkAuthAndProceed();
                        }
                    });
        } else if (!NetworkManager.isOnline(this) && auth.getCurrentUser() == null) {
            // Offline with no signed-in user, nothing can load, so only the error dialog is shown.
            DialogUtils.showErrorDialog(LoadingActivity.this, R.string.error, R.string.server_is_unreachable);
        } else if (!NetworkManager.isOnline(this) && auth.getCurrentUser() != null) {
            // Offline with an existing user, the same picker-or-proceed step as the online path
            // runs.
            if (!CacheUtils.isPickerShown(this)) {
                try {
                    new PickerDialog().show(this);
                    Log.d(TAG, "picker should be visible");
                } catch (WindowManager.BadTokenException e) {
                    e.printStackTrace();
                }
            } else {
                checkAuthAndProceed();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
