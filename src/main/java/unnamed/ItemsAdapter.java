/*
 * A RecyclerView adapter base that keeps a list of items and one click listener, leaving row
 * creation and binding to subclasses through createView and bind. Each holder wires its click once
 * when it is created and resolves the position at tap time. inflateRow and bindRow give subclasses
 * the shared item_row layout.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.draleza.seedsforminecraftpe.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * The list adapters' common part: the items, a click listener and the image-and-title row.
 */
public abstract class ItemsAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<T> items = new ArrayList<>();
    private ItemClickListener listener;

    public void setItems(List<T> items) {
        // Keeps the caller's list object itself and redraws all rows. Later changes to that list
        // show only after another notify.
        this.items = items;
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    protected abstract View createView(ViewGroup parent);

    protected abstract void bind(View view, T item);

    protected static View inflateRow(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_row, parent, false);
    }

    protected static void bindRow(View view, String imageUrl, String title) {
        ((TextView) view.findViewById(R.id.title)).setText(title);
        // Without an image URL, nothing is loaded into the image view.
        if (imageUrl != null) {
            Picasso.get().load(imageUrl).into((ImageView) view.findViewById(R.id.image));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(createView(parent)) { };
        // The listener is read at tap time, so one set after the rows exist still works.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is looked up at tap time, not captured at creation, because holders
                // are reused for other rows.
                listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bind(holder.itemView, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
