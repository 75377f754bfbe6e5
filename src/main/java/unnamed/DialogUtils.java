/*
 * Alert dialog helpers: a fatal error that closes the app, a message that is only dismissed, and
 * the download-failure message built on it.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.draleza.seedsforminecraftpe.R;

public class DialogUtils {

    /**
     * Start-up cannot go on: OK closes the app.
     */
    public static void showErrorDialog(Activity activity, int title, int message) {
        // Not cancelable, so back or an outside tap cannot skip it. OK finishes this activity and
        // those below it in the task with the same affinity.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> activity.finishAffinity())
                .show();
    }

    public static void showMessage(Context context, int title, int message) {
        // With a null listener, OK only dismisses.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static void showCannotDownload(Context context) {
        showMessage(context, R.string.error, R.string.cannot_download);
    }
}
