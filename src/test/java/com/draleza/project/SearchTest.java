/*
 * Tests the main screen's search under Robolectric by typing into the search bar's text field,
 * firing the keyboard's search action, and draining the main looper before asserting. Each test
 * starts from a MainActivity built over a seeds cache filled from seeds.json. The tests check
 * result counts, toolbar colour, back navigation, recreation and the query history kept in the
 * activity's preferences under "suggestions", with App.lastQuery read as the last query run.
 */
package com.draleza.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draleza.project.activity.ItemActivity;
import com.draleza.project.activity.MainActivity;
import com.draleza.seedsforminecraftpe.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.CacheUtils;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void openMainScreen() throws Exception {
        // The cache is written before the activity is built, so the category and result counts
        // below come from this file.
        CacheUtils.save(app, "seeds", serverFile("seeds.json"));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private EditText field() {
        // Relies on the search view's layout: its first child is the bar, and the bar's second
        // child is the text field; a layout change breaks these casts.
        ViewGroup bar = (ViewGroup) activity.searchView.getChildAt(0);
        return (EditText) bar.getChildAt(1);
    }

    /** Types a query and presses the keyboard's search action. */
    private void search(String query) {
        field().requestFocus();
        field().setText(query);
        field().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Runs everything the search action posted to the main looper, so the search has finished
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String history() {
        // Activity-level preferences; null means no query was ever saved, which
        // emptyQueryDoesNothing relies on.
        return activity.getPreferences(Context.MODE_PRIVATE).getString("suggestions", null);
    }

    private int toolbarColour() {
        return ((ColorDrawable) activity.findViewById(R.id.toolbar).getBackground()).getColor();
    }

    @Test
    public void searchListsMatchesAndBackReturnsToTheCategory() {
        search("DESERT");
        assertEquals(0xFFEEEEEE, toolbarColour());
        RecyclerView results = list(activity);
        assertEquals(1, results.getAdapter().getItemCount());
        // Robolectric lays out no rows until the list is measured and laid out; without this the
        // view holder below is null.
        results.measure(0, 0);
        results.layout(0, 0, 480, 1000);
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(ItemActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The first back only closes the search bar and keeps its text; the second clears the
        // query and restores the 4-item category list and the primary colour.
        activity.onBackPressed();
        assertFalse(activity.searchView.isSearchActive());
        assertEquals("DESERT", field().getText().toString());
        activity.onBackPressed();
        assertEquals("", App.lastQuery);
        assertEquals(4, list(activity).getAdapter().getItemCount());
        assertEquals(app.getResources().getColor(R.color.colorPrimary), toolbarColour());
    }

    @Test
    public void heldSearchIsRerunAfterRecreation() {
        search("island");
        // Recreation builds a new activity instance, so activity must be re-read before field() is
        // used again.
        controller.recreate();
        activity = controller.get();
        assertEquals("island", field().getText().toString());
        assertEquals(1, list(activity).getAdapter().getItemCount());
    }

    @Test
    public void historyKeepsFourNewestWithoutRepeatsAndSuggestsThem() {
        for (String query : new String[]{"a", "b", "c", "d", "e", "C"}) {
            search(query);
        }
        // Traced: a to e leave e,d,c,b, with the oldest, a, dropped; C repeats c in another case
        // and changes nothing, not even the order.
        assertEquals("e,d,c,b", history());

        activity.searchView.setSearchActive(false);
        field().requestFocus();
        // The search view's second child is the suggestion panel, and each row's second child
        // holds its text.
        LinearLayout suggestions = (LinearLayout) activity.searchView.getChildAt(1);
        assertEquals(View.VISIBLE, suggestions.getVisibility());
        assertEquals(4, suggestions.getChildCount());
        ViewGroup first = (ViewGroup) suggestions.getChildAt(0);
        assertEquals("e", ((TextView) first.getChildAt(1)).getText().toString());

        first.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("e", App.lastQuery);
        // Running a query already at the front of the history leaves the history unchanged.
        assertEquals("e,d,c,b", history());
    }

    @Test
    public void emptyQueryDoesNothing() {
        search("");
        assertNull(history());
        // Still one back-stack entry, so the empty query added none.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(activity.searchView.isSearchActive());
    }
}
