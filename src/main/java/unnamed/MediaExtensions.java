/*
 * Only the array is held here; callers match file names against these endings.
 */
package unnamed;

/**
 * The file endings DownloadActivity.isSupportedMedia accepts, lower-case.
 */
public class MediaExtensions {
    public static final String[] SUPPORTED = {".jpg", ".jpeg", ".png", ".gif", ".webp", ".bmp", ".mp4", ".3gp", ".webm"};
}
