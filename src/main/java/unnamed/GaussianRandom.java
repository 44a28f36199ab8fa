/*
 * Draws random values from one static Random shared by every instance. maxValue must be at least
 * 0, and Integer.MAX_VALUE overflows maxValue + 1.
 */
package unnamed;

import java.util.Random;

public final class GaussianRandom {
  public static final Random random = new Random();

  public double nextDoubleUpTo(int maxValue) {
    return random.nextDouble() * (maxValue + 1);
  }

  public final double nextGaussianClamped() {
    // Dividing by 3 gives a standard deviation of 1/3. The rare draw outside (-1, 1), beyond three
    // deviations, is redrawn by recursion.
    double randomGaussian = random.nextGaussian() / 3.0;
    if (randomGaussian > -1.0 && randomGaussian < 1.0) {
      return randomGaussian;
    }
    return nextGaussianClamped();
  }

  public final int nextIndex(int maxValue, boolean gaussian) {
    if (gaussian) {
      // The absolute value of the clamped draw lies in [0, 1), so the index falls in 0..maxValue
      // and leans toward 0. For maxValue 9, a draw of 0.25 gives 2.5, cast to 2.
      return (int) (Math.abs(nextGaussianClamped()) * (maxValue + 1));
    } else {
      return random.nextInt(maxValue + 1);
    }
  }
}
