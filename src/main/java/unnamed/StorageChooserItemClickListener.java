/*
 * Handles a tap on a chooser list entry by mapping the position to a path through dialog.getPath.
 * An unreadable file only shows a short toast and leaves the dialog open. For a readable file, the
 * dialog settings choose the action: in folder mode the folder opens after a delay, otherwise the
 * path goes to the static chooser listener. The dialog is then dismissed, even on the branches
 * that only log an error.
 */
package unnamed;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.io.File;

public class StorageChooserItemClickListener implements AdapterView.OnItemClickListener {

  public final FontLoader dialog;

  public StorageChooserItemClickListener(FontLoader dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onItemClick(AdapterView<?> arg0, View view, final int position, long id) {
    final String path = dialog.getPath(position);
    final File file = new File(path);
    if (file.canRead()) {
      if (dialog.settings.folderMode) {
        if (!dialog.settings.hasThreshold) {
          // Posted 250 ms later, so dismiss below runs first; the runnable captures path and
          // dialog, which is why both locals are final.
          dialog.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
              FileOperations.openFolder(path, dialog.settings);
            }
          }, 250L);
        } else {
          Log.e(dialog.tag, "add .withThreshold(int size, String suffix) to your StorageChooser.Builder instance");
        }
      } else {
        if (dialog.settings.predefinedPathNull) {
          Log.w(dialog.tag, "Predefined path is null set it by .withPredefinedPath() to builder. Saving root directory");
          FileOperations.saveDirectory(null, null);
        } else if (!dialog.settings.hasThreshold) {
          // With no listener registered, the chosen path is dropped silently, but the dialog is
          // still dismissed.
          if (ChooserCallbacks.listener != null) {
            ChooserCallbacks.listener.onChoose(path);
          }
        } else {
          Log.e(dialog.tag, "add .withThreshold(int size, String suffix) to your StorageChooser.Builder instance");
        }
      }
      dialog.dismiss();
    } else {
      Toast.makeText(dialog.getActivity(), StringResourceIds.toast_not_readable, Toast.LENGTH_SHORT).show();
    }
  }
}
