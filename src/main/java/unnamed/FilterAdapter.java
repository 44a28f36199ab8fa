/*
 * Shows a list of strings as RecyclerView rows and edits that same list. addItem appends, and a
 * row's button removes. Each change is followed by the matching notify call, so only the affected
 * row updates instead of the whole list.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsarix.simple.app.pro.R;

import java.util.ArrayList;

/**
 * The word list of the notification filter and smart word screens: a row per word, whose
 * remove button takes it out. The screens save items themselves.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterHolder> {
    /**
     * The caller's list is held by reference, so additions and removals here change it directly,
     * ready for the screen to save.
     */
    public final ArrayList<String> items;

    public FilterAdapter(ArrayList<String> items) {
        this.items = items;
    }

    public void addItem(String item) {
        items.add(item);
        // The new item sits at the last index, size minus one; for example, a third word is
        // inserted at 2.
        notifyItemInserted(items.size() - 1);
    }

    @NonNull
    @Override
    public FilterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FilterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FilterHolder holder, int position) {
        holder.text.setText(items.get(position));
        holder.remove.setOnClickListener(v -> {
            // The position is read at click time rather than captured at bind time, because
            // earlier removals shift the rows below them.
            int at = holder.getAdapterPosition();
            // NO_POSITION occurs while a row is being removed or the data is changing, and the
            // click is then ignored.
            if (at != RecyclerView.NO_POSITION) {
                items.remove(at);
                notifyItemRemoved(at);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class FilterHolder extends RecyclerView.ViewHolder {
        final TextView text;
        final View remove;

        FilterHolder(View view) {
            super(view);
            text = view.findViewById(R.id.text1);
            remove = view.findViewById(R.id.remove_user);
        }
    }
}
