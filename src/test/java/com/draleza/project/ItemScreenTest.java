/*
 * Checks what the item screen shows for a seed from the content server's list: the toolbar title,
 * the tags, the formatted description and its collapse toggle, one native ad and the offers list.
 * The static item and open helpers are shared with DownloadTest, so every item screen test starts
 * from the same JSON and intent.
 */
package com.draleza.project;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.draleza.project.activity.ItemActivity;
import com.draleza.seedsforminecraftpe.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.SerializableJson;

@RunWith(RobolectricTestRunner.class)
public class ItemScreenTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The item with this id from a list the content server serves (stubs/server). */
    static JSONObject item(String list, String id) throws Exception {
        JSONArray items = new JSONArray(serverFile(list));
        // The loop has no bound of its own, so an id absent from the list ends in the
        // JSONException that getJSONObject throws past the last index.
        for (int i = 0; ; i++) {
            if (items.getJSONObject(i).getString("id").equals(id)) return items.getJSONObject(i);
        }
    }

    /** Opens the item screen as the list screens do. */
    static ItemActivity open(JSONObject item) {
        Application app = RuntimeEnvironment.getApplication();
        // The JSON travels under JSON_OBJECT_KEY, wrapped in SerializableJson. setup() runs
        // create, start and resume, and the idle then runs what they posted.
        Intent intent = new Intent(app, ItemActivity.class).putExtra("JSON_OBJECT_KEY", new SerializableJson(item));
        ItemActivity activity = Robolectric.buildActivity(ItemActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static RecyclerView offers(ItemActivity activity, int count) {
        RecyclerView offers = activity.findViewById(R.id.offers_list);
        // Waits for laid-out rows, not only the adapter, since the list is filled after the screen
        // opens. Then the adapter's count must match the rows.
        waitFor(() -> offers.getAdapter() != null && offers.getChildCount() == count);
        assertEquals(count, offers.getAdapter().getItemCount());
        return offers;
    }

    @Test
    public void seedShowsTitleTagsDescriptionAdAndOffers() throws Exception {
        ItemActivity activity = open(item("seeds.json", "seed1"));
        assertEquals("Village at Spawn", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        TextView description = activity.findViewById(R.id.textViewDescription);
        waitFor(() -> description.getText().length() > 0);
        // The description's HTML becomes plain text with a blank line between blocks.
        assertEquals("Seed ID: -1234567890\n\nVillage at Spawn: a seed for version 1.20.",
                description.getText().toString());
        ImageView arrow = activity.findViewById(R.id.description_arrow);
        float rotation = arrow.getRotation();
        // Tapping the header collapses the description and turns the arrow by 180 degrees from
        // wherever it started.
        activity.findViewById(R.id.top_description_layout).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.description_layout).getVisibility());
        assertEquals(rotation + 180, arrow.getRotation(), 0);

        assertEquals(1, ((LinearLayout) activity.findViewById(R.id.layoutNativeAds)).getChildCount());
        offers(activity, 2);
    }

    @Test
    public void installedOfferIsHiddenAndTapOpensStorePage() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.maps";
        // Installing com.example.maps in the shadow package manager makes its offer drop out,
        // leaving one.
        shadowOf(app.getPackageManager()).installPackage(installed);
        ItemActivity activity = open(item("seeds.json", "seed1"));

        RecyclerView offers = offers(activity, 1);
        TextView title = offers.getChildAt(0).findViewById(R.id.title);
        assertEquals("Skins for MCPE", title.getText().toString());
        offers.getChildAt(0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The tap opens the store app's page for the offer's own package.
        assertEquals("market://details?id=com.example.skins", started.getDataString());
    }
}
