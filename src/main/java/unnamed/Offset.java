/*
 * Pairs an x and y offset; `of` scales each through a different AppUtils helper before storing
 * them.
 */
package unnamed;

public class Offset {
	public double x;
	public double y;
	
	public Offset(double x, double y) {
		this.x = x;
		this.y = y;
	}
	
	public static Offset of(double x, double y) {
		return new Offset(AppUtils.scaleValueAlternate(x), AppUtils.scaleValue(y));
	}
	
	public static Offset DEFAULT = of(40, 7);
}
