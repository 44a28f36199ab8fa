// Replacement for the StorageChooser library's settings (not served by any registry); used with
// ChooserCallbacks, which shows the framework's document picker.
package unnamed;

import android.app.FragmentManager;

/**
 * The chooser's options. The two callers set the same seventeen options under two sets of names
 * (MainActivity: actionSave...scheme; UtilitiesFragment: fileOnly...colors), so both sets are here,
 * in the same order. The framework picker reads only fragmentManager and type/chooserType ("dir"
 * picks a folder, "file" a file); it has its own look, so the rest are kept but unused.
 */
public class ChooserSettings {
    public FragmentManager fragmentManager;

    public boolean actionSave, showMemoryBar, allowCustomPath, allowAddFolder, showHidden, skipOverview,
            applyThreshold, resumeSession, hideFreeSpaceLabel;
    public String primaryPath, predefinedPath;
    public float memoryThreshold;
    public boolean gridView, singleSelect;
    public String type;
    public int[] scheme;

    public boolean fileOnly, onlyDirs, multipleMode, hidden, createOption, newOption, editOption,
            deleteOption, copyOption;
    public String titleRes, copiesDirPath;
    public float scaleFactor;
    public boolean showCount, singleMode;
    public String chooserType;
    public int[] colors;
}
