/*
 * Shows a checkbox setting as a switch from its own widget layout, restyles its title and summary
 * on each bind and, under the material theme by day, tints the switch thumb and track with the
 * custom and theme colors. All three constructors set the same widget layout, so binding expects a
 * SwitchCompat at the checkbox id. Theme, preferences and colors come from the application-wide
 * context rather than the preference's own context.
 */
package com.dalsarix.simple.app.pro.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.dalsarix.simple.app.pro.R;
import com.dalsarix.simple.app.pro.SimpleApplication;

import unnamed.AppUtils;
import unnamed.Prefs;

/**
 * A checkbox preference shown with a switch widget, tinted with the custom color under the material theme.
 */

public class CustomSwitchPreference extends CheckBoxPreference {

    public CustomSwitchPreference(Context context) {
        super(context);
        setWidgetLayoutResource(R.layout.simple_switchpreference);
    }

    public CustomSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWidgetLayoutResource(R.layout.simple_switchpreference);
    }

    public CustomSwitchPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWidgetLayoutResource(R.layout.simple_switchpreference);//own layout
    }

    @Override
    public void onBindView(View view) {
        // The base bind runs first; title and summary are then rewritten with the sizes and
        // visibility below.
        super.onBindView(view);
        try {
            final SharedPreferences shared_prefs = PreferenceManager.getDefaultSharedPreferences(SimpleApplication.appContext);
            final boolean material_theme = Prefs.getInstance(SimpleApplication.appContext).getThemeName().equals("materialtheme");
            SwitchCompat switchCompat = view.findViewById(android.R.id.checkbox);

            CharSequence tempTitle = getTitle();
            TextView mTitle = view.findViewById(android.R.id.title);

            mTitle.setText(tempTitle);

            // Empty or null text hides the view entirely so it takes no space.
            mTitle.setVisibility(TextUtils.isEmpty(tempTitle) ? View.GONE : View.VISIBLE);
            // Plain setTextSize uses scaled pixels: a 15sp bold title and a 14sp summary.
            mTitle.setTextSize(15);
            mTitle.setTypeface(mTitle.getTypeface(), Typeface.BOLD);
            CharSequence tempSummary = getSummary();
            TextView mSummary = view.findViewById(android.R.id.summary);
            mSummary.setText(tempSummary);
            mSummary.setVisibility(TextUtils.isEmpty(tempSummary) ? View.GONE : View.VISIBLE);
            mSummary.setTextSize(14);
            // Its RGB channels make the checked track color below, with alpha 98 of 255, about 38
            // percent opaque.
            int thumb_checked_color = AppUtils.getThemeColor(SimpleApplication.appContext);
            int r = Color.red(thumb_checked_color);
            int g = Color.green(thumb_checked_color);
            int b = Color.blue(thumb_checked_color);
            int alpha = 98;

            // ColorStateList takes the first row whose conditions all match, so order matters:
            // checked and enabled hits row two, unchecked and enabled fails rows one to three and
            // hits row four, checked but disabled hits row three.
            int[][] states = new int[][]{
                    new int[]{-android.R.attr.state_checked, -android.R.attr.state_enabled}, // unchecked and disabled
                    new int[]{android.R.attr.state_checked, android.R.attr.state_enabled}, // checked and enabled
                    new int[]{-android.R.attr.state_enabled}, // disabled
                    new int[]{android.R.attr.state_enabled}  // enabled
            };

            // Outside the material theme by day the switch keeps its default look.
            if (material_theme && !AppUtils.isNightModeActive(SimpleApplication.appContext)) {

                // Only a checked, enabled switch gets the custom color; the mask keeps the low 24
                // bits so the format yields six hex digits, e.g. 0xFF3F51B5 becomes #3f51b5.
                int[] thumbColors = new int[]{
                        Color.parseColor("#ececec"),
                        Color.parseColor(String.format("#%06x", shared_prefs.getInt("custom", 0) & 0xFFFFFF)),
                        Color.parseColor("#ececec"),
                        Color.parseColor("#ececec")
                };
                // Gray track in every state except checked and enabled.
                int[] trackColors = new int[]{
                        Color.parseColor("#b4b4b4"),
                        Color.argb(alpha, r, g, b),
                        Color.parseColor("#b4b4b4"),
                        Color.parseColor("#b4b4b4")
                };

                Drawable thumbDrawable = switchCompat.getThumbDrawable();
                Drawable trackDrawable = switchCompat.getTrackDrawable();

                // Wrapping lets DrawableCompat apply the tint lists on older platform versions
                // too; the wrapped drawables are then set back on the switch.
                thumbDrawable = DrawableCompat.wrap(thumbDrawable);
                trackDrawable = DrawableCompat.wrap(trackDrawable);

                DrawableCompat.setTintList(thumbDrawable, new ColorStateList(states, thumbColors));
                DrawableCompat.setTintList(trackDrawable, new ColorStateList(states, trackColors));
                switchCompat.setThumbDrawable(thumbDrawable);
                switchCompat.setTrackDrawable(trackDrawable);

            }
        } catch (NullPointerException e) {
            //ignore
        } catch (Exception e) {
            // A NullPointerException is swallowed silently above; other exceptions are only
            // logged, leaving the row with whatever styling was applied before the failure.
            e.printStackTrace();
        }
    }
}
