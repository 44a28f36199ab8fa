/*
 * Adapter that renders the file names of one directory as rows, each with an icon and a label.
 * Each row's full path is built from currentPath and the name. Directories get a tinted icon, and
 * the file extension picks the icon drawable. Rows listed in selectedPositions get a translucent
 * primary-color background. The static itemsEnabled flag enables or disables every row of every
 * adapter at once.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import java.util.ArrayList;
import java.util.List;

public class FileListAdapter extends BaseAdapter {
    /**
     * Static, so toggling it affects all FileListAdapter instances; isEnabled returns it for every
     * position.
     */
    public static boolean itemsEnabled = true;
    /**
     * Positions highlighted in getView; they are compared by boxed Integer value, so duplicates do
     * not change the result.
     */
    public ArrayList<Integer> selectedPositions;
    public String currentPath;
    public Context context;
    /**
     * getView reads index 6 for the directory icon tint and index 8 for the text color, so the
     * array needs at least nine entries.
     */
    public int[] colors;
    public List<String> fileNames;
    public String fontName;
    public DrawableProvider iconProvider;
    public AppThemeHelper themeHelper;
    public boolean boldFont;

    @SuppressWarnings("ConstantConditions")
    public FileListAdapter(List<String> fileNames, Context context, int[] colors, String fontName, boolean boldFont) {
        this.fileNames = fileNames;
        this.context = context;
        this.colors = colors;
        this.fontName = fontName;
        this.boldFont = boldFont;
        this.iconProvider = new DrawableProvider(context);
        this.themeHelper = new AppThemeHelper(context);
        this.selectedPositions = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return fileNames.size();
    }

    @Override
    public Object getItem(int i) {
        return fileNames.get(i);
    }

    @Override
    public boolean isEnabled(int position) {
        return itemsEnabled;
    }

    @Override
    public long getItemId(int i) {
        // The position itself serves as the id, so ids do not stay with items when fileNames
        // changes.
        return i;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View listItem;
        // A new row is inflated on each call; the recycled view argument is not used.
        listItem = inflater.inflate(LayoutRes2.row_custom_paths, parent, false);
        final ImageView imageView = listItem.findViewById(IdRes2.path_folder_icon);
        final String path = currentPath + "/" + fileNames.get(position);
        if (FileUtils2.isDirectory(path)) {
            // The tint stays even if the extension switch below replaces the icon, for example for
            // a folder named backup.zip.
            imageView.setColorFilter(colors[6]);
        }

        // Pick the icon by file extension; other extensions keep the layout's icon.
        String fileName = fileNames.get(position);
        // Takes the text after the last dot. With no dot, lastIndexOf gives -1, so the whole name
        // is used: README stays README and reaches default, while archive.tar.gz yields gz.
        // Matching is case-sensitive, so PNG keeps the default icon.
        String extension = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
        switch (extension) {
            case "txt":
            case "csv":
            case "doc":
            case "prop":
            case "log":
                imageView.setImageDrawable(iconProvider.getDrawable(DrawableRes2.doc));
                break;
            case "mp4":
            case "avi":
            case "mov":
            case "mkv":
                imageView.setImageDrawable(iconProvider.getDrawable(DrawableRes2.mov));
                break;
            case "apk":
                imageView.setImageDrawable(iconProvider.getDrawable(DrawableRes2.apk));
                break;
            case "mp3":
                imageView.setImageDrawable(iconProvider.getDrawable(DrawableRes2.music));
                break;
            case "zip":
            case "rar":
            case "tar":
            case "gz":
                imageView.setImageDrawable(iconProvider.getDrawable(DrawableRes2.zip));
                break;
            case "jpeg":
            case "jpg":
            case "png":
            case "gif":
                imageView.setImageDrawable(iconProvider.getDrawable(DrawableRes2.pic));
                break;
            case "ttf":
            case "otf":
                imageView.setImageDrawable(iconProvider.getDrawable(DrawableRes2.font));
                break;
            case "html":
            case "php":
            case "css":
            case "crdownload":
                imageView.setImageDrawable(iconProvider.getDrawable(DrawableRes2.web));
                break;
            case "torrent":
                imageView.setImageDrawable(iconProvider.getDrawable(DrawableRes2.torrent));
                break;
            case "pdf":
                imageView.setImageDrawable(iconProvider.getDrawable(DrawableRes2.pdf));
                break;
            default:
                break;
        }

        final TextView textView = listItem.findViewById(IdRes2.storage_name);
        textView.setText(fileNames.get(position));
        // With no font name, the layout's typeface is kept.
        if (fontName != null) {
            textView.setTypeface(FontLoader.getTypeface(context, fontName, boldFont));
        }

        textView.setTextColor(colors[8]);
        if (selectedPositions.contains(position)) {
            // An alpha of 50 out of 255 makes the primary color about 20 percent opaque.
            listItem.setBackgroundColor(ColorUtils.setAlphaComponent(
                    ContextCompat.getColor(themeHelper.context, ColorRes2.colorPrimary), 50));
        }
        return listItem;
    }
}
