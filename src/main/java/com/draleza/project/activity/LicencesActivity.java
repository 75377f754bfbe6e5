/*
 * Shows a fixed list of third-party libraries and opens the chosen one's web page in a WebView
 * inside the same screen. onCreate sets the layout and then calls setupViews, which fills the
 * toolbar and webView fields; openLicence, hideWebView and onBackPressed all use those fields, so
 * they must not run before it. Opening a page shows the WebView and hides the toolbar. Back
 * presses first step through the WebView history, then hide the page, and only then leave the
 * activity.
 */
package com.draleza.project.activity;

import android.annotation.SuppressLint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.draleza.seedsforminecraftpe.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.Licence;
import unnamed.LicenceAdapter;
import unnamed.ToolbarActivity;

public class LicencesActivity extends ToolbarActivity {

    /**
     * Both fields are null until setupToolbar and setupWebView assign them from the layout during
     * setupViews.
     */
    public Toolbar toolbar;
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_licencies);
        setupViews();
    }

    /**
     * The position is used as an index into the adapter's own item list, so it always refers to
     * the same list the adapter displays.
     */
    private void onItemClicked(LicenceAdapter adapter, View view, int position) {
        openLicence(adapter.getItems().get(position));
    }

    /**
     * Builds a new list on each call. setupRecyclerView hands it to the adapter, so the order of
     * these adds is the display order.
     */
    public final List<Licence> getLicences() {
        List<Licence> result = new ArrayList<>();
        result.add(new Licence("Android support", "https://github.com/google"));
        result.add(new Licence("Firebase", "https://github.com/google"));
        result.add(new Licence("Glide", "https://github.com/bumptech/glide"));
        result.add(new Licence("Lightweight-Stream-API", "https://github.com/aNNiMON/Lightweight-Stream-API"));
        result.add(new Licence("RoundedImageView", "https://github.com/vinc3m1/RoundedImageView"));
        result.add(new Licence("SmartSearchView", "https://github.com/Chivorns/SmartSearchView"));
        result.add(new Licence("FloatingActionButton", "https://github.com/Clans/FloatingActionButton"));
        result.add(new Licence("Zip4j", "https://github.com/srikanth-lingala/zip4j"));
        return result;
    }

    /**
     * Undoes the visibility changes made by openLicence. The loaded page stays in the WebView
     * history; onBackPressed handles that separately.
     */
    public final void hideWebView() {
        webView.setVisibility(View.GONE);
        toolbar.setVisibility(View.VISIBLE);
    }

    /**
     * All three steps must finish before a click can reach openLicence, which uses both toolbar
     * and webView. onCreate runs this before any user input.
     */
    public final void setupViews() {
        setupToolbar();
        setupRecyclerView();
        setupWebView();
    }

    public final void setupRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        LicenceAdapter adapter = new LicenceAdapter();
        adapter.setItems(getLicences());
        adapter.setOnItemClickListener((v, position) ->
                onItemClicked(adapter, v, position));
        recyclerView.setAdapter(adapter);
    }

    public final void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.licences);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        // The arrow drawable is tinted white before it is installed as the up indicator below.
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow_back_white);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        setSupportActionBar(toolbar);
        // getSupportActionBar can return null, so the up-button settings are applied only when it
        // exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void setupWebView() {
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Gives the history a first entry. A licence page then loads at index 1, which
        // onBackPressed relies on.
        webView.loadUrl("about:blank");
    }

    /**
     * Looks up the same view id that setupWebView stored in webView, so it gives the same answer
     * as checking the field.
     */
    public final boolean isWebViewVisible() {
        return findViewById(R.id.web_view).getVisibility() == View.VISIBLE;
    }

    /**
     * The URL is loaded on top of about:blank, so a first licence page sits at history index 1.
     * That is the index onBackPressed checks.
     */
    public final void openLicence(Licence licence) {
        webView.loadUrl(licence.getUrl());
        webView.setVisibility(View.VISIBLE);
        toolbar.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            // Index 1 is the licence page just after about:blank. Going back returns to the blank
            // page, so the view is hidden as well. A later index means in-page navigation, so it
            // only steps back.
            if (webView.copyBackForwardList().getCurrentIndex() == 1) {
                webView.goBack();
                hideWebView();
            } else {
                webView.goBack();
            }
        } else if (isWebViewVisible()) {
            hideWebView();
        } else {
            // The WebView is neither navigable nor visible, so back gets the default activity
            // behaviour.
            super.onBackPressed();
        }
    }
}
