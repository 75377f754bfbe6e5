/*
 * Answers from the external storage state alone. MEDIA_MOUNTED means mounted with read and write
 * access.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;

public class DownloadChecker {

    /**
     * Downloads go to external storage, so it must be mounted.
     */
    public static boolean canDownload(Context context) {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
