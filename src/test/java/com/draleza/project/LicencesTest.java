/*
 * Checks the licences screen. Its list of eight libraries opens a tapped entry's page in a WebView
 * over the list with the toolbar hidden, and back first closes the page, then finishes.
 */
package com.draleza.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draleza.project.activity.LicencesActivity;
import com.draleza.seedsforminecraftpe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LicencesTest extends AppTestBase {

    @Test
    public void tapOpensThePageOverTheListAndBackBringsTheListBack() {
        LicencesActivity activity = Robolectric.buildActivity(LicencesActivity.class).setup().get();
        View toolbar = activity.findViewById(R.id.toolbar);
        WebView web = activity.findViewById(R.id.web_view);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Measuring and laying out by hand makes the list bind view holders that can then be found
        // by position.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        assertEquals(8, list.getAdapter().getItemCount());
        // Row 2 is Glide, and tapping it loads that project's page.
        View row = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Glide", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());

        row.performClick();
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, toolbar.getVisibility());
        assertEquals("https://github.com/bumptech/glide", shadowOf(web).getLastLoadedUrl());

        activity.onBackPressed();
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        // Only the second back, with the page closed, finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
