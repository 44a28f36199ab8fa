/*
 * Opens the app's own Twitter screen at the mobile Twitter page and then closes itself. If the
 * launch fails, it logs the error and shows a short toast instead.
 */
package com.dalsarix.simple.app.pro.shortcuts;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dalsarix.simple.app.pro.R;
import com.dalsarix.simple.app.pro.addons.Twitter;

public class TwitterShortcut extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Intent intent = new Intent(this, Twitter.class);
            intent.setData(Uri.parse("https://m.twitter.com"));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // This runs only after a successful start; if the start fails, the shortcut stays open
            // under the toast.
            finish();
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.error) +" " +  System.currentTimeMillis(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
