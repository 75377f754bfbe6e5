/*
 * Shows one category's content in main_container and lets the user search it through a
 * SmartSearchView. onCreate reads category_id and version from saved state or the intent, chooses
 * the drawer or plain layout, adds a CategoryFragment, and then wires the search view. Each search
 * replaces the fragment with a SearchResultsFragment. The current query lives in the static
 * App.lastQuery, so it survives recreation. Up to four past queries are kept as a comma-joined
 * "suggestions" string in this activity's preferences and offered as suggestions when the search
 * bar gains focus. onBackPressed unwinds the drawer, the active search and the fragment stack
 * before exiting.
 */
package com.draleza.project.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.chivorn.hum.smartsearchview.suggestions.model.SearchSuggestion;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;
import com.draleza.project.App;
import com.draleza.project.ads.AdMobBanner;
import com.draleza.project.ads.AdMobInterstitial;
import com.draleza.project.manager.NetworkManager;
import com.draleza.project.model.Suggestion;
import com.draleza.project.view.SmartSearchView;
import com.draleza.seedsforminecraftpe.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdConfigUtils;
import unnamed.BaseActivity;
import unnamed.CacheUtils;
import unnamed.CategoryFragment;
import unnamed.ExitHelper;
import unnamed.FragmentNavigator;
import unnamed.PackageUtils;
import unnamed.SearchResultsFragment;
import unnamed.ShareUtils;
import unnamed.TutorialHelper;

/**
 * Hosts a category's content. With no category_id it falls back to "seeds" in drawer mode
 * (isDrawerMode); otherwise it shows the given category without a drawer.
 */
public class MainActivity extends BaseActivity implements AppBarLayout.OnOffsetChangedListener, NavigationView.OnNavigationItemSelectedListener {

    public SmartSearchView searchView;
    public AdMobBanner banner;
    public AdMobInterstitial interstitial;
    public FullScreenContentCallback interstitialCallback;
    /**
     * categoryId and version are saved in onSaveInstanceState and read back in onCreate. This way
     * a recreated activity shows the same category.
     */
    public String categoryId;
    public String version;
    public boolean isDrawerMode = false;
    /**
     * Kept after a search replaces it in the container, so the sort actions still reach the
     * category fragment.
     */
    public CategoryFragment contentFragment;

    /**
     * Clearing a non-empty query hides the suggestions; any other change restores main_menu. For
     * example, "ab" to "" hides them, and "" to "a" sets the menu.
     */
    private void onQueryChanged(String oldQuery, String newQuery) {
        if (!oldQuery.equals("") && newQuery.equals("")) {
            searchView.hideSuggestions();
        } else {
            searchView.setMenu(R.menu.main_menu);
        }
    }

    /**
     * With search inactive, home behaves like back. Otherwise it clears App.lastQuery and restores
     * the toolbar colour without popping any fragment.
     */
    private void onHomeClicked() {
        Log.d(TAG, "onHomeClicked()");
        if (!searchView.isSearchActive()) {
            onBackPressed();
        } else {
            App.lastQuery = "";
            findViewById(R.id.toolbar).setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    /**
     * Every suggestion row gets the same white history icon and white text, whatever the item or
     * position.
     */
    private void bindSuggestionIcon(View view, ImageView leftIcon, TextView textView, SearchSuggestion item, int itemPosition) {
        Drawable clock = getResources().getDrawable(R.drawable.ic_history_black_24dp);
        leftIcon.setImageDrawable(clock);
        leftIcon.setColorFilter(Color.WHITE);
        textView.setTextColor(Color.WHITE);
    }

    /**
     * After a dismissal, the interstitial field is replaced with a new AdMobInterstitial that
     * reuses this same callback, so each later dismissal repeats the replacement.
     */
    public final void createInterstitialCallback() {
        interstitialCallback = new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                Log.d("TAGING", "INTER: ACTIVITY onAdDismissedFullScreenContent");
                interstitial = new AdMobInterstitial(MainActivity.this, "ca-app-pub-0000000000000000/1111111111", interstitialCallback);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
            }
        };
    }

    /**
     * Called from onCreate only in drawer mode, after the drawer layout has been set as the
     * content view.
     */
    public final void setupDrawer() {
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        DrawerLayout.DrawerListener drawerListener = new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) { }

            // Opening and closing the drawer both put the search view's left action into mode 1
            // with a white icon, so its state does not depend on which happened last.
            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                SmartSearchView smartSearchView = findViewById(R.id.smartSearchView);
                smartSearchView.setLeftActionMode(1);
                smartSearchView.setLeftActionIconColor(getResources().getColor(R.color.white));
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                SmartSearchView smartSearchView = findViewById(R.id.smartSearchView);
                smartSearchView.setLeftActionMode(1);
                smartSearchView.setLeftActionIconColor(getResources().getColor(R.color.white));
            }

            @Override
            public void onDrawerStateChanged(int newState) { }
        };

        drawerLayout.addDrawerListener(drawerListener);

        NavigationView navigationView = findViewById(R.id.nav_view);
        // This activity handles navigation items. A null tint list makes the menu icons keep their
        // own colours.
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setItemIconTintList(null);
    }

    /**
     * The search listeners and the app-bar offset listener are attached only when PackageUtils
     * reports that the given package is not installed. Otherwise searchView is found but left
     * unconfigured.
     */
    public void initSearchView() {
        searchView = findViewById(R.id.smartSearchView);

        AppBarLayout appBar = findViewById(R.id.appbar);
        if (!PackageUtils.isInstalled(this, "com.example.skinsforminecraft")) {
            appBar.addOnOffsetChangedListener(this);
            configureSearchView();
        }
    }

    /**
     * In drawer mode the left action starts at mode 1, switches to 3 while the bar is focused, and
     * returns to 1 when focus clears with no query. The other mode stays at 3.
     */
    public final void configureSearchView() {
        if (isDrawerMode) {
            searchView.setLeftActionMode(1);
            searchView.setLeftActionIconColor(getResources().getColor(R.color.white));
            searchView.setSuggestionsTextColor(getResources().getColor(R.color.white));
        } else {
            searchView.setLeftActionMode(3);
            searchView.setSuggestionsTextColor(getResources().getColor(R.color.white));
        }

        searchView.setOnQueryChangeListener(this::onQueryChanged);

        searchView.setOnFocusChangeListener(new SmartSearchView.OnFocusChangeListener() {
            @Override
            public void onFocus() {
                if (isDrawerMode) {
                    searchView.setLeftActionMode(3);
                    searchView.setLeftActionIconColor(getResources().getColor(R.color.white));
                }
                // The stored string is split on commas and empty parts are skipped. An empty
                // preference therefore yields no items, and setSuggestions is not called, so any
                // earlier list stays.
                String string = getPreferences(Context.MODE_PRIVATE).getString("suggestions", "");
                searchView.setMenu(R.menu.main_menu);
                String[] suggestions = string.split(",");
                List<Suggestion> list = new ArrayList<>();
                for (int i = 0; i < suggestions.length; i++) {
                    if (!suggestions[i].isEmpty()) {
                        list.add(new Suggestion(suggestions[i]));
                    }
                }
                if (!list.isEmpty()) {
                    searchView.setSuggestions(list);
                }
                Log.d(TAG, "onFocus()");
                // tab_tint is shown while the bar is focused and hidden again in onFocusCleared.
                findViewById(R.id.tab_tint).setVisibility(View.VISIBLE);
            }

            @Override
            public void onFocusCleared() {
                // The last query is restored as the bar title. Menu and left action are reset only
                // when there is no query.
                searchView.setSearchBarTitle(App.lastQuery);
                Log.d(TAG, "onFocusCleared()");
                if (App.lastQuery.isEmpty()) {
                    searchView.setMenu(R.menu.menu_search_view);
                    if (isDrawerMode) {
                        searchView.setLeftActionMode(1);
                        searchView.setLeftActionIconColor(getResources().getColor(R.color.white));
                    }
                }
                findViewById(R.id.tab_tint).setVisibility(View.GONE);
            }
        });

        searchView.setOnSearchListener(new SmartSearchView.OnSearchListener() {
            @Override
            public void onSearch(String currentQuery) {
                // An empty query does nothing: no history change and no fragment swap.
                if (!currentQuery.isEmpty()) {
                    findViewById(R.id.toolbar).setBackgroundColor(Color.parseColor("#EEEEEE"));
                    App.lastQuery = currentQuery;
                    String string = getPreferences(Context.MODE_PRIVATE).getString("suggestions", "");
                    String[] suggestions = string.split(",");
                    String[] newSuggestions;

                    // Search history: newest first, at most four entries once full
                    if (!(string.toLowerCase().contains(currentQuery.toLowerCase() + ",")
                            || string.toLowerCase().contains("," + currentQuery.toLowerCase()))) {
                        // The match test is case-insensitive, and a query already stored is not
                        // moved to the front. With "h,g,f,e" stored, searching "i" gives
                        // "i,h,g,f". With "f,e" stored, "g" gives "g,f,e". Java's split drops
                        // trailing empty strings, so a stored "e," reads back as the single entry
                        // "e".
                        if (suggestions.length == 4) {
                            newSuggestions = new String[4];
                            newSuggestions[0] = currentQuery;
                            newSuggestions[1] = suggestions[0];
                            newSuggestions[2] = suggestions[1];
                            newSuggestions[3] = suggestions[2];
                            suggestions = newSuggestions;
                        } else {
                            newSuggestions = new String[suggestions.length + 1];
                            newSuggestions[0] = currentQuery;
                            for (int i = 1; i < newSuggestions.length; i++) {
                                newSuggestions[i] = suggestions[i - 1];
                            }
                            suggestions = newSuggestions;
                        }
                    }

                    // Joins the entries with commas and no trailing one. The preference is written
                    // even when the list is unchanged.
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < suggestions.length; i++) {
                        stringBuilder.append(suggestions[i]);
                        if (i != suggestions.length - 1) {
                            stringBuilder.append(",");
                        }
                    }
                    // The preference file is private to this activity, and apply writes it in the
                    // background without blocking the UI thread.
                    getPreferences(Context.MODE_PRIVATE)
                            .edit()
                            .putString("suggestions", stringBuilder.toString())
                            .apply();

                    SearchResultsFragment resultsFragment = SearchResultsFragment.newInstance();
                    // The fragment gets the lower-cased query, while lastQuery keeps the
                    // typed case for the title.
                    resultsFragment.setQuery(App.lastQuery.toLowerCase());
                    // Replaces whatever occupies main_container, whether that is the category
                    // fragment or earlier results.
                    FragmentNavigator.replace(MainActivity.this, R.id.main_container, resultsFragment);
                    searchView.setMenu(R.menu.main_menu);
                    searchView.hideKeyboard();
                    Log.d(TAG, "onSearchAction()");
                }
            }

            @Override
            public void onSuggestionClicked(SearchSuggestion suggestion) {
                Log.d(TAG, "onSuggestionClicked()");
                App.lastQuery = suggestion.getBody();
                findViewById(R.id.toolbar).setBackgroundColor(Color.parseColor("#EEEEEE"));
                SearchResultsFragment resultsFragment = SearchResultsFragment.newInstance();
                resultsFragment.setQuery(App.lastQuery.toLowerCase());
                FragmentNavigator.replace(MainActivity.this, R.id.main_container, resultsFragment);
                searchView.setMenu(R.menu.main_menu);
                searchView.hideKeyboard();
            }
        });

        searchView.setOnMenuItemClickListener(new SmartSearchView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(MenuItem item) {
                // Sorting always goes to contentFragment, even while search results fill the
                // container.
                if (item.getItemId() == R.id.action_sort) {
                    contentFragment.showSortPicker(MainActivity.this);
                }
            }
        });

        searchView.setOnHomeActionClickListener(this::onHomeClicked);

        searchView.setOnLeftMenuClickListener(new SmartSearchView.OnLeftMenuClickListener() {
            @Override
            public void onLeftMenuClick() {
                // In drawer mode the drawer opens. At the root the sort picker is shown. On any
                // deeper fragment it acts as back.
                if (isDrawerMode) {
                    DrawerLayout drawer = findViewById(R.id.drawer_layout);
                    drawer.openDrawer(GravityCompat.START);
                } else if (FragmentNavigator.isOnRoot(MainActivity.this)) {
                    contentFragment.showSortPicker(MainActivity.this);
                } else {
                    MainActivity.this.onBackPressed();
                }
            }

            @Override
            public void onLeftMenuReset() { }
        });

        searchView.setOnBindSuggestionCallback(this::bindSuggestionIcon);

        // App.lastQuery is static, so a search survives recreation of this activity. It is
        // re-run here, replacing the category fragment that onCreate just added.
        if (!App.lastQuery.isEmpty()) {
            searchView.setSearchText(App.lastQuery);
            searchView.setLeftActionMode(3);
            searchView.setLeftActionIconColor(getResources().getColor(R.color.white));
            searchView.setMenu(R.menu.main_menu);
            SearchResultsFragment resultsFragment = SearchResultsFragment.newInstance();
            resultsFragment.setQuery(App.lastQuery.toLowerCase());
            FragmentNavigator.replace(MainActivity.this, R.id.main_container, resultsFragment);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.nav_share:
                ShareUtils.shareApp(this);
                break;
            case R.id.nav_rate_us:
                ShareUtils.rateApp(this);
                break;
            case R.id.nav_support:
                ShareUtils.contactSupport(this, null, null, null);
                break;
            case R.id.nav_licenses:
                startActivity(new Intent(this, LicencesActivity.class));
                break;
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // AdMobLayout reports 0 when fully expanded and negative values as it collapses, so the
        // search view moves up with the app bar.
        searchView.setTranslationY(verticalOffset);
    }

    @Override
    public void onBackPressed() {
        if (isDrawerMode) {
            DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
                return;
            }
        }
        if (searchView.isSearchActive()) {
            searchView.setSearchActive(false);
        } else if (FragmentNavigator.isOnRoot(this)) {
            if (isDrawerMode) {
                ExitHelper.showExitDialog(this);
            } else {
                this.finish();
                overridePendingTransition(0, 0);
            }

        } else {
            // With exactly two back-stack entries and the package absent, the stored query, the
            // search text and the menu are reset along with the pop.
            if (getSupportFragmentManager().getBackStackEntryCount() == 2
                    && !PackageUtils.isInstalled(this, "com.example.skinsforminecraft")) {
                App.lastQuery = "";
                searchView.clearSearchText();
                searchView.setMenu(R.menu.menu_search_view);
            }
            // Restores the primary colour that a search replaced with light grey.
            findViewById(R.id.toolbar).setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            FragmentNavigator.popFragment(this, R.id.main_container);
            if (isDrawerMode) {
                searchView.hideKeyboard();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before content is added, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Log.i("DEVDEV", "onCreate!");

        // Ad configuration is set up before any banner or interstitial below is created.
        AdConfigUtils.init(this);
        MobileAds.setRequestConfiguration(AdConfigUtils.getRequestConfiguration(this));

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Saved state wins over the intent, so recreation keeps the category even if the intent
        // lacks one.
        if (savedInstanceState != null) {
            categoryId = savedInstanceState.getString("category_id");
            version = savedInstanceState.getString("version");
        } else {
            categoryId = getIntent().getStringExtra("category_id");
            version = getIntent().getStringExtra("version");
        }

        if (categoryId == null) {
            categoryId = "seeds";
            isDrawerMode = true;
        }



        Log.v("lol", "isDrawerMode : " + isDrawerMode);
        // The layout must be set before setupDrawer and every findViewById below, because those
        // views come from it.
        if (isDrawerMode) {
            setContentView(R.layout.activity_main_drawer);
            setupDrawer();
        } else {
            setContentView(R.layout.activity_main);
        }
        if (isDrawerMode) {
            // start runs on every drawer-mode launch; show is called first only when CacheUtils
            // says the tutorial is due.
            TutorialHelper tutorialHelper = new TutorialHelper(this);
            if (CacheUtils.shouldShowTutorial(this)) {
                tutorialHelper.show(this);
            }
            tutorialHelper.start();
        }
        NetworkManager.setup(this);
        createInterstitialCallback();
        new AdMobInterstitial(MainActivity.this, "ca-app-pub-0000000000000000/1111111111", interstitialCallback);
        Log.v("lol", "category : " + categoryId);
        // For this category the search view is swapped for a plain toolbar with a back control.
        // Outside drawer mode it goes back; in drawer mode it shows a white menu icon and opens
        // the drawer.
        if(categoryId.equals("skinsmcpack")) {
            final View toolbar = findViewById(R.id.toolbar);
            final View smartSearch = findViewById(R.id.smartSearchView);

            ConstraintLayout back = findViewById(R.id.back);

            Log.v("gde moi", "toolbar");
            toolbar.setVisibility(View.VISIBLE);

            smartSearch.setVisibility(View.GONE);
            if (!isDrawerMode) {
                back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainActivity.this.onBackPressed();
                    }
                });
            } else {
                ImageView arrow = findViewById(R.id.back_image);
                arrow.setColorFilter(getResources().getColor(R.color.white));
                arrow.setImageResource(R.drawable.ic_menu);
                back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DrawerLayout drawer = findViewById(R.id.drawer_layout);
                        drawer.openDrawer(GravityCompat.START);
                    }
                });
            }
        }

        // Created after the layout so that main_container exists. version is passed only when one
        // was supplied.
        contentFragment = new CategoryFragment(categoryId);
        if (version != null) {
            contentFragment.setVersion(version);
        }
        FragmentNavigator.replace(this, R.id.main_container, contentFragment);

        // The banner is built before initSearchView but loaded only after the search view and
        // fragment are in place.
        banner = new AdMobBanner(this);

        initSearchView();

        banner.load();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("category_id", categoryId);
        outState.putString("version", version);
    }
}
