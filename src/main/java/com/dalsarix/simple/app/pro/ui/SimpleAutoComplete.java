/*
 * Builds an autocomplete text field that fades out the edges of its text when the first line is
 * wider than the view, and that delivers focus changes to its own listener. onScrollChanged
 * records the horizontal scroll offset and requests layout. onDraw then reads that offset to put a
 * horizontal gradient shader on the text paint before the normal drawing runs.
 */
package com.dalsarix.simple.app.pro.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

public class SimpleAutoComplete extends AppCompatAutoCompleteTextView {

    private OnFocusChangeListener focusChangeListener;
    private int scrollX;

    public SimpleAutoComplete(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleAutoComplete(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public OnFocusChangeListener getOnFocusChangeListener() {
        return focusChangeListener;
    }

    @Override
    public void onDraw(Canvas canvas) {
        float w = getLayout().getLineWidth(0);
        float viewableWidth = getMeasuredWidth();
        // The gradient is used only when there is text and the first line overflows the measured
        // width. Otherwise the shader is cleared so that an earlier gradient does not stay on the
        // paint.
        if (getText() != null && getText().length() != 0 && !(w <= viewableWidth)) {
            int color = getCurrentTextColor();
            float totalWidth = scrollX + viewableWidth;

            // Fade out the text edges when it overflows the visible width
            final int FADE_LENGTH = (int) (viewableWidth * .2);
            float x0 = 0;
            float x1 = scrollX / totalWidth;
            float x2 = scrollX > 0 ? (scrollX + FADE_LENGTH) / totalWidth : 0;
            float x3 = (totalWidth - (w > totalWidth ? FADE_LENGTH : 0)) / totalWidth;
            float x4 = 1;

            getPaint().setShader(new LinearGradient(0.f, 0.f, totalWidth, 0.f,
                    new int[]{color, 0, color, color, 0},
                    new float[]{x0, x1, x2, x3, x4},
                    Shader.TileMode.CLAMP));
        } else {
            getPaint().setShader(null);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        if (focusChangeListener != null)
            focusChangeListener.onFocusChange(this, focused);
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    protected void onScrollChanged(int horiz, int vert, int oldHoriz, int oldVert) {
        super.onScrollChanged(horiz, vert, oldHoriz, oldVert);
        scrollX = horiz;
        requestLayout();
    }

    /**
     * The listener is kept here rather than handed to the base view, so onFocusChanged is the only
     * place that calls it, and it runs before the superclass handles the change.
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener focusChangeListener) {
        this.focusChangeListener = focusChangeListener;
    }

}
