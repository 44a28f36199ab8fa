/*
 * A recursive helper that empties a directory tree.
 */
package unnamed;

import java.io.File;
import java.io.IOException;

public final class FileUtils {

    /**
     * Deletes everything inside the directory, which itself stays; a file that can't be deleted
     * stops it with an IOException.
     */
    public static void clearDirectory(File directory) throws IOException {
        File[] files = directory.listFiles();
        // listFiles returns null for a path that isn't a directory or can't be read, and that case
        // is treated as empty.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Children are emptied first, because File.delete fails on a non-empty directory.
                clearDirectory(file);
            }
            if (!file.delete()) {
                throw new IOException("Could not delete " + file);
            }
        }
    }
}
