/*
 * Tests the main screen against the content server's seed list. It covers browsing and opening an
 * item, category and version filters from the intent and across recreation, and sorting. It also
 * covers the drawer's menu actions, the order in which back closes things, the plain skins layout,
 * the one-time tutorial and child-directed ads. The helpers lay out lists by hand, drive the
 * drawer's close animation and find views by their text.
 */
package com.draleza.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.draleza.project.activity.ItemActivity;
import com.draleza.project.activity.LicencesActivity;
import com.draleza.project.activity.MainActivity;
import com.draleza.seedsforminecraftpe.R;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import java.time.Duration;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import unnamed.CacheUtils;
import unnamed.PreferenceStore;
import unnamed.SerializableJson;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    private static String title(RecyclerView list, int position) {
        // A fixed 480 by 2000 layout makes the list bind its holders so a position can be looked
        // up; the title is read from that row's title view.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.title)).getText().toString();
    }

    /** Runs an animated close to its end: Robolectric draws no frames that would. */
    private static void settle(DrawerLayout drawer) {
        // Twenty steps of 50 ms give one second of looper time, and computeScroll moves the
        // drawer's settling on each step.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
    }

    private static View findText(View view, String text) {
        // Depth-first search that returns the first TextView whose text equals the given string.
        // contentEquals compares against any CharSequence, styled text too.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void browsesSeedsAndOpensTheTappedItem() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = list(activity);
        // The default screen lists four items, and one banner ad sits in its container.
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("Village at Spawn", title(list, 0));
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.banner_container)).getChildCount());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ItemActivity.class.getName(), next.getComponent().getClassName());
        // The tapped row's JSON reaches ItemActivity under the same key that ItemScreenTest.open
        // uses.
        assertEquals("seed1", ((SerializableJson) next.getSerializableExtra("JSON_OBJECT_KEY")).getJson().optString("id"));
    }

    @Test
    public void categoryIntentShowsOnlyItsVersionAndSurvivesRecreation() {
        // The category and version extras narrow the seeds to the two items of 1.19, and this mode
        // has no drawer.
        Intent intent = new Intent(app, MainActivity.class).putExtra("category_id", "seeds").putExtra("version", "1.19");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        waitFor(() -> list(controller.get()).getAdapter().getItemCount() == 2);
        assertNull(controller.get().findViewById(R.id.drawer_layout));

        // After recreate() the version must be kept and the same two items shown again.
        controller.recreate();
        assertEquals("1.19", controller.get().version);
        RecyclerView list = list(controller.get());
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Mushroom Island", title(list, 0));
    }

    @Test
    public void sortIconReordersByTitle() throws Exception {
        // The list is cached beforehand, so the test reads rows without a waitFor.
        CacheUtils.save(app, "seeds", serverFile("seeds.json"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The sort control is found by its label inside the search view.
        findText(activity.searchView, app.getString(R.string.sort)).performClick();
        AlertDialog picker = (AlertDialog) latestDialog();
        // Option 1 orders by title, so Desert Temple comes first and Village at Spawn last of the
        // four.
        picker.getListView().performItemClick(null, 1, 1);
        RecyclerView list = list(activity);
        assertEquals("Desert Temple", title(list, 0));
        assertEquals("Village at Spawn", title(list, 3));
    }

    @Test
    public void drawerItemsActAndCloseTheDrawer() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // The two arrays pair by index. Share and support go through a chooser, rate opens the
        // store's view intent, and the licences screen is an explicit intent with no action.
        String[] expected = {Intent.ACTION_CHOOSER, Intent.ACTION_VIEW, Intent.ACTION_CHOOSER, null};
        int[] items = {R.id.nav_share, R.id.nav_rate_us, R.id.nav_support, R.id.nav_licenses};
        for (int i = 0; i < items.length; i++) {
            // Each round reopens the drawer without animation, since every menu action is expected
            // to close it.
            drawer.openDrawer(GravityCompat.START, false);
            shadowOf(Looper.getMainLooper()).idle();
            nav.getMenu().performIdentifierAction(items[i], 0);
            settle(drawer);
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(expected[i], started.getAction());
            if (i == 1) {
                assertEquals("market://details?id=" + app.getPackageName(), started.getDataString());
            }
            if (i == 2) {
                assertEquals("mailto:" + app.getString(R.string.support_email),
                        ((Intent) started.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
            }
            if (i == 3) {
                assertEquals(LicencesActivity.class.getName(), started.getComponent().getClassName());
            }
        }
    }

    @Test
    public void backClosesDrawerThenSearchThenAsksToExit() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        activity.searchView.setSearchActive(true);
        shadowOf(Looper.getMainLooper()).idle();

        // Back closes the drawer first, then the search, and only then asks to exit; OK on that
        // dialog finishes the activity.
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(activity.searchView.isSearchActive());
        activity.onBackPressed();
        assertFalse(activity.searchView.isSearchActive());

        activity.onBackPressed();
        AlertDialog exit = (AlertDialog) latestDialog();
        assertTrue(exit.isShowing());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void skinsCategoryShowsPlainToolbarWhoseBackFinishes() {
        Intent intent = new Intent(app, MainActivity.class).putExtra("category_id", "skinsmcpack");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The skins category hides search and uses a plain toolbar whose back button finishes the
        // activity.
        assertEquals(View.GONE, activity.searchView.getVisibility());
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tutorialShowsOnFirstStartOnly() {
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(app.getString(R.string.tutorial), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // The second start finds the shown flag stored, so no toast appears.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void childAgeMakesAdRequestsChildDirected() {
        // An age of 10 stored before start-up must set the ad request configuration to
        // child-directed.
        PreferenceStore.getInstance(app).putString("user_age", "10");
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE,
                MobileAds.getRequestConfiguration().getTagForChildDirectedTreatment());
    }
}
