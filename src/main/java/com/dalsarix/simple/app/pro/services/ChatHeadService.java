/*
 * Runs as a foreground service that adds a round head view to the window manager as an overlay, 56
 * dp square at the top start. A tap toggles a bottom panel holding a web view inside a
 * pull-to-refresh layout, built on the first tap and reused after that. Drags move the head
 * through HeadTouchListener; a long press or the notification's stop action stops the service, and
 * onDestroy removes whatever views are attached. HeadIconLoader must set headIcon before onCreate
 * for the picture to show.
 */
package com.dalsarix.simple.app.pro.services;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.core.app.NotificationCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalsarix.simple.app.pro.R;
import com.dalsarix.simple.app.pro.SimpleApplication;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import unnamed.ChatHeadWebViewClient;

/**
 * The message bubble: a foreground service that floats the user's picture over other apps. A tap
 * opens or closes a panel with the messages page (pref "lin_n"); dragging moves the head; a long
 * press or the notification's action ends the service.
 */
public class ChatHeadService extends Service {

    public static final int NOTIFICATION_ID = 3;
    public static final String ACTION_STOP = "com.dalsarix.simple.app.pro.CHAT_HEAD_STOP";
    /**
     * The head's picture, loaded by HeadIconLoader before the service starts.
     */
    public static Bitmap headIcon;

    public WindowManager windowManager;
    public ImageView headView;
    public WindowManager.LayoutParams headParams;
    public SwipeRefreshLayout refreshLayout;
    public WebView webView;
    /**
     * True while the panel is attached to the window manager; every add or remove of the panel
     * flips it.
     */
    public boolean panelShown;
    public int loadCount;

    /**
     * Loads the user's picture (pref "user_picture") into headIcon; without one the head shows the
     * app's round icon.
     */
    public static class HeadIconLoader extends AsyncTask<Void, Void, Bitmap> {
        @Override
        public Bitmap doInBackground(Void... voids) {
            Context context = SimpleApplication.getAppContext();
            // Without an application context or a saved picture address, the task yields null.
            String picture = context == null ? "" : PreferenceManager.getDefaultSharedPreferences(context).getString("user_picture", "");
            if (picture.isEmpty()) {
                return null;
            }
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(picture).openConnection();
                try (InputStream in = connection.getInputStream()) {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            // A null result keeps whatever picture headIcon already held.
            if (bitmap != null) {
                headIcon = bitmap;
            }
        }
    }

    /**
     * What the panel's web client reaches: the service, its load counter and its refresh layout.
     */
    public static class ServiceWebCallbacks {
        /**
         * The only field; it gives the panel's web client a path back to the service.
         */
        public final ChatHeadService service;

        public ServiceWebCallbacks(ChatHeadService service) {
            this.service = service;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startForeground(NOTIFICATION_ID, buildNotification());
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        headView = new ImageView(this);
        if (headIcon != null) {
            headView.setImageBitmap(headIcon);
        } else {
            headView.setImageResource(R.drawable.ic_fb_round);
        }
        // 56 dp in pixels: at density 2.0 the head is 112 px square and starts 224 px from the
        // top.
        int size = (int) (56 * getResources().getDisplayMetrics().density);
        headParams = overlayParams(size, size);
        headParams.gravity = Gravity.TOP | Gravity.START;
        headParams.y = size * 2;
        headView.setOnTouchListener(new HeadTouchListener());
        // Click and long click still fire, because the touch listener leaves taps that did not
        // move to the view.
        headView.setOnClickListener(v -> togglePanel());
        headView.setOnLongClickListener(v -> {
            stopSelf();
            return true;
        });
        windowManager.addView(headView, headParams);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or any other action leaves the service running.
        if (intent != null && ACTION_STOP.equals(intent.getAction())) {
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    public Notification buildNotification() {
        Intent stop = new Intent(this, ChatHeadService.class).setAction(ACTION_STOP);
        PendingIntent stopIntent = PendingIntent.getService(this, 0, stop, PendingIntent.FLAG_IMMUTABLE);
        return new NotificationCompat.Builder(this, getString(R.string.notification_bubble_channel))
                .setSmallIcon(R.drawable.ic_simple_s)
                .setContentTitle(getString(R.string.message_name))
                .setContentText(getString(R.string.message_description))
                .setOngoing(true)
                .addAction(0, getString(R.string.error_activity_error_details_close), stopIntent)
                .build();
    }

    public static WindowManager.LayoutParams overlayParams(int width, int height) {
        // From Android O apps must use TYPE_APPLICATION_OVERLAY for such windows, so TYPE_PHONE is
        // used only on older releases.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        // FLAG_NOT_FOCUSABLE keeps the head from taking key input, and touches outside it go to
        // the windows below.
        return new WindowManager.LayoutParams(width, height, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void togglePanel() {
        // Built on first use only; later taps attach and detach the same layout, so the page keeps
        // its state between openings.
        if (refreshLayout == null) {
            webView = new WebView(this);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.setWebViewClient(new ChatHeadWebViewClient(new ServiceWebCallbacks(this), webView));
            refreshLayout = new SwipeRefreshLayout(this);
            refreshLayout.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            refreshLayout.setOnRefreshListener(() -> webView.reload());
            // Loads the address saved as lin_n, with the site's messages page as the default.
            webView.loadUrl(PreferenceManager.getDefaultSharedPreferences(this).getString("lin_n", "https://m.facebook.com/messages"));
        }
        if (panelShown) {
            windowManager.removeView(refreshLayout);
        } else {
            WindowManager.LayoutParams panelParams = overlayParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    getResources().getDisplayMetrics().heightPixels * 2 / 3);
            // Clearing FLAG_NOT_FOCUSABLE lets the panel take focus, so the page's text fields can
            // receive the keyboard.
            panelParams.flags = 0;
            panelParams.gravity = Gravity.BOTTOM;
            windowManager.addView(refreshLayout, panelParams);
        }
        panelShown = !panelShown;
    }

    @Override
    public void onDestroy() {
        // The panel is removed only when attached, because removing a detached view from the
        // window manager throws.
        if (panelShown) {
            windowManager.removeView(refreshLayout);
        }
        if (webView != null) {
            webView.destroy();
        }
        windowManager.removeView(headView);
        stopForeground(true);
        super.onDestroy();
    }

    /**
     * Moves the head with the finger; a touch that did not move stays a click.
     */
    public class HeadTouchListener implements View.OnTouchListener {
        /**
         * Head position and finger position at ACTION_DOWN; moves are measured from these.
         */
        public int startX, startY;
        public float touchX, touchY;
        public boolean moved;

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startX = headParams.x;
                    startY = headParams.y;
                    touchX = event.getRawX();
                    touchY = event.getRawY();
                    moved = false;
                    // Returning false lets the view's own handling see the down event, so click
                    // and long click can still be detected.
                    return false;
                case MotionEvent.ACTION_MOVE:
                    int dx = (int) (event.getRawX() - touchX);
                    int dy = (int) (event.getRawY() - touchY);
                    // A drag starts once the x and y offsets together exceed 10 px: dx 6 and dy 5
                    // give 11, so the head moves, while dx 4 and dy 4 do not.
                    if (Math.abs(dx) + Math.abs(dy) > 10) {
                        moved = true;
                        headParams.x = startX + dx;
                        headParams.y = startY + dy;
                        windowManager.updateViewLayout(headView, headParams);
                    }
                    // Once moved is set, later events, the final up included, are consumed so the
                    // drag does not end as a click.
                    return moved;
                default:
                    return moved;
            }
        }
    }
}
