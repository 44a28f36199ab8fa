/*
 * doInBackground fetches the profile page through BadgeCounts and stores the whole page title as
 * the name. It stores the first image whose alt text contains that name as the picture.
 * onPostExecute asks MainActivity to show the avatar when a name was found.
 */
package unnamed;

import android.app.Activity;
import android.os.AsyncTask;

import com.dalsarix.simple.app.pro.main.MainActivity;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Reads the signed-in user's name and profile picture from the basic profile page into the prefs
 * user_name and user_picture, then shows the picture on the main screen.
 */
public class UserInfoTask extends AsyncTask<Void, Void, Boolean> {

    public final Activity activity;

    public UserInfoTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            Document document = BadgeCounts.fetch(BadgeCounts.baseUrl + "/profile.php");
            String name = document.title();
            // An empty title stores nothing, and false stops the avatar refresh.
            if (name.isEmpty()) {
                return false;
            }
            Prefs.putString("user_name", name);
            // The first match wins; with no matching image user_picture keeps its old value, but
            // the result is still true.
            for (Element picture : document.select("img[alt]")) {
                if (picture.attr("alt").contains(name) && !picture.absUrl("src").isEmpty()) {
                    Prefs.putString("user_picture", picture.absUrl("src"));
                    break;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean found) {
        // The activity may be of another type, or already destroyed by the time the fetch ends.
        if (found && activity instanceof MainActivity && !activity.isDestroyed()) {
            ((MainActivity) activity).loadUserAvatar();
        }
    }
}
