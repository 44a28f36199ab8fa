/*
 * Draws a field of snowflakes whose positions are recomputed on a background thread. The
 * constructor reads styled attributes, with defaults, into the public fields and starts a
 * ComputationThread. onSizeChanged builds flakeCount flakes from those values and the view size.
 * onDraw paints each flake, as its bitmap or else as a circle, then posts an update pass that ends
 * by requesting the next frame. Hiding the view with GONE resets every flake, and field changes
 * reach the flakes only when onSizeChanged rebuilds them.
 */
package com.dalsarix.simple.app.pro.snow;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.dalsarix.simple.app.pro.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.Snowflake;
import unnamed.AppUtils;

public class SnowfallView extends View {

    public int flakeCount;
    /**
     * Null until the first onSizeChanged, then replaced as a whole list on every size change.
     */
    public List<Snowflake> flakes;
    public int minFallSpeed;
    public int maxFallSpeed;
    public int swayAmplitude;
    public int minFlakeSize;
    public int maxFlakeSize;
    public int speedMultiplier;
    public int flakeAlpha;
    public boolean rotateFlakes;
    public boolean wobbleFlakes;
    public Bitmap flakeBitmap;

    public ComputationThread computationThread;


    public SnowfallView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SnowfallView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.SnowfallView);
        try {
            flakeCount = attributes.getInt(R.styleable.SnowfallView_snowFlakeCount, 500);
            Drawable flakeDrawable = attributes.getDrawable(R.styleable.SnowfallView_snowFlakeImage);
            flakeBitmap = AppUtils.drawableToBitmap(flakeDrawable);
            minFallSpeed = attributes.getInt(R.styleable.SnowfallView_snowMinFallSpeed, 120);
            maxFallSpeed = attributes.getInt(R.styleable.SnowfallView_snowMaxFallSpeed, 250);
            swayAmplitude = attributes.getInt(R.styleable.SnowfallView_snowSwayAmplitude, 10);
            // Size defaults are given in dp and scaled by display density, e.g. 8 and 20 at
            // density 2.0 give 16 and 40 pixels.
            minFlakeSize = attributes.getDimensionPixelSize(
                    R.styleable.SnowfallView_snowMinFlakeSize,
                    (int) (8 * getResources().getDisplayMetrics().density)
            );
            maxFlakeSize = attributes.getDimensionPixelSize(
                    R.styleable.SnowfallView_snowMaxFlakeSize,
                    (int) (20 * getResources().getDisplayMetrics().density)
            );
            speedMultiplier = attributes.getInt(R.styleable.SnowfallView_snowSpeedMultiplier, 2);
            flakeAlpha = attributes.getInt(R.styleable.SnowfallView_snowFlakeAlpha, 6);
            rotateFlakes = attributes.getBoolean(R.styleable.SnowfallView_snowRotateFlakes, false);
            wobbleFlakes = attributes.getBoolean(R.styleable.SnowfallView_snowWobbleFlakes, false);

        } finally {
            // Recycling in finally releases the TypedArray even if one of the reads throws.
            attributes.recycle();
        }
        // Started here so its handler exists before the first onDraw posts work to it.
        computationThread = new ComputationThread();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Layout previews skip drawing and, with it, the posting of update passes.
        if (isInEditMode()) return;

        for (Snowflake flake : flakes) {
            // Bitmap flakes are drawn with their top-left corner at x,y, while circle flakes are
            // centered on x,y.
            if (flake.bitmap != null) {
                canvas.drawBitmap(flake.bitmap, (float) flake.x, (float) flake.y, flake.paint);
            } else {
                canvas.drawCircle((float) flake.x, (float) flake.y, flake.radius, flake.paint);
            }
        }

        // Each frame posts one update pass to the computation thread, which then requests the next
        // frame. Drawing and updating keep alternating for as long as onDraw is called.
        computationThread.handler.post(
                () -> {
                    // Updates run on the SnowflakesComputations thread, not the UI thread;
                    // postInvalidateOnAnimation may be called from any thread and schedules onDraw
                    // for the next animation frame.
                    for (Snowflake flake : flakes) {
                        flake.update();
                    }
                    postInvalidateOnAnimation();
                }
        );
    }

    @Override
    public void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);

        Snowflake.Params flakeParameters =
                new Snowflake.Params();
        flakeParameters.parentWidth = getWidth();
        flakeParameters.parentHeight = getHeight();
        flakeParameters.image = flakeBitmap;
        flakeParameters.minFallSpeed = minFallSpeed;
        flakeParameters.maxFallSpeed = maxFallSpeed;
        flakeParameters.swayAmplitude = swayAmplitude;
        flakeParameters.minFlakeSize = minFlakeSize;
        flakeParameters.maxFlakeSize = maxFlakeSize;
        flakeParameters.speedMultiplier = speedMultiplier;
        flakeParameters.flakeAlpha = flakeAlpha;
        flakeParameters.rotateFlakes = rotateFlakes;
        flakeParameters.wobbleFlakes = wobbleFlakes;

        // The list is filled completely before it is assigned to the field, so the field only ever
        // refers to a finished list.
        List<Snowflake> flakes = new ArrayList<>(flakeCount);

        for (int i = 0; i < flakeCount; i++) {
            flakes.add(new Snowflake(flakeParameters));
        }
        this.flakes = flakes;
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // Only a GONE change of this view itself resets flakes, not INVISIBLE or a change on an
        // ancestor; flakes is null before the first size change, and the NullPointerException
        // catch covers that case.
        if (changedView == this && visibility == GONE) {
            try {
                for (Snowflake flake : flakes) {
                    flake.reset(null);
                }
            } catch (NullPointerException ignore) { }
        }
    }

    /**
     * A HandlerThread that starts itself in its constructor before asking for its looper, because
     * getLooper gives no looper for a thread that has not started.
     */
    public static final class ComputationThread extends HandlerThread {

        public Handler handler;

        public ComputationThread() {
            super("SnowflakesComputations");
            start();
            this.handler = new Handler(getLooper());
        }

    }
}
