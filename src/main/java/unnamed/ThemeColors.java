/*
 * Two named int constants with adjacent values.
 */
package unnamed;

public final class ThemeColors {
  public static final int default_dark = 2130903048;
  public static final int default_light = 2130903049;
}
