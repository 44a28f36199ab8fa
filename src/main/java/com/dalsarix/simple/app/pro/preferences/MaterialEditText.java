/*
 * Adds no behaviour of its own: an EditTextPreference with only the XML-inflation constructor, so
 * it can be declared in preference layouts.
 */
package com.dalsarix.simple.app.pro.preferences;

import android.content.Context;
import android.preference.EditTextPreference;
import android.util.AttributeSet;

/**
 * The text preference of the customize screen (cover and picture addresses); getText() is the
 * saved value.
 */
public class MaterialEditText extends EditTextPreference {

    public MaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
