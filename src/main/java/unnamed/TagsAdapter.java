/*
 * Shows each tag string as a TextView built in code, sized to its text, with a primary-coloured
 * background and white text. It does this through ItemsAdapter's createView and bind hooks.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draleza.seedsforminecraftpe.R;

/**
 * One chip per tag.
 */
public class TagsAdapter extends ItemsAdapter<String> {

    @Override
    protected View createView(ViewGroup parent) {
        TextView tag = new TextView(parent.getContext());
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins and padding are raw pixels, not dp, so their size on screen changes with display
        // density.
        params.setMargins(8, 8, 8, 8);
        tag.setLayoutParams(params);
        tag.setPadding(16, 8, 16, 8);
        tag.setBackgroundResource(R.color.colorPrimary);
        tag.setTextColor(parent.getResources().getColor(R.color.white));
        return tag;
    }

    @Override
    protected void bind(View view, String item) {
        ((TextView) view).setText(item);
    }
}
