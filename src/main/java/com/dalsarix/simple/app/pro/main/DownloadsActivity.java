/*
 * Resolves the download folder from the custom_directory and custom_pictures prefs, lists its
 * plain files by name with the newest first, and opens a tapped file through the app's
 * FileProvider with a read grant.
 */
package com.dalsarix.simple.app.pro.main;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.dalsarix.simple.app.pro.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import unnamed.Prefs;

/**
 * The downloads screen: lists the files in the folder DownloadActivity saves to, newest first;
 * a tap opens the file in another app.
 */
public class DownloadsActivity extends AppCompatActivity {

    /**
     * Same folder rule as DownloadActivity.startDownload.
     */
    public static File downloadFolder(Context context) {
        String directory = Prefs.getString("custom_directory", "");
        // The custom folder is used only when custom_pictures is on and a path is saved; otherwise
        // the app-named folder under the public Downloads directory is used.
        if (Prefs.getBoolean("custom_pictures", false) && !directory.isEmpty()) {
            return new File(directory);
        }
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), context.getString(R.string.app_name_pro));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloads);
        // listFiles returns null when the folder is missing or unreadable, which becomes an empty
        // list and shows the empty view.
        File[] found = downloadFolder(this).listFiles(File::isFile);
        final ArrayList<File> files = new ArrayList<>(found == null ? new ArrayList<>() : Arrays.asList(found));
        // Comparing b before a puts the largest lastModified first.
        files.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        ArrayList<String> names = new ArrayList<>();
        for (File file : files) {
            names.add(file.getName());
        }
        ListView list = findViewById(R.id.downloads_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setEmptyView(findViewById(R.id.downloads_empty));
        // files and names are built in the same order, so a list position indexes both.
        list.setOnItemClickListener((parent, view, position, id) -> openFile(files.get(position)));
    }

    private void openFile(File file) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
        Intent view = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(FileProvider.getUriForFile(this, "com.dalsarix.simple.app.pro.provider", file), type == null ? "*/*" : type)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // When no app can view the file, the tap only logs the stack trace.
        try {
            startActivity(view);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
