/*
 * Stores and reads named text as UTF-8 files directly in the app's cache directory, with has, put
 * and get as plain aliases of isCached, save and read. The two flag readers use the preference
 * store instead of files, so the PICKER_SHOWN and TUTORIAL_SHOWN keys belong there.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Downloaded content kept in the app's cache dir under a name, and the first-start flags.
 */
public class CacheUtils {

    public static final String PICKER_SHOWN = "picker_shown";
    public static final String TUTORIAL_SHOWN = "tutorial_shown";

    /**
     * The name becomes the file name under the cache directory, with no extension added.
     */
    private static File file(Context context, String name) {
        return new File(context.getCacheDir(), name);
    }

    public static boolean isCached(Context context, String name) {
        // Only a regular file counts; a directory of that name is not cached content.
        return file(context, name).isFile();
    }

    public static boolean has(Context context, String name) {
        return isCached(context, name);
    }

    public static void save(Context context, String name, String content) {
        try {
            // Files.write creates the file or truncates it, so a save fully replaces earlier
            // content. An error is only printed, and the caller is not told.
            Files.write(file(context, name).toPath(), content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void put(Context context, String name, String content) {
        save(context, name, content);
    }

    /**
     * Null when nothing is cached under this name.
     */
    public static String read(Context context, String name) {
        try {
            // Any read error, including a missing file, comes back as null, the same as nothing
            // cached.
            return new String(Files.readAllBytes(file(context, name).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public static String get(Context context, String name) {
        return read(context, name);
    }

    public static boolean isPickerShown(Context context) {
        return PreferenceStore.getInstance(context).getBoolean(PICKER_SHOWN, false);
    }

    public static boolean shouldShowTutorial(Context context) {
        // True until the flag has been stored as true.
        return !PreferenceStore.getInstance(context).getBoolean(TUTORIAL_SHOWN, false);
    }
}
