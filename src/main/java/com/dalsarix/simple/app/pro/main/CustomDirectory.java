/*
 * Opens the system folder picker once and returns the chosen tree as a path in result_file_path; a
 * cancelled or empty pick finishes with no result set.
 */
package com.dalsarix.simple.app.pro.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;

/**
 * The download-folder chooser. It takes the extras arg_start_path and arg_filter and answers
 * with result_file_path, the folder picked in the system's folder picker as a file path.
 */
public class CustomDirectory extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the first create starts the picker; after a recreation the pending pick still
        // answers through onActivityResult.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            setResult(RESULT_OK, new Intent().putExtra("result_file_path", toPath(data.getData())));
        }
        finish();
    }

    /**
     * A tree of the primary storage ("primary:Download") becomes its path under the external
     * storage directory; other trees keep their document id.
     */
    public static String toPath(Uri tree) {
        String id = DocumentsContract.getTreeDocumentId(tree);
        // Splits at the first colon only: "primary:Download" gives primary and Download, so the
        // result is the external storage directory plus /Download; "primary:" or "primary" gives
        // that directory itself.
        String[] parts = id.split(":", 2);
        if ("primary".equals(parts[0])) {
            return Environment.getExternalStorageDirectory().getPath() + (parts.length > 1 && !parts[1].isEmpty() ? "/" + parts[1] : "");
        }
        return id;
    }
}
