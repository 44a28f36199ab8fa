/*
 * Queues an image download with the system DownloadManager, which shows a notification when done.
 * execute works out the file name and destination from Prefs, enqueues the request and shows a
 * toast. Any exception along the way sends the url to FileDownloadTask instead.
 */
package unnamed;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.dalsarix.simple.app.pro.R;

import java.io.File;

/**
 * Saves an image url to the download folder with DownloadManager, under the same folder and
 * name rules as DownloadActivity.startDownload: the custom folder when custom_pictures is on and
 * custom_directory is set, else Downloads/app name; the typed image_name when rename is on.
 */
public class ImageDownloadTask {
    public final Activity activity;

    public ImageDownloadTask(Activity activity) {
        this.activity = activity;
    }

    public void execute(String imageUrl) {
        String folder = activity.getString(R.string.app_name_pro);
        String directory = Prefs.getString("custom_directory", "");
        try {
            String name = DownloadActivity.fileNameFromUrl(imageUrl);
            // Names without an extension get .jpg, so "photo" becomes "photo.jpg".
            if (!name.contains(".")) {
                name = name + ".jpg";
            }
            if (Prefs.getBoolean("rename", false) && !Prefs.getString("image_name", "").isEmpty()) {
                // The typed name keeps the extension of the url's name: with image_name "trip" and
                // "a1.png", the file becomes "trip.png". The step above guarantees a dot exists.
                name = Prefs.getString("image_name", "") + name.substring(name.lastIndexOf('.'));
            }
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(imageUrl));
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            if (!Prefs.getBoolean("custom_pictures", false) || directory.isEmpty()) {
                File sdCard = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), folder);
                if (!sdCard.exists()) {
                    sdCard.mkdirs();
                }
                // This path is relative to the public Downloads directory: folder, then name.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, folder + File.separator + name);
            } else {
                File sdCard = new File(directory);
                if (!sdCard.exists()) {
                    sdCard.mkdirs();
                }
                // A custom folder needs a file Uri, and the file takes the same name as in the
                // default case.
                request.setDestinationUri(Uri.fromFile(new File(directory, name)));
            }
            // The notification stays visible during the download and after it completes.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.allowScanningByMediaScanner();
            DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            downloadManager.enqueue(request);
            // The toast appears only once enqueue returns. A failure before that point shows
            // FileDownloadTask's own toasts instead.
            AppUtils.makeToast(activity, activity.getString(R.string.fragment_main_downloading), true).show();
        } catch (Exception e) {
            // As in DownloadActivity, anything DownloadManager refuses is fetched directly.
            new FileDownloadTask(activity).execute(imageUrl);
        }
    }
}
