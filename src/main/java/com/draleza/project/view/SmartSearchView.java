/*
 * Builds a search bar in code, with a left icon, a single-line text field and a row of menu views,
 * over a vertical list of suggestion rows that stays hidden until setSuggestions fills it. Being
 * active means the text field has focus. setSearchActive moves focus either to the field or to
 * this view, and the field's focus listener hides the list and keyboard on leaving and reports
 * both transitions. Listeners are plain fields set by the setters. The left icon, the keyboard's
 * search action, the text watcher, the menu views and the suggestion rows route user actions to
 * them.
 */
package com.draleza.project.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.chivorn.hum.smartsearchview.suggestions.model.SearchSuggestion;
import com.draleza.seedsforminecraftpe.R;

import java.util.List;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

/** A search bar (left icon, text field, menu icons) with a list of suggestions under it. */
public class SmartSearchView extends LinearLayout {

    /**
     * Gets the text before and after every edit, including those made by setSearchText,
     * setSearchBarTitle and clearSearchText, since they all go through setText.
     */
    public interface OnQueryChangeListener {
        void onSearchTextChanged(String oldQuery, String newQuery);
    }

    /**
     * onFocus fires when the field gains focus, onFocusCleared when it loses it.
     */
    public interface OnFocusChangeListener {
        void onFocus();
        void onFocusCleared();
    }

    /**
     * onSearch fires on the keyboard's search action with the field's text; onSuggestionClicked
     * fires when a suggestion row is tapped.
     */
    public interface OnSearchListener {
        void onSearch(String currentQuery);
        void onSuggestionClicked(SearchSuggestion searchSuggestion);
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(MenuItem item);
    }

    public interface OnHomeActionClickListener {
        void onHomeClicked();
    }

    public interface OnLeftMenuClickListener {
        void onLeftMenuClick();
        void onLeftMenuReset();
    }

    /**
     * Called once per row while setSuggestions builds the list, after the default icon and text
     * are set, so it can change either of them or the row itself.
     */
    public interface OnBindSuggestionCallback {
        void onBindSuggestion(View suggestionView, ImageView leftIcon, TextView textView, SearchSuggestion item, int itemPosition);
    }

    private final ImageView leftIcon;
    private final EditText editText;
    private final LinearLayout menuBox;
    private final LinearLayout list;
    /**
     * Set by setLeftActionMode; 3 makes the left icon act as home even while the search is idle.
     */
    private int mode;
    /**
     * Read when rows are built, so a new colour affects only later setSuggestions calls.
     */
    private int textColor = Color.WHITE;
    private OnQueryChangeListener query;
    private OnFocusChangeListener focus;
    private OnSearchListener search;
    private OnMenuItemClickListener menuClick;
    private OnHomeActionClickListener home;
    private OnLeftMenuClickListener leftMenu;
    private OnBindSuggestionCallback binder;

    public SmartSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Deactivating moves focus to this view, away from the field.
        setFocusableInTouchMode(true);
        // The bar and the suggestion list share this colour.
        int primary = getResources().getColor(R.color.colorPrimary);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(primary);
        leftIcon = icon();
        // When the field is focused or mode is 3, the icon acts as home. It tells the home
        // listener, then drops focus if search is active. Otherwise it goes to the left-menu
        // listener.
        leftIcon.setOnClickListener(v -> {
            if (isSearchActive() || mode == 3) {
                if (home != null) {
                    home.onHomeClicked();
                }
                if (isSearchActive()) {
                    setSearchActive(false);
                }
            } else if (leftMenu != null) {
                leftMenu.onLeftMenuClick();
            }
        });
        bar.addView(leftIcon, dp(48), dp(48));

        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editText.setHint("Search");
        editText.setTextColor(Color.WHITE);
        editText.setHintTextColor(0x99FFFFFF);
        editText.setBackground(null);
        // Only the search action hides the suggestions and reports the query. Returning true for
        // it consumes the action, and any other action goes on to default handling.
        editText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH && search != null) {
                hideSuggestions();
                search.onSearch(editText.getText().toString());
            }
            return actionId == EditorInfo.IME_ACTION_SEARCH;
        });
        editText.addTextChangedListener(new TextWatcher() {
            // Holds the text captured just before each change, so afterTextChanged can report the
            // pair. It starts empty for the first edit.
            private String old = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                old = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                if (query != null) {
                    query.onSearchTextChanged(old, s.toString());
                }
            }
        });
        // Losing focus closes the list and keyboard before the focus listener hears of it.
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                hideSuggestions();
                hideKeyboard();
            }
            if (focus != null && hasFocus) {
                focus.onFocus();
            } else if (focus != null) {
                focus.onFocusCleared();
            }
        });
        // Zero width with weight 1 gives the field all the space left between the icon and the
        // menu views.
        bar.addView(editText, new LayoutParams(0, WRAP_CONTENT, 1));

        menuBox = new LinearLayout(context);
        bar.addView(menuBox);
        addView(bar, MATCH_PARENT, WRAP_CONTENT);

        list = new LinearLayout(context);
        list.setOrientation(VERTICAL);
        list.setBackgroundColor(primary);
        list.setVisibility(GONE);
        addView(list, MATCH_PARENT, WRAP_CONTENT);
        // The idle bar's menu, with sorting, from the start.
        setMenu(R.menu.menu_search_view);
    }

    /**
     * Converts dp to pixels by screen density, truncating the result: 48 at density 2.75 gives
     * 132.
     */
    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    /**
     * Padded image view used for the left icon, the menu icons and the suggestion icons, with 12
     * dp on each side.
     */
    private ImageView icon() {
        ImageView view = new ImageView(getContext());
        int p = dp(12);
        view.setPadding(p, p, p, p);
        return view;
    }

    /** 1 shows the menu icon, 3 the back arrow. */
    public void setLeftActionMode(int mode) {
        // Any value other than 3 shows the menu icon.
        this.mode = mode;
        leftIcon.setImageResource(mode == 3 ? R.drawable.ic_arrow_back_white : R.drawable.ic_menu);
    }

    public void setLeftActionIconColor(int color) {
        leftIcon.setColorFilter(color);
    }

    public void setSuggestionsTextColor(int color) {
        textColor = color;
    }

    /**
     * Rebuilds the right-hand views from a menu resource. The PopupMenu only serves to inflate the
     * resource into MenuItems and is never shown. Hidden items are skipped, items with an icon
     * become icon views, and the rest become white titled text views, all 48 dp tall.
     */
    public void setMenu(int menuRes) {
        menuBox.removeAllViews();
        PopupMenu popup = new PopupMenu(getContext(), this);
        popup.inflate(menuRes);
        Menu menu = popup.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            View view;
            if (item.getIcon() != null) {
                view = icon();
                ((ImageView) view).setImageDrawable(item.getIcon());
            } else {
                TextView title = new TextView(getContext());
                title.setText(item.getTitle());
                title.setTextColor(Color.WHITE);
                title.setGravity(Gravity.CENTER);
                view = title;
            }
            // Each view hands back the MenuItem it was built from.
            view.setOnClickListener(v -> menuClick.onMenuItemClick(item));
            menuBox.addView(view, WRAP_CONTENT, dp(48));
        }
    }

    /**
     * Replaces every row with one per given suggestion and makes the list visible, even when the
     * given list is empty.
     */
    public void setSuggestions(List<? extends SearchSuggestion> suggestions) {
        list.removeAllViews();
        for (int i = 0; i < suggestions.size(); i++) {
            SearchSuggestion item = suggestions.get(i);
            LinearLayout row = new LinearLayout(getContext());
            row.setGravity(Gravity.CENTER_VERTICAL);
            ImageView image = icon();
            TextView text = new TextView(getContext());
            text.setTextColor(textColor);
            text.setText(item.getBody());
            row.addView(image, dp(48), dp(48));
            row.addView(text);
            // Position i is the suggestion's index in the given list.
            binder.onBindSuggestion(row, image, text, item, i);
            row.setOnClickListener(v -> {
                // A tap closes the list before the suggestion is reported.
                hideSuggestions();
                if (search != null) {
                    search.onSuggestionClicked(item);
                }
            });
            list.addView(row, MATCH_PARENT, WRAP_CONTENT);
        }
        list.setVisibility(VISIBLE);
    }

    public void hideSuggestions() {
        list.setVisibility(GONE);
    }

    /**
     * Active is defined by focus alone, so any way the field gains focus counts.
     */
    public boolean isSearchActive() {
        return editText.hasFocus();
    }

    /**
     * Going inactive moves focus to this view, which the constructor made focusable in touch mode,
     * so the field loses focus and its clearing path runs.
     */
    public void setSearchActive(boolean active) {
        (active ? editText : this).requestFocus();
    }

    public void setSearchBarTitle(String title) {
        editText.setText(title);
    }

    public void setSearchText(String text) {
        editText.setText(text);
    }

    /**
     * Fires the query listener with the old text and an empty string.
     */
    public void clearSearchText() {
        editText.setText("");
    }

    public void hideKeyboard() {
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(getWindowToken(), 0);
    }

    /**
     * Each setter keeps one listener of its kind and replaces any earlier one.
     */
    public void setOnQueryChangeListener(OnQueryChangeListener l) {
        query = l;
    }

    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        focus = l;
    }

    public void setOnSearchListener(OnSearchListener l) {
        search = l;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener l) {
        menuClick = l;
    }

    public void setOnHomeActionClickListener(OnHomeActionClickListener l) {
        home = l;
    }

    public void setOnLeftMenuClickListener(OnLeftMenuClickListener l) {
        leftMenu = l;
    }

    public void setOnBindSuggestionCallback(OnBindSuggestionCallback l) {
        binder = l;
    }
}
