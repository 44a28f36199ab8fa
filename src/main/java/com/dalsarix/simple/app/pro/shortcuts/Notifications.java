package com.dalsarix.simple.app.pro.shortcuts;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dalsarix.simple.app.pro.main.MainActivity;

/**
 * Launcher entry (enabled by the pref notification_shortcut): opens the main screen with extra
 * start="notifications", which MainActivity.handleIntent turns into the notifications view.
 */
public class Notifications extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("start", "notifications");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
}
