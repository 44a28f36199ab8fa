/*
 * Keeps a user-edited list of words in a FilterAdapter shown in a RecyclerView. Words are added
 * through a dialog opened by the floating button and cleared all at once from the menu. The list
 * is loaded from Prefs once in onCreate, and adapter.items is written back with
 * Prefs.saveFilterList on pause and on back. An adapter observer shows or hides the empty view as
 * items are inserted, removed or reset. onResume recolors the toolbar, status bar, navigation bar
 * and button from the theme name, the auto_night setting and the system night mode, so preference
 * changes show each time the screen returns.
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
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import unnamed.AppUtils;
import unnamed.DrawerActivity;
import unnamed.FilterAdapter;
import unnamed.Prefs;

public class SmartWordsActivity extends DrawerActivity implements View.OnClickListener {
    /**
     * True when the saved theme name is materialtheme; set in onCreate and read by the color
     * choices in onResume.
     */
    public boolean materialTheme;
    public CoordinatorLayout coordinatorLayout;
    public AppBarLayout appBarLayout;
    public RecyclerView recyclerView;
    public FloatingActionButton filterButton;
    public FilterAdapter adapter;
    /**
     * Replaced with a new EditText each time the button opens the dialog, and the OK handler reads
     * whichever one is current.
     */
    public EditText editText;
    public LinearLayout emptyView;
    public Toolbar toolbar;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Saves the current items after the default back handling; the toolbar's up arrow also
        // comes through here.
        Prefs.saveFilterList(SmartWordsActivity.this, adapter.items);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.filterFAB) {
            editText = new EditText(this);
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle(getResources().getString(R.string.smart_word_title));
            // The four numbers are left, top, right and bottom spacing around the field inside the
            // dialog.
            alert.setView(editText, 30, 5, 30, 5);
            editText.setHint(getResources().getString(R.string.smart_word_add));
            alert.setPositiveButton(R.string.ok, (dialogInterface, i) -> {
                // Only text that is not exactly empty is added, and the field is cleared after
                // adding.
                if (!editText.getText().toString().matches("")) {
                    adapter.addItem(editText.getText().toString());
                    editText.setText("");
                }
            });
            alert.setNegativeButton(R.string.cancel, null);
            alert.show();

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView because views inflated
        // afterwards take their styling from the theme in place at that point.
        AppUtils.applyTheme(this);
        AppUtils.setupActivity(this);
        super.onCreate(savedInstanceState);
        AppUtils.setupActivity(this);
        materialTheme = Prefs.getInstance(SmartWordsActivity.this).getThemeName().equals("materialtheme");
        setContentView(R.layout.activity_filters);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        //noinspection ConstantConditions
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        }
        appBarLayout = findViewById(R.id.appbar);
        emptyView = findViewById(R.id.empty_view);
        coordinatorLayout = findViewById(R.id.coordinator_layout);
        coordinatorLayout.setBackgroundColor(AppUtils.getBackgroundColor(SmartWordsActivity.this));
        filterButton = findViewById(R.id.filterFAB);
        filterButton.setOnClickListener(this);
        recyclerView = findViewById(R.id.recycler_filters);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts from the saved list, so words kept by an earlier onPause or back
        // press appear again.
        adapter = new FilterAdapter(Prefs.getFilterList(SmartWordsActivity.this));
        recyclerView.setAdapter(adapter);
        // Hides the empty view at once when saved words exist, since the observer below reacts
        // only to later changes.
        if (adapter.getItemCount() > 0) {
            emptyView.setVisibility(View.GONE);
        }
        // Covers full resets, insertions and removals so the empty view tracks the item count
        // after adding a word or clearing the list.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            public void updateEmptyView() {
                emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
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
        // Moves the button opposite to the app bar at four times its offset: an offset of -20
        // pixels gives a translation of 80, pushing the button down as the bar scrolls up.
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> filterButton.setTranslationY(verticalOffset * -4));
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                // The up arrow takes the same path as the back key, so the list is saved before
                // leaving.
                onBackPressed();
                return true;
            case R.id.filter_delete_all:
                // The size is read before clearing so the removal notice covers every old
                // position; with 5 items, positions 0 to 4 are reported removed and the observer
                // then shows the empty view.
                int size = adapter.items.size();
                adapter.items.clear();
                adapter.notifyItemRangeRemoved(0, size);
                adapter.notifyDataSetChanged();
                adapter.notifyDataSetChanged();
                return true;
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Saving here also covers leaving without back, such as switching tasks or opening another
        // activity.
        Prefs.saveFilterList(SmartWordsActivity.this, adapter.items);
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because && binds tighter than ||, the title is white when auto_night is on in night
        // mode, when the theme is not material, or whenever night mode is active; only the
        // material theme in day mode uses AppUtils.getTitleColor.
        if (Prefs.getBoolean("auto_night", false) && AppUtils.isNightModeActive(SmartWordsActivity.this) || !materialTheme || AppUtils.isNightModeActive(SmartWordsActivity.this)) {
            toolbar.setTitleTextColor(ContextCompat.getColor(SmartWordsActivity.this, R.color.white));
        } else {
            toolbar.setTitleTextColor(AppUtils.getTitleColor(SmartWordsActivity.this));
        }

        // auto_night with dark mode overrides the chosen theme. Otherwise the toolbar color
        // follows the theme name, and unknown names get white for material, else the custom colour under the white title.
        if (Prefs.getBoolean("auto_night", false) && AppUtils.isNightModeActive(SmartWordsActivity.this)) {
            toolbar.setBackgroundColor(ContextCompat.getColor(SmartWordsActivity.this, R.color.black));
        } else {
            switch (Prefs.getInstance(SmartWordsActivity.this).getThemeName()) {
                case "draculatheme":
                    toolbar.setBackgroundColor(ContextCompat.getColor(SmartWordsActivity.this, R.color.darcula));
                    break;
                case "darktheme":
                case "amoledtheme":
                    toolbar.setBackgroundColor(ContextCompat.getColor(SmartWordsActivity.this, R.color.black));
                    break;
                default:
                    toolbar.setBackgroundColor(materialTheme ? ContextCompat.getColor(SmartWordsActivity.this, R.color.white) : AppUtils.getCustomColor(SmartWordsActivity.this));
                    break;
            }
        }
        // Tints the overflow menu icon with the m_color resource.
        final int colorAccent = ContextCompat.getColor(SmartWordsActivity.this, R.color.m_color);
        Drawable overflowIcon  = toolbar.getOverflowIcon();
        if (overflowIcon != null) {
            // mutate gives this toolbar its own drawable state, so the MULTIPLY filter does not
            // tint other uses of the same icon.
            overflowIcon = overflowIcon.mutate();
            overflowIcon.setColorFilter(colorAccent, PorterDuff.Mode.MULTIPLY);
            toolbar.setOverflowIcon(overflowIcon);
        }
        // No branch matches a material theme in night mode with auto_night off, so in that case
        // the status bar keeps the color it already had.
        if (Prefs.getBoolean("auto_night", false) && AppUtils.isNightModeActive(SmartWordsActivity.this)) {
            getWindow().setStatusBarColor(ContextCompat.getColor(SmartWordsActivity.this, R.color.black));
        } else if (materialTheme && !AppUtils.isNightModeActive(SmartWordsActivity.this)) {
            getWindow().setStatusBarColor(AppUtils.getCustomColor(SmartWordsActivity.this));
        } else if (!materialTheme) {
            getWindow().setStatusBarColor(AppUtils.darkenColor(AppUtils.getCustomColor(SmartWordsActivity.this)));
        }
        // Black unless the nav preference is on and the auto_night dark case does not apply;
        // otherwise the darkened custom color is set first, then replaced by the plain custom
        // color for material in day mode, while material in night mode keeps the darkened one.
        if (Prefs.getBoolean("auto_night", false) && AppUtils.isNightModeActive(SmartWordsActivity.this) || !Prefs.getBoolean("nav", false)) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(SmartWordsActivity.this, R.color.black));
        } else {
            getWindow().setNavigationBarColor(AppUtils.darkenColor(AppUtils.getCustomColor(SmartWordsActivity.this)));
            if (materialTheme && !AppUtils.isNightModeActive(SmartWordsActivity.this)) {
                getWindow().setNavigationBarColor(AppUtils.getCustomColor(SmartWordsActivity.this));
            } else if (!materialTheme) {
                getWindow().setNavigationBarColor(AppUtils.darkenColor(AppUtils.getCustomColor(SmartWordsActivity.this)));
            }
        }
        // The auto_night dark case wins first; material in day mode uses the custom color for tint
        // and ripple, material in night mode darkens the tint once and the ripple twice, and other
        // themes pair a darkened tint with the plain custom ripple.
        if (Prefs.getBoolean("auto_night", false) && AppUtils.isNightModeActive(SmartWordsActivity.this)) {
            filterButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(SmartWordsActivity.this, R.color.black)));
            filterButton.setRippleColor(ContextCompat.getColor(SmartWordsActivity.this, R.color.black));
        } else if (materialTheme && !AppUtils.isNightModeActive(SmartWordsActivity.this)) {
            filterButton.setBackgroundTintList(ColorStateList.valueOf(AppUtils.getCustomColor(SmartWordsActivity.this)));
            filterButton.setRippleColor(AppUtils.getCustomColor(SmartWordsActivity.this));
        } else if (materialTheme) {
            filterButton.setBackgroundTintList(ColorStateList.valueOf(
                    AppUtils.darkenColor(AppUtils.getCustomColor(SmartWordsActivity.this))));
            filterButton.setRippleColor(AppUtils.darkenColor(AppUtils.darkenColor(
                    AppUtils.getCustomColor(SmartWordsActivity.this))));
        } else {
            filterButton.setBackgroundTintList(ColorStateList.valueOf(
                    AppUtils.darkenColor(AppUtils.getCustomColor(SmartWordsActivity.this))));
            filterButton.setRippleColor(AppUtils.getCustomColor(SmartWordsActivity.this));
        }
    }
}
