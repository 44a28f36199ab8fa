/*
 * Lets the user keep a list of notification filter strings. They are loaded from Prefs into a
 * FilterAdapter shown in a RecyclerView, added through a dialog opened by the floating button, and
 * cleared all at once from the menu. The adapter's items list is the shared state, and
 * Prefs.saveFilters writes it back after each add, on pause and on back. An observer on the
 * adapter keeps the empty-state view in step with the item count. On every resume, onResume
 * recolors the toolbar, system bars and button from the theme and night-mode preferences.
 */
package com.dalsarix.simple.app.pro.main;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsarix.simple.app.pro.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import unnamed.AppUtils;
import unnamed.DrawerActivity;
import unnamed.FilterAdapter;
import unnamed.Prefs;

public class NotificationFilters extends DrawerActivity implements View.OnClickListener {
    public RecyclerView recyclerView;
    public FilterAdapter adapter;
	public LinearLayout emptyView;
    public EditText filterInput;
	public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    public FloatingActionButton filterButton;
    /**
     * Set once in onCreate from the theme name and read by onResume, so a theme switch changes
     * these colors only when the activity is created again.
     */
    public boolean materialTheme;

    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super, so the current adapter.items list is written even as the activity is
        // leaving.
        Prefs.saveFilters(NotificationFilters.this,adapter.items);
    }

    public void onClick(View view) {
        if (view.getId() == R.id.filterFAB) {
            // Each click creates a fresh EditText and stores it in filterInput, so the OK listener
            // reads the field of the dialog that is showing.
            filterInput = new EditText(this);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.filters_title));
            builder.setView(filterInput, 30, 5, 30, 5);
            filterInput.setHint(getResources().getString(R.string.filters_add_new));
            builder.setPositiveButton(R.string.ok, (dialogInterface, i) -> {
                // Only an exactly empty string is rejected; whitespace-only text, or a filter
                // already in the list, is passed to addItem unchanged.
                if (!filterInput.getText().toString().matches("")) {
                    adapter.addItem(filterInput.getText().toString());
                    filterInput.setText("");
                    // Saving right after the add keeps Prefs in step with the adapter without
                    // waiting for onPause or back.
                    Prefs.saveFilters(NotificationFilters.this,adapter.items);
                }
            });
            builder.setNegativeButton(R.string.cancel, null);
            builder.show();
        }
    }



    @Override
    public void onCreate(Bundle bundle) {
        // The theme is applied before super.onCreate, so the views inflated below use it.
        AppUtils.applyTheme(this);
        super.onCreate(bundle);
        AppUtils.setupActivity(this);
        materialTheme=Prefs.getInstance(NotificationFilters.this).getThemeName().equals("materialtheme");
        setContentView(R.layout.activity_filters);
		toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
		}
		emptyView = findViewById(R.id.empty_view);
        coordinatorLayout = findViewById(R.id.coordinator_layout);
        coordinatorLayout.setBackgroundColor(AppUtils.getBackgroundColor(NotificationFilters.this));
        filterButton = findViewById(R.id.filterFAB);
        filterButton.setOnClickListener(this);
        recyclerView = findViewById(R.id.recycler_filters);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter's items list, built from the saved filters, is the list that every later
        // saveFilters call writes back.
        adapter = new FilterAdapter(Prefs.getFilters(NotificationFilters.this));
        recyclerView.setAdapter(adapter);

        // Only hides the view. With no saved filters the layout's own visibility stands until one
        // of the observer callbacks below runs.
        if (adapter.getItemCount() > 0) {
            emptyView.setVisibility(View.GONE);
        }
        // Each callback recomputes visibility from getItemCount. For example, clearing 3 filters
        // fires onItemRangeRemoved(0, 3), the count is then 0, and the empty view becomes VISIBLE.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            public void updateEmptyView() {
				emptyView.setVisibility(NotificationFilters.this.adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onChanged() {
                super.onChanged();
                updateEmptyView();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                updateEmptyView();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                updateEmptyView();
            }
        });
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_filters, menu);
		return super.onCreateOptionsMenu(menu);
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // Home behaves like the back button, which also saves the filters.
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (itemId != R.id.filter_delete_all) {
            return super.onOptionsItemSelected(menuItem);
        } else {
            // The size is read before clear(), because after clear() it is 0 and the removal
            // notice would cover no rows. The cleared list is not saved here; onPause or back
            // writes it.
            int size = adapter.items.size();
            adapter.items.clear();
            adapter.notifyItemRangeRemoved(0, size);
            adapter.notifyDataSetChanged();
            adapter.notifyDataSetChanged();
            return true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Prefs.saveFilters(NotificationFilters.this,adapter.items);
    }

    @Override
    public void onPostCreate(@Nullable Bundle bundle) {
        super.onPostCreate(bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
		// Provisional status bar color. It stays when the material theme and night mode are on but
		// auto_night is off, because none of the status bar branches below match that case.
		getWindow().setStatusBarColor(AppUtils.getCustomColor(this));
        // Title is white except for the material theme in day mode without auto-night, which takes
        // AppUtils.getTitleColor.
        if (Prefs.getBoolean("auto_night",false) && AppUtils.isNightModeActive(this)){
            toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
        }
        else if (materialTheme && !AppUtils.isNightModeActive(this)) {
            toolbar.setTitleTextColor(AppUtils.getTitleColor(this));
        }
        else{
            toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
        }
		// Black for auto-night in night mode; otherwise chosen by theme name: darcula for
		// "draculatheme", black for "darktheme" or "amoledtheme", white for any other name.
		toolbar.setBackgroundColor(Prefs.getBoolean("auto_night",false) && AppUtils.isNightModeActive(this)  ?
                ContextCompat.getColor(this, R.color.black) : (
                Prefs.getInstance(this).getThemeName().equals("draculatheme") ? ContextCompat.getColor(this, R.color.darcula) :
                        Prefs.getInstance(this).getThemeName().equals("darktheme") || Prefs.getInstance(this).getThemeName().equals("amoledtheme") ?
                                ContextCompat.getColor(this, R.color.black) : ContextCompat.getColor(this, R.color.white) ) );
        int color = ContextCompat.getColor(this, R.color.m_color);
        Drawable overflowIcon = toolbar.getOverflowIcon();
        if (overflowIcon != null) {
            // mutate() gives this icon its own state, so the MULTIPLY filter with m_color does not
            // spread to other users of the same drawable.
            overflowIcon = overflowIcon.mutate();
            overflowIcon.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            toolbar.setOverflowIcon(overflowIcon);
        }
        if (Prefs.getBoolean("auto_night",false) && AppUtils.isNightModeActive(this)) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black));
        }
        else if (materialTheme && !AppUtils.isNightModeActive(this)) {
            getWindow().setStatusBarColor(AppUtils.getCustomColor(this));
        }
        else if (!materialTheme) {
			getWindow().setStatusBarColor(AppUtils.darkenColor(AppUtils.getCustomColor(this)));
        }
        // Black for auto-night in night mode or when "nav" is off. With "nav" on the darkened
        // custom color is set first, then replaced by the plain custom color in material day mode;
        // in material night mode the darkened color stays.
        if (Prefs.getBoolean("auto_night",false) && AppUtils.isNightModeActive(this)) {
			getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.black));
		}
		else if (Prefs.getBoolean("nav", false)) {
			getWindow().setNavigationBarColor(AppUtils.darkenColor(AppUtils.getCustomColor(this)));
            if (materialTheme && !AppUtils.isNightModeActive(this)) {
				getWindow().setNavigationBarColor(AppUtils.getCustomColor(this));
			}
			else if (!materialTheme) {
				getWindow().setNavigationBarColor(AppUtils.darkenColor(AppUtils.getCustomColor(this)));
			}
		}else{
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.black));
        }

		// Example: material theme in night mode without auto_night takes the third branch, giving
		// a tint darkened once and a ripple darkened twice. A non-material theme gets a darkened
		// tint with the plain custom color as ripple.
		if (Prefs.getBoolean("auto_night",false) && AppUtils.isNightModeActive(this)) {
            filterButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.black)));
            filterButton.setRippleColor(ContextCompat.getColor(this, R.color.black));
		}
		else if (materialTheme && !AppUtils.isNightModeActive(this)) {
            filterButton.setBackgroundTintList(ColorStateList.valueOf(AppUtils.getCustomColor(this)));
            filterButton.setRippleColor(AppUtils.getCustomColor(this));
		}
		else if (materialTheme) {
            filterButton.setBackgroundTintList(ColorStateList.valueOf(AppUtils.darkenColor(AppUtils.getCustomColor(this))));
            filterButton.setRippleColor(AppUtils.darkenColor(AppUtils.darkenColor(AppUtils.getCustomColor(this))));
        }else {
            filterButton.setBackgroundTintList(ColorStateList.valueOf(AppUtils.darkenColor(AppUtils.getCustomColor(this))));
            filterButton.setRippleColor(AppUtils.getCustomColor(this));
        }
    }
}
