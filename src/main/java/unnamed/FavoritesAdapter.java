/*
 * Binds a list of PinItem objects to RecyclerView rows, each showing a title and an image loaded
 * by Glide. The list is kept by reference, not copied, so changes the caller makes to it appear
 * once the adapter is notified. The static instance gives other screens a way to reach the adapter
 * for that notification, and row clicks go to the OnLinkClickListener with the pin's url.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalsarix.simple.app.pro.R;

import java.util.ArrayList;

/**
 * Lists the saved pins (favourites); a tap hands the pin's URL to the listener.
 */
public class FavoritesAdapter extends RecyclerView.Adapter<FavoritesAdapter.PinHolder> {

    /**
     * The adapter built last, so screens can refresh the list after changing the pins.
     */
    public static FavoritesAdapter instance;
    public ArrayList<PinItem> pins;
    public ArrayList<PinItem> pinData;
    public Context context;
    public Activity activity;
    public OnLinkClickListener listener;

    public FavoritesAdapter(Context context, ArrayList<PinItem> pins, OnLinkClickListener listener, Activity activity) {
        this.context = context;
        this.pins = pins;
        this.listener = listener;
        this.activity = activity;
        // Each construction overwrites instance, so it always points at the newest adapter.
        instance = this;
    }

    @NonNull
    @Override
    public PinHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PinHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.favorites_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PinHolder holder, int position) {
        PinItem pin = pins.get(position);
        holder.title.setText(pin.title);
        // Glide.with(context) ties the request to that context. The pin icon is shown while
        // loading and again if loading fails.
        Glide.with(context)
                .load(pin.image)
                .placeholder(R.drawable.ic_pin_page)
                .error(R.drawable.ic_pin_page)
                .into(holder.image);
        // The listener is called without a null check, so it must be non-null.
        holder.itemView.setOnClickListener(v -> listener.openLink(pin.url));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return pins == null ? 0 : pins.size();
    }

    public interface OnLinkClickListener {
        void openLink(String url);
    }

    static class PinHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;

        PinHolder(View view) {
            super(view);
            // These ids come from favorites_item. A missing view would leave the field null and
            // fail in onBindViewHolder.
            image = view.findViewById(R.id.pin_image);
            title = view.findViewById(R.id.pin_title);
        }
    }
}
