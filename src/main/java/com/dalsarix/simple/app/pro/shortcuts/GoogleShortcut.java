/*
 * Relay activity that opens the GooglePlus activity with a fixed web address on creation, then
 * closes itself.
 */
package com.dalsarix.simple.app.pro.shortcuts;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dalsarix.simple.app.pro.addons.GooglePlus;

public class GoogleShortcut extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, GooglePlus.class);
        intent.setData(Uri.parse("https://plus.google.com"));
        // If GooglePlus already runs in this task, CLEAR_TOP closes the activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Finishing at once keeps this relay out of the back stack.
        finish();
    }
    @Override
    public void onStart() {
        super.onStart();
    }
}
