/*
 * Queues the one-time tutorial toast. show() marks it queued and saves the shown flag at once, and
 * a later start() on the same instance shows the toast only when it is queued.
 */
package unnamed;

import android.app.Activity;
import android.widget.Toast;

import com.draleza.seedsforminecraftpe.R;

/**
 * The one-time hint on the main screen.
 */
public class TutorialHelper {

    private final Activity activity;
    private boolean queued;

    public TutorialHelper(Activity activity) {
        this.activity = activity;
    }

    public void show(Activity activity) {
        queued = true;
        PreferenceStore.getInstance(activity).putBoolean(CacheUtils.TUTORIAL_SHOWN, true);
    }

    public void start() {
        if (queued) {
            Toast.makeText(activity, R.string.tutorial, Toast.LENGTH_LONG).show();
        }
    }
}
