package unnamed;

/**
 * The side the panel is swiped from; the names match com.r0adkll.slidr.model.SlidrPosition.
 */
public enum PanelSide {
    LEFT, RIGHT, TOP, BOTTOM, VERTICAL, HORIZONTAL
}
