/*
 * Holds the position, size, alpha and velocity of one falling flake. All flakes built from the
 * same Params share its settings, so a change to parentWidth or parentHeight reaches them all on
 * their next update or reset. reset picks every random property at once and runs both at
 * construction and when the flake falls out of view; update only advances and wraps the position.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.util.Random;

/**
 * One flake of SnowfallView: falls at its own speed along a slanted line and starts again above
 * the view once it has left the bottom.
 */
public class Snowflake {

    /**
     * Shared settings, read from SnowfallView's attributes. Speeds are hundredths of a pixel per
     * frame, times speedMultiplier; sway is the largest slant in degrees; sizes are pixels; the
     * alpha of a flake lies between flakeAlpha * 25 and 255.
     */
    public static class Params {
        /**
         * parentWidth and parentHeight bound the wrap and reset checks; image, when set, is scaled
         * into each flake's own bitmap.
         */
        public int parentWidth;
        public int parentHeight;
        public Bitmap image;
        public int minFallSpeed;
        public int maxFallSpeed;
        public int swayAmplitude;
        public int minFlakeSize;
        public int maxFlakeSize;
        public int speedMultiplier;
        public int flakeAlpha;
        public boolean rotateFlakes;
        public boolean wobbleFlakes;
    }

    /**
     * One generator shared by all flakes.
     */
    private static final Random random = new Random();

    public final Params params;
    public Bitmap bitmap;
    public double x;
    public double y;
    public float radius;
    /**
     * Each flake has its own paint so reset can give it its own alpha; colour and fill stay fixed.
     */
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Per-frame velocity from the speed and slant chosen in reset; phase drives the optional
     * wobble.
     */
    private double dx;
    private double dy;
    private double phase;

    public Snowflake(Params params) {
        this.params = params;
        paint.setColor(0xFFFFFFFF);
        paint.setStyle(Paint.Style.FILL);
        // A start y between minus parentHeight and 0 spreads the first flakes over one view height
        // above the top, so they do not all enter together.
        reset(-random.nextDouble() * params.parentHeight);
    }

    /**
     * Places the flake anew: random size, alpha, speed and slant, at a random x; at positionY, or
     * just above the view when positionY is null.
     */
    public void reset(Double positionY) {
        // Inclusive range: min 2, max 8 gives nextInt(7), so sizes 2 to 8; a max below min makes
        // the bound 1 and the size min.
        int size = params.minFlakeSize + random.nextInt(Math.max(1, params.maxFlakeSize - params.minFlakeSize + 1));
        radius = size / 2f;
        // flakeAlpha 4 gives a floor of 100 and alpha 100 to 255; 11 or more clamps the floor to
        // 255, and nextInt(1) then adds 0.
        int minAlpha = Math.max(0, Math.min(255, params.flakeAlpha * 25));
        paint.setAlpha(minAlpha + random.nextInt(256 - minAlpha));
        // Each flake gets its own scaled copy, rotated by a random whole degree when rotateFlakes
        // is on; with no image the bitmap is null.
        if (params.image != null) {
            Bitmap scaled = Bitmap.createScaledBitmap(params.image, size, size, false);
            if (params.rotateFlakes) {
                Matrix matrix = new Matrix();
                matrix.postRotate(random.nextInt(360));
                scaled = Bitmap.createBitmap(scaled, 0, 0, size, size, matrix, true);
            }
            bitmap = scaled;
        } else {
            bitmap = null;
        }
        // Speeds 200 to 400 with multiplier 1 give 2 to 4 pixels per frame; a multiplier below 1
        // counts as 1.
        double speed = (params.minFallSpeed + random.nextInt(Math.max(1, params.maxFallSpeed - params.minFallSpeed + 1)))
                / 100.0 * Math.max(1, params.speedMultiplier);
        // The slant is uniform within plus or minus swayAmplitude degrees; splitting speed by sine
        // and cosine keeps the total speed whatever the slant, e.g. 3 px at 15 degrees is about
        // 0.78 across and 2.90 down.
        double angle = Math.toRadians((random.nextDouble() * 2 - 1) * params.swayAmplitude);
        dx = speed * Math.sin(angle);
        dy = speed * Math.cos(angle);
        phase = random.nextDouble() * Math.PI * 2;
        x = random.nextDouble() * params.parentWidth;
        // Null puts y at minus the flake size, above the top edge.
        y = positionY != null ? positionY : -size;
    }

    /**
     * Moves the flake one frame on; a flake below the view starts again above it.
     */
    public void update() {
        x += dx;
        // Wobble adds sin(phase), at most one pixel either way, with a period of about 126 frames
        // (2π / 0.05).
        if (params.wobbleFlakes) {
            phase += 0.05;
            x += Math.sin(phase);
        }
        y += dy;
        // Shifting by width plus a diameter moves a flake that left one side to just outside the
        // other, so it re-enters from off screen.
        if (x < -radius * 2) {
            x += params.parentWidth + radius * 2;
        } else if (x > params.parentWidth) {
            x -= params.parentWidth + radius * 2;
        }
        // Only falling past the bottom resets; a flake still above the top keeps moving down.
        if (y > params.parentHeight) {
            reset(null);
        }
    }
}
