package unnamed;

import java.io.File;

public final class FileUtils {

    /**
     * Deletes everything inside the directory, which itself stays.
     */
    public static void clearDirectory(File directory) {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                clearDirectory(file);
            }
            file.delete();
        }
    }
}
