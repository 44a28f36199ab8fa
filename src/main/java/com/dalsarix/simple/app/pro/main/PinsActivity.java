/*
 * Shows the pins from Prefs in a FavoritesAdapter list, reloads them on every resume, and sends a
 * tapped link either to the message-thread helper or to a new NewPageActivity.
 */
package com.dalsarix.simple.app.pro.main;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsarix.simple.app.pro.R;

import unnamed.AppUtils;
import unnamed.FavoritesAdapter;
import unnamed.Prefs;

/**
 * Lists the saved pins; a tap opens the pinned page, as the More tab's favourites do.
 */
public class PinsActivity extends AppCompatActivity implements FavoritesAdapter.OnLinkClickListener {
    public FavoritesAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate so the theme is in place before any view is created.
        AppUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pins);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.pins);
        }
        toolbar.setNavigationOnClickListener(v -> finish());
        adapter = new FavoritesAdapter(this, Prefs.getPins(), this, this);
        RecyclerView recyclerFavs = findViewById(R.id.recycler_favs);
        recyclerFavs.setLayoutManager(new LinearLayoutManager(this));
        recyclerFavs.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stores needs_lock as "false", the same value the lock screens store on unlock.
        Prefs.putString("needs_lock", "false");
        // Reloads the pins each time, so pins added or removed elsewhere show up here.
        adapter.pins = Prefs.getPins();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void openLink(String url) {
        // Message links open as message threads; every other link opens as a page.
        if (url.contains("facebook.com/messages")) {
            AppUtils.openMessageThread(this, url);
        } else {
            startActivity(new Intent(this, NewPageActivity.class).putExtra("url", url));
        }
    }
}
