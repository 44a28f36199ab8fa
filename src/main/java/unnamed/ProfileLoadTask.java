/*
 * Fetches the profile page in the background with the WebView's cookie for the mobile site, then
 * parses the name, cover URL and picture URL from it. On the main thread the results are stored in
 * Prefs and shown in the four views. The three values travel between the two phases as an array in
 * the order name, cover, picture. A null result from doInBackground, on no cookie or a failed
 * request, leaves both prefs and views untouched.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalsarix.simple.app.pro.R;
import com.dalsarix.simple.app.pro.services.NotificationJob;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Loads the user's name, cover and picture from the profile page with the m.facebook.com cookie,
 * saves them as user_name, user_cover and user_picture, and shows them in the given views.
 */
public class ProfileLoadTask extends AsyncTask<Void, Void, String[]> {
    /**
     * The task keeps strong references to the context and the four views until onPostExecute, so
     * they stay alive if the screen closes first.
     */
    @SuppressLint("StaticFieldLeak")
    private final Context context;
    @SuppressLint("StaticFieldLeak")
    private final ImageView cover, picture;
    @SuppressLint("StaticFieldLeak")
    private final TextView name, subtitle;

    public ProfileLoadTask(Context context, ImageView cover, ImageView picture, TextView name, TextView subtitle) {
        this.context = context;
        this.cover = cover;
        this.picture = picture;
        this.name = name;
        this.subtitle = subtitle;
    }

    @Override
    protected String[] doInBackground(Void... voids) {
        // CookieManager holds the login made in the app's WebView; an empty or null cookie ends
        // the task before any network call, with null as the result.
        String cookie = CookieManager.getInstance().getCookie("https://m.facebook.com");
        if (TextUtils.isEmpty(cookie)) {
            return null;
        }
        try {
            // Any I/O or parse failure becomes null, which onPostExecute treats as nothing found.
            Document doc = Jsoup.connect(NotificationJob.siteUrl + "profile.php")
                    .header("Cookie", cookie)
                    .get();
            return parse(doc);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Name from the page title, picture from the profile picture, cover from the cover photo.
     */
    static String[] parse(Document doc) {
        String title = doc.title();
        // Only the part before the first " | " is kept: "Ann Lee | Site" gives "Ann Lee". A title
        // with no separator, or one that starts with it (bar 0), is kept whole.
        int bar = title.indexOf(" | ");
        Element pic = doc.select("img.profpic").first();
        Element cov = doc.select("#profile_cover_photo_container img").first();
        // absUrl resolves a relative src against the page address; a missing element gives "", so
        // the array never holds null.
        return new String[]{
                bar > 0 ? title.substring(0, bar) : title,
                cov == null ? "" : cov.absUrl("src"),
                pic == null ? "" : pic.absUrl("src")};
    }

    @Override
    protected void onPostExecute(String[] profile) {
        // A null result or an empty name keeps the earlier saved values instead of overwriting
        // them with blanks.
        if (profile == null || profile[0].isEmpty()) {
            return;
        }
        Prefs.putString("user_name", profile[0]);
        Prefs.putString("user_cover", profile[1]);
        Prefs.putString("user_picture", profile[2]);
        // View updates are wrapped so a failure there does not undo the prefs already saved; Glide
        // shows the placeholder colour or icon while loading and on error.
        try {
            name.setText(profile[0]);
            subtitle.setText(Prefs.getString("user_bio", ""));
            Glide.with(context).load(profile[1]).placeholder(R.color.fb_no_cover).error(R.color.fb_no_cover).into(cover);
            Glide.with(context).load(profile[2]).placeholder(R.drawable.ic_facebook).error(R.drawable.ic_facebook).into(picture);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
