/*
 * Static helpers whose only state is two request codes. Permission requests are asynchronous: the
 * request methods return at once, and the answer arrives in the activity's
 * onRequestPermissionsResult under STORAGE_REQUEST or LOCATION_REQUEST. That is why checkAccess
 * answers false right after asking. Login and VPN state are read fresh on each call, and
 * applyWebSettings reads two settings from Prefs each time it runs.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebSettings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dalsarix.simple.app.pro.R;

/**
 * Permission checks and requests, the account id, VPN state and the shared WebView settings.
 */
public class PermissionUtils {

    /**
     * Request code of the storage request; the activities handle code 1 in onRequestPermissionsResult.
     */
    public static final int STORAGE_REQUEST = 1;
    /**
     * Kept distinct from STORAGE_REQUEST so one onRequestPermissionsResult can tell the two
     * answers apart.
     */
    public static final int LOCATION_REQUEST = 2;

    /**
     * From Android 10 on, downloads go to the shared folders without a storage permission.
     */
    public static boolean hasStoragePermission(Context context) {
        // On API 28, a denied WRITE_EXTERNAL_STORAGE gives false; on API 29 the same state gives
        // true.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestStoragePermission(Activity activity) {
        // Read and write access are asked for together in one system dialog, and the answer comes
        // back later under code 1.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_REQUEST);
    }

    public static boolean hasLocationPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks the user whether the page's origin may use the location. Back or an outside tap, like a
     * destroyed activity that cannot show the dialog, denies it, so the callback is always invoked.
     */
    public static void askLocation(Activity activity, String origin, GeolocationPermissions.Callback callback) {
        if (activity.isDestroyed()) {
            // The last argument, retain, is false on every path here, so the WebView asks again
            // the next time this origin requests the location.
            callback.invoke(origin, false, false);
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name_pro)
                .setMessage(origin + " wants to use your location.")
                .setPositiveButton(R.string.ok, (dialog, which) -> callback.invoke(origin, true, false))
                .setNegativeButton(R.string.cancel, (dialog, which) -> callback.invoke(origin, false, false))
                .setOnCancelListener(dialog -> callback.invoke(origin, false, false))
                .show();
    }

    public static void requestLocationPermission(Activity activity) {
        // Skips the system prompt when the grant is already held.
        if (!hasLocationPermission(activity)) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_REQUEST);
        }
    }

    /**
     * The gate on the full-image and download buttons: true when media may be saved; asks for
     * the storage permission when it is missing.
     */
    public static boolean checkAccess(Activity activity) {
        if (hasStoragePermission(activity)) {
            return true;
        }
        // The grant can only arrive later, so this call answers false even if the user then allows
        // it.
        requestStoragePermission(activity);
        return false;
    }

    public static boolean isVpnConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service, no active network, or no capabilities for that network
        // all count as not on a VPN.
        if (manager == null) {
            return false;
        }
        Network network = manager.getActiveNetwork();
        NetworkCapabilities capabilities = network == null ? null : manager.getNetworkCapabilities(network);
        return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
    }

    /**
     * The id of the signed-in account: the c_user cookie of m.facebook.com, or null.
     */
    public static String getUserId() {
        String cookies = CookieManager.getInstance().getCookie("https://m.facebook.com");
        if (cookies == null) {
            return null;
        }
        // Example: "xs=ab; c_user=42" splits into "xs=ab" and " c_user=42". Trimming the second
        // gives "c_user=42", and the limit of 2 keeps any further '=' inside the value, so the
        // method returns "42".
        for (String cookie : cookies.split(";")) {
            String[] pair = cookie.trim().split("=", 2);
            // A c_user pair with an empty value is skipped as if it were absent.
            if (pair.length == 2 && pair[0].equals("c_user") && !pair[1].isEmpty()) {
                return pair[1];
            }
        }
        return null;
    }

    /**
     * The settings every site WebView shares; the text zoom comes from the font size setting and
     * geolocation from allow_location.
     */
    public static void applyWebSettings(Context context, WebSettings settings) {
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Read on each call, so a changed allow_location takes effect the next time settings are
        // applied.
        settings.setGeolocationEnabled(Prefs.getBoolean("allow_location", false));
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setSupportZoom(true);
        settings.setDisplayZoomControls(false);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        // getFontSize holds a percentage string such as "100", which parseInt turns into the zoom.
        // A value that is not a whole number throws NumberFormatException.
        settings.setTextZoom(Integer.parseInt(Prefs.getInstance(context).getFontSize()));
    }

    /**
     * Device and app details appended to a bug report.
     */
    public static String getDeviceInfo(Activity activity) {
        // Three labelled lines, each ending in a newline, so further report text can follow
        // directly.
        return "Device: " + Build.MANUFACTURER + " " + Build.MODEL + "\n"
                + "Android: " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")\n"
                + "App version: " + Prefs.getAppVersion(activity) + "\n";
    }
}
