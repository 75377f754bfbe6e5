/*
 * Asks whether to leave. Yes finishes the activity and those below it with the same affinity, and
 * no only dismisses.
 */
package unnamed;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.draleza.seedsforminecraftpe.R;

public class ExitHelper {

    /**
     * Yes closes every screen of the app, the start-up screen beneath included.
     */
    public static void showExitDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.exit_question)
                .setPositiveButton(android.R.string.yes, (dialog, which) -> activity.finishAffinity())
                .setNegativeButton(android.R.string.no, null)
                .show();
    }
}
