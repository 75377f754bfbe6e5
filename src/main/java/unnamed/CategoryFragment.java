/*
 * Shows one category's items in a RecyclerView. onCreateView reads the category JSON from the
 * cache, or else fetches it through JsonLoader and caches it. show then parses it, keeps the items
 * that accepts lets through, and hands a sorted copy to the adapter. byTitle chooses between the
 * received order and title order, and showSortPicker flips it and re-sorts from the kept list. The
 * arguments hold the category id and an optional version filter, so setVersion must be called
 * before the view is created to take effect.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draleza.project.activity.ItemActivity;
import com.draleza.seedsforminecraftpe.R;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Lists the items of one category JSON, read from the cache or else fetched and cached.
 */
public class CategoryFragment extends Fragment {

    private static final String CATEGORY = "category_id";
    private static final String VERSION = "version";

    /**
     * Filtered items in received order. sort always copies from here, so server order can be
     * restored.
     */
    private final List<ContentItem> loaded = new ArrayList<>();
    private boolean byTitle;
    /**
     * Rows use the shared image-and-title layout.
     */
    private final ItemsAdapter<ContentItem> adapter = new ItemsAdapter<ContentItem>() {
        @Override
        protected View createView(ViewGroup parent) {
            return inflateRow(parent);
        }

        @Override
        protected void bind(View view, ContentItem item) {
            bindRow(view, item.getImageUrl(), item.getTitle());
        }
    };

    /**
     * Creates the arguments bundle up front so the setters can write into it; the one-argument
     * constructor relies on this.
     */
    public CategoryFragment() {
        setArguments(new Bundle());
    }

    public CategoryFragment(String categoryId) {
        this();
        getArguments().putString(CATEGORY, categoryId);
    }

    public void setVersion(String version) {
        getArguments().putString(VERSION, version);
    }

    protected String getCategoryId() {
        return getArguments().getString(CATEGORY);
    }

    protected boolean accepts(ContentItem item) {
        String version = getArguments().getString(VERSION);
        // With no version set, every item is accepted. Otherwise the item's version field must
        // match exactly, and a missing field reads as an empty string.
        return version == null || version.equals(item.getData().optString("version"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(adapter);
        // A tap opens the item screen with the tapped item's whole JSON. The item is looked up in
        // the adapter's current list, which may be title-sorted, so the position matches what is
        // shown.
        adapter.setOnItemClickListener((v, position) -> startActivity(
                new Intent(getContext(), ItemActivity.class).putExtra("JSON_OBJECT_KEY",
                        new SerializableJson(adapter.getItems().get(position).getData()))));
        String name = getCategoryId();
        // The application context is captured for the callback, which may run after this view is
        // gone.
        Context app = inflater.getContext().getApplicationContext();
        String cached = CacheUtils.read(app, name);
        if (cached != null) {
            show(cached);
        } else {
            // The raw reply is cached before parsing, so the next view of this category reads it
            // from the cache instead of the network.
            JsonLoader.load(name, json -> {
                CacheUtils.save(app, name, json);
                show(json);
            });
        }
        return list;
    }

    private void show(String json) {
        // Cleared first, so a second show replaces the items rather than appending to them.
        loaded.clear();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                ContentItem item = new ContentItem(array.getJSONObject(i));
                if (accepts(item)) {
                    loaded.add(item);
                }
            }
        } catch (JSONException e) {
            // A parse error keeps the items read before it, and those are still shown.
            e.printStackTrace();
        }
        sort();
    }

    private void sort() {
        // Sorts a copy and leaves loaded in received order. The adapter gets the new list.
        List<ContentItem> items = new ArrayList<>(loaded);
        if (byTitle) {
            // Compares lower-cased titles, so "apple" comes before "Banana".
            items.sort(Comparator.comparing(item -> item.getTitle().toLowerCase()));
        }
        adapter.setItems(items);
    }

    /**
     * Offers the server's order or the order by title, and re-sorts.
     */
    public void showSortPicker(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.sort)
                .setSingleChoiceItems(new CharSequence[]{activity.getString(R.string.sort_server),
                        activity.getString(R.string.sort_title)}, byTitle ? 1 : 0, (dialog, which) -> {
                    byTitle = which == 1;
                    sort();
                    dialog.dismiss();
                })
                .show();
    }
}
