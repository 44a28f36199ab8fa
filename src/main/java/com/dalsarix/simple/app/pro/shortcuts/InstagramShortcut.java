/*
 * Opens the app's own Instagram screen at the Instagram home page and then closes itself, so the
 * shortcut leaves no screen behind. If the launch fails, it logs the error and shows a short toast
 * instead.
 */
package com.dalsarix.simple.app.pro.shortcuts;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dalsarix.simple.app.pro.R;
import com.dalsarix.simple.app.pro.addons.Instagram;

public class InstagramShortcut extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Intent intent = new Intent(this, Instagram.class);
            intent.setData(Uri.parse("https://instagram.com"));
            // Brings back an existing Instagram screen in this task and drops any screens above
            // it, rather than stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } catch (ActivityNotFoundException | IllegalStateException e) {
            e.printStackTrace();
            // The toast joins the error text and the current time in milliseconds.
            Toast.makeText(this, getString(R.string.error) +" " +  System.currentTimeMillis(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
