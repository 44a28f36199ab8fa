package unnamed;

/**
 * Settings of the swipe-to-close panel attached by AppUtils2.attachPanel (Slidr).
 */
public class PanelConfig {
    public PanelSide position = PanelSide.LEFT;
    public int primaryColor;
    public int secondaryColor;
    public int scrimStartColor;
    public int scrimEndColor;
    public boolean edgeOnly;
    public float edgeSize;
}
