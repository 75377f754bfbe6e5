/*
 * Shows offers with the shared image-and-title row.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

public class OffersAdapter extends ItemsAdapter<Offer> {

    @Override
    protected View createView(ViewGroup parent) {
        View row = inflateRow(parent);
        // Overrides the inflated row's width to wrap content, so each offer is only as wide as its
        // image and title.
        row.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        return row;
    }

    @Override
    protected void bind(View view, Offer item) {
        bindRow(view, item.getImage(), item.getTitle());
    }
}
