/*
 * Holds one search shortcut's display fields; an empty subtitle reads as null, and a path without
 * "http" gets a fixed https base URL put in front.
 */
package unnamed;

public class SearchShortcut {
    public String iconUrl;
    public String title;
    public String subtitle;
    public String path;

    public String getSubtitle() {
        return subtitle != null && subtitle.isEmpty() ? null : subtitle;
    }

    public String getFullUrl() {
        return path.contains("http") ? path : IntentUtils.createBuilder("https://m.facebook.com").append(path).toString();
    }
}
