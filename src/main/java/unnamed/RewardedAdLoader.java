/*
 * Starts loading one rewarded ad as soon as it is built and tracks the outcome in a State field.
 * The state is LOADING until the load callback runs, then DONE with the ad kept, or NONE after a
 * failure or after reset(). The listener hears of each outcome once.
 */
package unnamed;

import android.app.Activity;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;

/**
 * Loads one rewarded ad at once and tells the listener when the load ends.
 */
public class RewardedAdLoader {

    public enum State { LOADING, DONE, NONE }

    /** onAdUnavailable: the ad is ready, the reward not yet earned. */
    public interface Listener {
        void onAdUnavailable();

        void onAdLoadFailed();
    }

    /**
     * Starts at LOADING because the constructor always begins a request. getAd() returns null in
     * every state but DONE.
     */
    private State state = State.LOADING;
    private RewardedAd ad;

    public RewardedAdLoader(Activity activity, String unitId, Listener listener) {
        RewardedAd.load(activity, unitId, new AdRequest.Builder().build(), new AdLoadCallback<RewardedAd>() {
            @Override
            public void onAdLoaded(RewardedAd loaded) {
                ad = loaded;
                state = State.DONE;
                listener.onAdUnavailable();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                state = State.NONE;
                listener.onAdLoadFailed();
            }
        });
    }

    public State getState() {
        return state;
    }

    public RewardedAd getAd() {
        return ad;
    }

    /** The ad is used up. */
    public void reset() {
        ad = null;
        state = State.NONE;
    }
}
