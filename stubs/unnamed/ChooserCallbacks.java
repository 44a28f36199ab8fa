// Replacement for the StorageChooser library's dialog (not served by any registry): show() opens
// the framework's document picker (ACTION_OPEN_DOCUMENT_TREE for a folder, ACTION_OPEN_DOCUMENT
// for a file) and hands the chosen place, as a file path, to the listener set before show().
package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;

import java.io.File;

public class ChooserCallbacks {

    public interface OnChooseListener {
        void onChoose(String path);
    }

    /**
     * MainActivity's export sets onSelectListener, the settings' backup and restore set
     * directoryChooserListener; show() takes whichever is set and clears both.
     */
    public static OnChooseListener onSelectListener;
    public static OnChooseListener directoryChooserListener;

    public final Activity activity;
    public final ChooserSettings settings;

    public ChooserCallbacks(Activity activity, ChooserSettings settings) {
        this.activity = activity;
        this.settings = settings;
    }

    public void show() {
        PickFragment picker = new PickFragment();
        picker.listener = onSelectListener != null ? onSelectListener : directoryChooserListener;
        onSelectListener = null;
        directoryChooserListener = null;
        picker.pickFile = "file".equals(settings.type) || "file".equals(settings.chooserType);
        FragmentManager manager = settings.fragmentManager != null ? settings.fragmentManager : activity.getFragmentManager();
        manager.beginTransaction().add(picker, "storage_chooser").commitAllowingStateLoss();
    }

    /**
     * The path of a document or tree URI of the external storage provider ("primary:Download"
     * gives <external storage>/Download); a file URI gives its path.
     */
    public static String toPath(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String id = DocumentsContract.isTreeUri(uri) ? DocumentsContract.getTreeDocumentId(uri) : DocumentsContract.getDocumentId(uri);
        String[] parts = id.split(":", 2);
        File root = "primary".equalsIgnoreCase(parts[0]) ? Environment.getExternalStorageDirectory() : new File("/storage", parts[0]);
        return parts.length > 1 && !parts[1].isEmpty() ? new File(root, parts[1]).getPath() : root.getPath();
    }

    public static class PickFragment extends Fragment {
        public OnChooseListener listener;
        public boolean pickFile;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Intent intent = new Intent(pickFile ? Intent.ACTION_OPEN_DOCUMENT : Intent.ACTION_OPEN_DOCUMENT_TREE);
            if (pickFile) {
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
            }
            startActivityForResult(intent, 1);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null && listener != null) {
                listener.onChoose(toPath(data.getData()));
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    /**
     * The chooser's 15 colours, from the default light or dark palette; callers override slots.
     */
    public static class ColorScheme {
        public final Context context;
        public int[] colors;

        public ColorScheme(Context context) {
            this.context = context;
        }

        public int[] createDefaultColors() {
            return context.getResources().getIntArray(ThemeColors.default_light);
        }

        public int[] createDarkColors() {
            return context.getResources().getIntArray(ThemeColors.default_dark);
        }
    }
}
