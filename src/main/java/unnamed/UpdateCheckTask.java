/*
 * Network and JSON parsing happen in doInBackground. onPostExecute runs on the main thread, writes
 * the two status prefs and only then decides whether to start UpdateActivity. isNewer and number
 * are pure helpers for the version comparison.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.dalsarix.simple.app.pro.SimpleApplication;
import com.dalsarix.simple.app.pro.main.UpdateActivity;

import org.json.JSONObject;
import org.jsoup.Jsoup;

/**
 * The update check. It reads the app's update document, a JSON object such as
 * {"version": "1.2", "size": "12 MB", "status": "Problems", "issues": "Login fails"}, from
 * updateUrl. It keeps the service status and the current issues for About's status dialog
 * (face_stat, current_issues). When updates are on and the document names a version newer than
 * the installed one, it shows UpdateActivity with the download size (extra "sizer"). Offline, or
 * with a document it can't read, it does nothing.
 */
public class UpdateCheckTask extends AsyncTask<Void, Void, JSONObject> {

    /**
     * The address of the update document.
     */
    public static String updateUrl = "https://update.example/simple_pro.json";

    @Override
    protected JSONObject doInBackground(Void... voids) {
        // Offline it returns null without a request, the same as a failed fetch.
        if (!AppUtils.isConnected(SimpleApplication.appContext)) {
            return null;
        }
        try {
            // ignoreContentType lets Jsoup accept a JSON response instead of refusing a non-HTML
            // type; a body that is not a JSON object throws JSONException and is caught below.
            return new JSONObject(Jsoup.connect(updateUrl).ignoreContentType(true).timeout(10000).execute().body());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(JSONObject update) {
        if (update == null) {
            return;
        }
        Context context = SimpleApplication.appContext;
        // optString gives "" for a missing key, so a document without status or issues clears the
        // stored text.
        Prefs.putString("face_stat", update.optString("status"));
        Prefs.putString("current_issues", update.optString("issues"));
        // Served "1.10" against installed "1.9" starts UpdateActivity; equal versions, or updates
        // switched off, do not.
        if (Prefs.getUpdateEnabled() && isNewer(update.optString("version"), Prefs.getAppVersion(context))) {
            // FLAG_ACTIVITY_NEW_TASK is required because the start comes from the application
            // context, not from an activity.
            context.startActivity(new Intent(context, UpdateActivity.class)
                    .putExtra("sizer", update.optString("size"))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Compares dotted versions part by part as numbers, so "1.10" is newer than "1.9". A part that
     * is not a number counts as 0, and a missing part too ("1.0" equals "1").
     */
    static boolean isNewer(String served, String installed) {
        // The dot is escaped because split takes a regex.
        String[] a = served.split("\\.");
        String[] b = installed.split("\\.");
        // "1.0" against "1": index 1 compares 0 with the padded 0, the loop ends and false is
        // returned. An empty served version parses as 0 and is never newer than a positive one.
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? number(a[i]) : 0;
            int y = i < b.length ? number(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    /**
     * Whitespace is trimmed; "", "2b" or a number beyond int range all give 0.
     */
    private static int number(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
