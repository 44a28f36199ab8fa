/*
 * A RecyclerView that shows or hides a separate empty view according to the adapter's item count.
 * setAdapter moves one shared observer from the old adapter to the new one, and that observer
 * refreshes the empty view on full changes, insertions and removals. setEmptyView refreshes at
 * once.
 */
package com.dalsarix.simple.app.pro.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

public class EmptyRecyclerView extends RecyclerView {

    @Nullable
    public View emptyView;

    @NonNull
    public final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            refreshEmptyState();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            refreshEmptyState();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            refreshEmptyState();
        }
    };

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Shows the empty view at zero items and hides it otherwise; when an empty view is set,
     * requireNonNull throws if no adapter is attached, so setEmptyView needs an adapter first.
     */
    public void refreshEmptyState() {
        if (emptyView != null) {
            emptyView.setVisibility(Objects.requireNonNull(getAdapter()).getItemCount() > 0 ? GONE : VISIBLE);
        }
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        Adapter currentAdapter = getAdapter();

        // Unregistering before the swap stops the old adapter from driving this view's empty
        // state; setAdapter does not refresh by itself, so the state updates on the next
        // notification or setEmptyView call.
        if (currentAdapter != null) {
            currentAdapter.unregisterAdapterDataObserver(dataObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
    }

    public void setEmptyView(@Nullable View emptyView) {
        this.emptyView = emptyView;
        refreshEmptyState();
    }
}
