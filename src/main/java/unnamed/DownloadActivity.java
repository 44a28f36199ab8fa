/*
 * Queues a media download through the system DownloadManager and derives file names from URLs.
 * startDownload chooses an extension and a target folder from preference values, names the file
 * either from a stored name or from the URL's last path segment, then enqueues the request and
 * shows a toast. If anything in that sequence throws, it hands the same URL to FileDownloadTask
 * instead. The static helpers strip query strings before reading the last segment or checking the
 * suffix against MediaExtensions.SUPPORTED.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

import com.dalsarix.simple.app.pro.R;

import java.io.File;

/**
 * The type Download activity.
 */
@SuppressLint("Registered")
public class DownloadActivity extends AppCompatActivity {

    /**
     * Start download.
     *
     * @param context the context
     * @param fileUrl the url
     */
    public static void startDownload(Context context, String fileUrl) {
        // This is the default extension. It switches to .3gp only if the URL contains ".3gp"
        // anywhere, not only at the end.
        String ext = ".mp4";
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String folder = context.getString(R.string.app_name_pro);
        try {
            // The directory is read once here and reused when the custom destination URI is built
            // further down.
            String directory = Prefs.getString("custom_directory", "");
            // These branches only make sure the chosen folder exists. The result of mkdirs is not
            // checked, so a folder that cannot be created still reaches the enqueue step.
            if (Prefs.getBoolean("custom_pictures", false)) {
                File sdCard = new File(directory);
                if (!sdCard.exists()) {
                    sdCard.mkdirs();
                }
            } else {
                File sdCard = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), folder);
                if (!sdCard.exists()) {
                    sdCard.mkdirs();
                }
            }


            if (fileUrl.contains(".3gp")) {
                ext = ".3gp";
            }

            String fileName;

            if (Prefs.getBoolean("rename", false) && fileUrl.contains(ext)) {
                fileName = Prefs.getString("video_name", "") + ext;
            } else {
                fileName = fileNameFromUrl(fileUrl);
            }

            DownloadManager downloadManager = (DownloadManager) context.getSystemService(DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(fileUrl);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            // The public Downloads/<app name> folder is used unless custom_pictures is true in the
            // default SharedPreferences and the custom directory string is non-empty.
            if (!sharedPreferences.getBoolean("custom_pictures", false) || Prefs.getString("custom_directory", "").isEmpty()) {
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, folder + File.separator + fileName);
            } else {
                request.setDestinationUri(Uri.parse("file://" + directory + File.separator + fileName));
            }
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.allowScanningByMediaScanner();
            // Without a DownloadManager nothing is queued, but the toast below still shows.
            if (downloadManager != null) downloadManager.enqueue(request);
            AppUtils.makeToast(context, context.getString(R.string.fragment_main_downloading), true).show();
        } catch (Exception e) {
            FileDownloadTask task = new FileDownloadTask(context);
            task.execute(fileUrl);
        }
    }

    /**
     * Url based name string.
     *
     * @param url the url
     * @return the string
     */
    public static String fileNameFromUrl(String url) {
        // Only the first "?" matters, and everything from it on is dropped before the name is
        // taken.
        int idx = url.indexOf("?");
        if(idx > -1) {
            // strip url params
            // ex: abc.com/efg.gif?foo=bar =>   abc.com/efg.gif
            url = url.substring(0, idx);
        }
        url = url.toLowerCase();
        // The current time in milliseconds is the name only when the URL has no "/". A URL ending
        // in "/" yields an empty name instead.
        String name = Long.toString(System.currentTimeMillis());
        idx = url.lastIndexOf("/");
        if(idx > -1) {
            name  = url.substring(idx + 1);
        }

        return name;
    }

    /**
     * File name from format url string.
     *
     * @param url the url
     * @return the string
     */
    public static String fileNameFromFormatUrl(String url) {
        // Unlike fileNameFromUrl, this helper cuts only at "?format=" and keeps the original case.
        // For example, "abc.com/A.jpg?x=1" returns "A.jpg?x=1".
        int idx = url.indexOf("?format=");
        if(idx > -1) {
            // strip url params
            // ex: abc.com/efg.jpg?format=256.jpg =>   abc.com/efg.jpg
            url = url.substring(0, idx);
        }
        String name = Long.toString(System.currentTimeMillis());
        idx = url.lastIndexOf("/");
        if(idx > -1) {
            name  = url.substring(idx + 1);
        }

        return name;
    }

    /**
     * Is supported media boolean.
     *
     * @param url the url
     * @return the boolean
     */
    public static boolean isSupportedMedia(String url) {
        int idx = url.indexOf("?");
        if(idx > -1) {
            // strip url params
            // ex: abc.com/efg.jpg?content-type=jpg =>   abc.com/efg.jpg
            url = url.substring(0, idx);
        }
        url = url.toLowerCase();
        // Only the URL is lowercased, so an entry in SUPPORTED that contains upper-case letters
        // can never match.
        for(String s: MediaExtensions.SUPPORTED) {
            if(url.endsWith(s)) {
                return true;
            }
        }
        return false;
    }
}
