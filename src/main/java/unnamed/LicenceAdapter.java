/*
 * Shows licences in the platform's two-line list item, reusing the shared adapter's item list and
 * click handling.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Licence rows: the name above its address.
 */
public class LicenceAdapter extends ItemsAdapter<Licence> {

    @Override
    protected View createView(ViewGroup parent) {
        // The parent supplies layout params, but the row is not attached, because RecyclerView
        // adds it itself.
        return LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
    }

    @Override
    protected void bind(View view, Licence item) {
        ((TextView) view.findViewById(android.R.id.text1)).setText(item.getName());
        ((TextView) view.findViewById(android.R.id.text2)).setText(item.getUrl());
    }
}
