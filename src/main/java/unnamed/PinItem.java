/*
 * A plain holder that Prefs reads from and writes to JSON; the setters and the public fields store
 * the same values.
 */
package unnamed;

/**
 * A pinned page: its title, its url and the uri of its icon.
 */
public class PinItem {
    public String title;
    public String url;
    public String image;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
