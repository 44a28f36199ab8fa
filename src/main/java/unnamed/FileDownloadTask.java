/*
 * Downloads a url by hand with HttpURLConnection. execute picks the folder on the caller's thread,
 * then a worker thread streams the body into a file named from the url and asks the media scanner
 * to index it. Finally it posts a toast with the saved path, or the error string, back to the main
 * looper.
 */
package unnamed;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.dalsarix.simple.app.pro.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a url on a background thread and writes it to the download folder (the custom folder
 * when custom_pictures is on and custom_directory is set, else Downloads/app name). The result
 * is shown as a toast.
 */
public class FileDownloadTask {
    public final Context context;

    public FileDownloadTask(Context context) {
        // The application context does not depend on the caller staying open, so the thread and
        // the toasts can use it after the activity closes.
        this.context = context.getApplicationContext();
    }

    public void execute(String fileUrl) {
        AppUtils.makeToast(context, context.getString(R.string.fragment_main_downloading), true).show();
        String directory = Prefs.getString("custom_directory", "");
        // The default Downloads/app-name folder is used whenever custom_pictures is off or
        // custom_directory is empty.
        final File folder = !Prefs.getBoolean("custom_pictures", false) || directory.isEmpty()
                ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), context.getString(R.string.app_name_pro))
                : new File(directory);
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            File file = new File(folder, DownloadActivity.fileNameFromUrl(fileUrl));
            boolean saved = false;
            try {
                // The result of mkdirs is ignored. An existing folder returns false, but the write
                // still proceeds, and a folder that couldn't be made surfaces as a
                // FileOutputStream failure.
                folder.mkdirs();
                HttpURLConnection connection = (HttpURLConnection) new URL(fileUrl).openConnection();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                    // saved turns true only after the whole body is copied. A failure mid-copy
                    // leaves it false, so the toast shows the error even though a partial file may
                    // remain.
                    saved = true;
                } finally {
                    // disconnect runs after both streams close, whether the copy succeeded or not.
                    connection.disconnect();
                }
                // Scanning happens only when nothing above threw.
                MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            final String message = saved ? file.getAbsolutePath() : context.getString(R.string.error);
            // Toasts must be shown on the main thread, so the message goes through the main-looper
            // handler.
            handler.post(() -> AppUtils.makeToast(context, message, true).show());
        }).start();
    }
}
