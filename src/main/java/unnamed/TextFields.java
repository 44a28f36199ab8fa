/*
 * Plain holder of five public strings; nothing here sets or checks them.
 */
package unnamed;

public class TextFields {

    public String description;

    public String imageUrl;

    public String name;

    public String subtitle;

    public String url;
}
