package unnamed;

import android.os.AsyncTask;

/**
 * Stand-in for the app's update check against its update server, which can't be had here: it
 * asks nothing and finds no update, so UpdateActivity is never started by it.
 */
public class UpdateCheckTask extends AsyncTask<Void, Void, Boolean> {

    @Override
    protected Boolean doInBackground(Void... voids) {
        return false;
    }
}
