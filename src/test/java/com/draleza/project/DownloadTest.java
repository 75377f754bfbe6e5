/*
 * Tests the item screen's download button through Robolectric's DownloadManager shadow. It covers
 * the rewarded unlock, the queued request and its target file, and the completion broadcast that
 * must match this request's id. It also covers refusals of unsafe or missing files and the import
 * and delete buttons of an earlier download. State lives in the shared PreferenceStore under keys
 * such as isRewarded_ID and downloaded_ID, which the tests write and read directly.
 */
package com.draleza.project;

import static com.draleza.project.ItemScreenTest.item;
import static com.draleza.project.ItemScreenTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.draleza.project.activity.ItemActivity;
import com.draleza.seedsforminecraftpe.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import unnamed.PreferenceStore;
import unnamed.SerializableJson;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();
    private final PreferenceStore prefs = PreferenceStore.getInstance(app);
    private final DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);

    @Before
    public void mountStorage() {
        // Marks external storage as mounted, so the app-specific external files folder used as the
        // download target is available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks download on an unlocked item whose file cannot be saved: a toast, the button back, nothing queued. */
    private void assertRefused(JSONObject item) {
        // Pre-marks the item as rewarded, so the click goes straight to the file check instead of
        // the ad.
        prefs.putBoolean("isRewarded_" + item.optString("id"), true);
        ItemActivity activity = open(item);
        activity.findViewById(R.id.buttonDownload).performClick();
        // The file check runs off the UI thread, so the toast is awaited with waitFor instead of
        // after one idle.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.no_files), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonDownload).getVisibility());
        assertEquals(0, shadowOf(downloads).getRequestCount());
    }

    @Test
    public void rewardUnlocksThenDownloadCompletes() throws Exception {
        ItemActivity activity = open(item("seeds.json", "seed1"));
        Button button = activity.findViewById(R.id.buttonDownload);
        // Without a stored reward, the button asks to open the ad.
        assertEquals(app.getString(R.string.open_ads), button.getText().toString());

        // One click and an idle are enough here for the rewarded flow to finish, storing
        // isRewarded_seed1 and relabelling the button.
        button.performClick();
        idle();
        assertEquals(app.getString(R.string.download), button.getText().toString());
        assertTrue(prefs.getBoolean("isRewarded_seed1", false));

        button.performClick();
        // The file's status is checked off the UI thread, so the click returns before the request.
        assertEquals(0, shadowOf(downloads).getRequestCount());
        waitFor(() -> shadowOf(downloads).getRequestCount() == 1);
        // The target is the app's external files folder, plus a Seeds subfolder and the name taken
        // from the item's URL.
        File target = new File(app.getExternalFilesDir(null), "Seeds/seed1.mcworld");
        DownloadManager.Request request = shadowOf(downloads).getRequest(0);
        assertEquals(target.getPath(), shadowOf(request).getDestination().getPath());

        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The screen waits for a completion broadcast carrying this request's id. After it, the
        // flag, the stored path and the success dialog all appear, and the screen's receiver is
        // unregistered.
        app.sendBroadcast(completed(request));
        idle();
        assertTrue(prefs.getBoolean("downloaded_seed1", false));
        assertEquals(0, downloadReceivers());
        // The path key joins downloaded_Path_Item with the file name, here seed1.mcworld.
        assertEquals(target.getPath(), prefs.getString("downloaded_Path_Itemseed1.mcworld", null));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.success_message), shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void onlyThisDownloadsSuccessCountsAndItsReceiverIsReleased() throws Exception {
        // The item starts rewarded, so the first click queues a download.
        prefs.putBoolean("isRewarded_seed1", true);
        Intent intent = new Intent(app, ItemActivity.class)
                .putExtra("JSON_OBJECT_KEY", new SerializableJson(item("seeds.json", "seed1")));
        // The controller is kept so the activity can be destroyed at the end.
        ActivityController<ItemActivity> controller = Robolectric.buildActivity(ItemActivity.class, intent).setup();
        Button button = controller.get().findViewById(R.id.buttonDownload);
        button.performClick();
        waitFor(() -> shadowOf(downloads).getRequestCount() == 1);
        DownloadManager.Request request = shadowOf(downloads).getRequest(0);

        // An id one above the real one must be ignored, so the download flag stays false.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, shadowOf(request).getId() + 1));
        idle();
        assertFalse(prefs.getBoolean("downloaded_seed1", false));

        // A matching broadcast whose download failed gives the no-files toast, shows the button
        // again and still releases the receiver.
        shadowOf(request).setStatus(DownloadManager.STATUS_FAILED);
        app.sendBroadcast(completed(request));
        idle();
        assertFalse(prefs.getBoolean("downloaded_seed1", false));
        assertEquals(app.getString(R.string.no_files), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(0, downloadReceivers());

        // A retry registers one receiver anew, and destroying the activity must release it.
        button.performClick();
        waitFor(() -> shadowOf(downloads).getRequestCount() == 2);
        assertEquals(1, downloadReceivers());
        controller.destroy();
        assertEquals(0, downloadReceivers());
    }

    private static Intent completed(DownloadManager.Request request) {
        return new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, shadowOf(request).getId());
    }

    /**
     * Counts the receivers registered on the application that match a completion broadcast, which
     * shows whether the screen's receiver is still live.
     */
    private int downloadReceivers() {
        return shadowOf(app).getReceiversForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).size();
    }

    @Test
    public void fileNameComesFromUrlAndMayNotLeaveTheFolder() throws Exception {
        JSONObject seed = item("seeds.json", "seed1");
        assertEquals("seed1.mcworld", open(seed).extractFileName(seed.getString("url")));
        // The second URL's path decodes %2F to a slash, so its last segment is "..", a name that
        // would point out of the Seeds folder; the screen must refuse it.
        assertRefused(seed.put("url", "http://127.0.0.1:8765/files%2F..?alt=media"));
    }

    @Test
    public void missingFileIsRefused() throws Exception {
        // seed4's file cannot be fetched from the content server, so the download is refused the
        // same way.
        assertRefused(item("seeds.json", "seed4"));
    }

    @Test
    public void earlierDownloadImportsAndDeletes() throws Exception {
        // Sets up an earlier finished download by hand: the file, the rewarded and downloaded
        // flags, and its stored path.
        File file = new File(app.getExternalFilesDir("Seeds"), "seed1.mcworld");
        Files.write(file.toPath(), new byte[] {1});
        prefs.putBoolean("isRewarded_seed1", true);
        prefs.putBoolean("downloaded_seed1", true);
        prefs.putString("downloaded_Path_Itemseed1.mcworld", file.getPath());
        // Registers a made-up viewer for ACTION_VIEW on octet-stream data, so the import intent
        // has an activity to resolve to.
        ComponentName viewer = new ComponentName("com.example.viewer", "Viewer");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("application/octet-stream");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, filter);

        ItemActivity activity = open(item("seeds.json", "seed1"));
        // With a stored download, the import and delete buttons show.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonsLayout).getVisibility());
        activity.findViewById(R.id.buttonImport).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The file goes out as a content URI whose authority is the app's package name, not as a
        // file path.
        assertEquals("content", started.getData().getScheme());
        assertEquals("com.draleza.seedsforminecraftpe", started.getData().getAuthority());

        // Delete removes the file and brings the download button back.
        activity.findViewById(R.id.buttonDelete).performClick();
        assertFalse(file.exists());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonDownload).getVisibility());
    }

    @Test
    public void serverImportsIntoTheGame() throws Exception {
        ItemActivity activity = open(item("servers.json", "server1"));
        Button button = activity.findViewById(R.id.buttonDownload);
        // Server items label the button as an import and open the game at once, with no reward
        // stored beforehand.
        assertEquals(app.getString(R.string.import_map), button.getText().toString());
        button.performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString()
                .startsWith("minecraft://?addExternalServer=Skyblock Hub|play.example.net:19132"));
        // The import also stores isRewarded_server, a key without the item's id.
        assertTrue(prefs.getBoolean("isRewarded_server", false));
    }
}
