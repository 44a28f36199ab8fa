package unnamed;

import com.dalsarix.simple.app.pro.R;

/**
 * Attribute sets of the custom views. SnowfallView reads indices 0-10 of its set.
 */
public final class Styleables {
    public static final int[] SnowfallView = R.styleable.SnowfallView;
}
