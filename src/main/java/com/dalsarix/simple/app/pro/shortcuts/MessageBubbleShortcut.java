/*
 * Acts as an invisible launcher for message chat heads. When bubble prompts are enabled in Prefs
 * and overlay drawing is allowed, onCreate, and onNewIntent for intents that carry a "bubble"
 * extra, start the head icon loader. Two seconds later they call startChatHeads, which saves a
 * messages URL and the lock flag in Prefs, starts ChatHeadService and closes the activity.
 */
package com.dalsarix.simple.app.pro.shortcuts;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.dalsarix.simple.app.pro.services.ChatHeadService;

import unnamed.AppUtils;
import unnamed.Prefs;

public class MessageBubbleShortcut extends AppCompatActivity {

    /**
     * Stores the messages URL under "lin_n" before the service is started, then picks
     * startForegroundService or startService by AppUtils.needsForegroundService; the "needs_lock"
     * write still runs after finish, since finish does not end the method.
     */
    private void startChatHeads() {
        Prefs.putString("lin_n", "https://m.facebook.com/messages");

        Intent serviceIntent = new Intent(MessageBubbleShortcut.this, ChatHeadService.class);

        if (AppUtils.needsForegroundService()) {
            startForegroundService(serviceIntent);
        } else {
            startService(serviceIntent);
        }

        finish();
        Prefs.putString("needs_lock", "false");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 1.0f;
        params.dimAmount = 0.4f;
        getWindow().setAttributes(params);

        int width = 0;
        int height = 0;

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;
        int screenHeight = size.y;

        // Both factors are zero, so the window is laid out at 0 by 0 pixels whatever the screen
        // size, e.g. 1080 times 0 gives a width of 0.
        getWindow().setLayout(screenWidth * width, screenHeight * height);

        if (Prefs.getBoolean("messages_bubbles_prompt", false) && AppUtils.canDrawOverlays(getApplicationContext())) {
            new ChatHeadService.HeadIconLoader().execute();
            // Runs on the main thread two seconds after the icon loader is started; any exception
            // from starting the service is printed, not thrown.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    try {
                        startChatHeads();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 2000);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only intents with a non-null "bubble" extra repeat the onCreate start sequence; other
        // intents just reach the superclass.
        if (intent.getStringExtra("bubble") != null) {
            if (Prefs.getBoolean("messages_bubbles_prompt", false) && AppUtils.canDrawOverlays(getApplicationContext())) {
                new ChatHeadService.HeadIconLoader().execute();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        try {
                            startChatHeads();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 2000);
            }
        }
    }
}
