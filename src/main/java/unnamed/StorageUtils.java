/*
 * Formats byte counts for display and uses StatFs to read the free space and total space of the
 * filesystem that holds a path.
 */
package unnamed;

import android.os.StatFs;

import java.io.File;

public class StorageUtils {
    public String formatSize(long bytes) {
        String type = null;
        // Each step up uses integer division, so the result is rounded down: 5,000,000 bytes
        // becomes 4882 KiB, then 4 MiB, and is returned as "4MiB". Values below 1024 get no unit
        // suffix at all.
        if (bytes >= 1024L) {
            type = "KiB";
            bytes /= 1024L;
            if (bytes >= 1024L) {
                type = "MiB";
                bytes /= 1024L;
                if (bytes >= 1024L) {
                    type = "GiB";
                    bytes /= 1024L;
                }
            }
        }
        final StringBuilder result = new StringBuilder(Long.toString(bytes));
        // Inserts run from right to left, so earlier inserts do not shift the later positions:
        // "1234567" gets a comma at 4 and then at 1, giving "1,234,567".
        for (int i = result.length() - 3; i > 0; i -= 3) {
            result.insert(i, ',');
        }
        if (type != null) {
            // The unit follows the number directly, with no space between them.
            result.append(type);
        }
        return result.toString();
    }

    public long getAvailableBytes(String path) {
        File f = new File(path);
        StatFs stat = new StatFs(f.getPath());
        // The block size is widened into a long before the multiplication, so the byte product is
        // computed in 64 bits and does not overflow int.
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    public long getTotalBytes(String path) {
        File f = new File(path);
        StatFs stat = new StatFs(f.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return totalBlocks * blockSize;
    }

}
