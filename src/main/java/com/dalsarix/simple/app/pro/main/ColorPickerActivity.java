/*
 * Runs an RGB colour picker screen in which three seek bars set the red, green and blue fields,
 * and every bar change recolours the toolbar, status bar and navigation bar and rewrites the hex
 * label on the selector button. A colour can also come from a typed hex value or a preset palette
 * dialog. Both of those go through applyHexColor, which parses the value and moves the seek bars,
 * so onProgressChanged does the repainting. The colour is written as per-channel ints in the
 * "custom" preferences file and as one packed int under "custom" in the default preferences, and a
 * "changed" string is set in Prefs. onCreate restores the screen from that packed int.
 */
package com.dalsarix.simple.app.pro.main;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dalsarix.simple.app.pro.R;
import com.dalsarix.simple.app.pro.SimpleApplication;

import java.text.DateFormat;
import java.util.Date;

import unnamed.AppUtils;
import unnamed.ColorPickerDialog;
import unnamed.DrawerActivity;
import unnamed.IntentUtils;
import unnamed.Prefs;

/**
 * The activity is the listener for all three seek bars and tells them apart by view id in
 * onProgressChanged.
 */
public class ColorPickerActivity extends DrawerActivity implements SeekBar.OnSeekBarChangeListener {
    /**
     * Channel values that feed every Color.rgb call here; they start at 0 and are set only by
     * onProgressChanged and applyHexColor.
     */
    public int redValue, greenValue, blueValue;

    public Toolbar toolbar;
    public AppCompatTextView redToolTip, greenToolTip, blueToolTip;
    public AppCompatSeekBar redSeekBar, greenSeekBar, blueSeekBar;
    public AppCompatButton selectorButton, aboutButton;
    public CardView colorView;
    /**
     * Left padding of the red seek bar, read once in onCreate and used to offset the red and blue
     * tooltips.
     */
    public int seekBarPaddingLeft;
    /**
     * Scratch rectangle reused for whichever thumb was read last.
     */
    public Rect thumbBounds;
    public ImageView userImage;
    public TextView userName;
    public TextView userTime;
    public EditText hexInput;
    public RelativeLayout relativeColorLayout;
    public LinearLayout backLayout;
    /**
     * Default shared preferences, which hold the packed colour int under "custom".
     */
    public SharedPreferences sharedPreferences;


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the superclass has started finishing the activity, so every back navigation
        // marks the colour as changed.
        Prefs.putString("changed", "true");
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);

    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        int orientation = getResources().getConfiguration().orientation;
        // The bars use a darkened version of the current colour, matching what onProgressChanged
        // applies.
        int intColor = Color.rgb(redValue, greenValue, blueValue);
        int color = AppUtils.darkenColor(intColor);
        getWindow().setStatusBarColor(color);
        getWindow().setNavigationBarColor(color);

    }

    @SuppressLint({"RestrictedApi", "SetTextI18n", "SourceLockedOrientationActivity"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Theme setup happens before super.onCreate and setContentView so that the inflated views
        // pick up the theme.
        AppUtils.applyTheme(this);
        AppUtils.setupActivity(this);
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_customize);
        backLayout = findViewById(R.id.color_back);
        toolbar = findViewById(R.id.toolbar);
        relativeColorLayout = findViewById(R.id.rel_color);
        userImage = findViewById(R.id.user_image_cus);
        userName = findViewById(R.id.user_name_cus);
        userTime = findViewById(R.id.user_time_cus);
        // Shows the current date and time in the default locale's format, followed by the bullet
        // string.
        userTime.setText(DateFormat.getDateTimeInstance().format(new Date()) + " " + getString(R.string.bullet_time));
        // An empty stored name or picture leaves the layout's default view content in place.
        if (!Prefs.getString("user_name", "").isEmpty())
            userName.setText(Prefs.getString("user_name", ""));
        if (!Prefs.getString("user_picture", "").isEmpty())
            Glide.with(this).load(Prefs.getString("user_picture", "")).apply(new RequestOptions()).into(userImage);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close);
        }
        relativeColorLayout.setBackgroundColor(AppUtils.getBackgroundColor(this));
        backLayout.setBackgroundColor(AppUtils.getBackgroundColor(this));
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        colorView = findViewById(R.id.colorView);
        Window w = getWindow();

        redSeekBar = findViewById(R.id.redSeekBar);
        greenSeekBar = findViewById(R.id.greenSeekBar);
        blueSeekBar = findViewById(R.id.blueSeekBar);
        // Taken from the red bar only; the tooltips are shifted by this padding plus the thumb's
        // left edge.
        seekBarPaddingLeft = redSeekBar.getPaddingLeft();

        redToolTip = findViewById(R.id.redToolTip);
        greenToolTip = findViewById(R.id.greenToolTip);
        blueToolTip = findViewById(R.id.blueToolTip);
        selectorButton = findViewById(R.id.buttonSelector);
        aboutButton = findViewById(R.id.about);
        // Listeners are attached before any progress is set, so the restore below updates the
        // fields and tooltips through onProgressChanged.
        redSeekBar.setOnSeekBarChangeListener(this);
        greenSeekBar.setOnSeekBarChangeListener(this);
        blueSeekBar.setOnSeekBarChangeListener(this);

        // The channel fields still hold their default 0 here, so all bars start at 0.
        redSeekBar.setProgress(redValue);
        greenSeekBar.setProgress(greenValue);
        blueSeekBar.setProgress(blueValue);

        try {
            // Masking with 0xFFFFFF drops alpha, and %06x zero-pads to six lowercase digits: a
            // stored 0xFF3366CC gives "#3366cc", and with nothing stored the default 0 gives
            // "#000000".
            String intToRgb = String.format("#%06x", sharedPreferences.getInt("custom", 0) & 0xFFFFFF);

            applyHexColor(intToRgb);
            selectorButton.setText(String.format("#%06x", sharedPreferences.getInt("custom", 0) & 0xFFFFFF));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each click builds a fresh EditText and dialog, so no text carries over between openings.
        selectorButton.setOnClickListener(view -> {
            hexInput = new EditText(this);
            AlertDialog.Builder customDialog = new AlertDialog.Builder(this);
            // Not cancelable, so the dialog closes only through its two buttons.
            customDialog.setCancelable(false);
            customDialog.setTitle(R.string.hex_title);
            customDialog.setMessage(R.string.hex_message);
            customDialog.setView(hexInput, 30, 5, 30, 5);
            // Stores the current bar positions and packed colour first. The typed value is then
            // applied to the bars, and it reaches storage later through the about button,
            // onDestroy or another save.
            customDialog.setPositiveButton(R.string.ok, (dialogInterface, i) -> {
                Prefs.putString("changed", "true");
                SharedPreferences.Editor editor = getSharedPreferences("custom", Context.MODE_PRIVATE).edit();
                editor.putInt("RED_COLOR", redSeekBar.getProgress());
                editor.putInt("GREEN_COLOR", greenSeekBar.getProgress());
                editor.putInt("BLUE_COLOR", blueSeekBar.getProgress());
                editor.apply();
                sharedPreferences.edit().putInt("custom",
                        Color.rgb(redValue, greenValue, blueValue)).apply();
                applyHexColor(hexInput.getText().toString());
                Prefs.putString("changed", "true");
                // Normalises the label to one leading '#': "ff0000" and "#ff0000" both give
                // "#ff0000". The typed text is used as is, so "FF0000" gives "#FF0000", whereas
                // bar changes write lowercase.
                if (hexInput.getText().toString().contains("#"))
                    selectorButton.setText(IntentUtils.createBuilder("#").append(hexInput.getText().toString().replaceAll("#", "")).toString());
                else
                    selectorButton.setText(IntentUtils.createBuilder("#").append(hexInput.getText().toString()).toString());
            });
            customDialog.setNegativeButton(R.string.cancel, (dialogInterface, i) -> {
                // Clearing the field and setting "changed" to "false" leaves the colour shown
                // untouched.
                hexInput.setText("");
                Prefs.putString("changed", "false");
            });
            // A view can have only one parent, so it is detached from any earlier one before the
            // dialog adds it.
            if (hexInput.getParent() != null) {
                ((ViewGroup) hexInput.getParent()).removeView(hexInput);
            }
            customDialog.show();
        });
        // Saves the same values as the hex dialog and then leaves the screen through
        // onBackPressed, which sets "changed" again.
        aboutButton.setOnClickListener((v) -> {
            try {
                SharedPreferences.Editor editor = getSharedPreferences("custom", Context.MODE_PRIVATE).edit();
                editor.putInt("RED_COLOR", redSeekBar.getProgress());
                editor.putInt("GREEN_COLOR", greenSeekBar.getProgress());
                editor.putInt("BLUE_COLOR", blueSeekBar.getProgress());
                editor.apply();
                sharedPreferences.edit().putInt("custom",
                        Color.rgb(redValue, greenValue, blueValue)).apply();
                Prefs.putString("changed", "true");

                onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // Paints the screen from the channel fields, which hold the restored colour if
        // applyHexColor parsed it.
        colorView.setCardBackgroundColor(AppUtils.getThemeBackgroundColor(this));
        toolbar.setBackgroundColor(Color.rgb(redValue, greenValue, blueValue));
        w.setStatusBarColor(AppUtils.darkenColor(Color.rgb(redValue, greenValue, blueValue)));
        w.setNavigationBarColor(AppUtils.darkenColor(Color.rgb(redValue, greenValue, blueValue)));
        // Each channel is formatted as two hex digits: 51, 102 and 204 give "#3366cc".
        selectorButton.setText(String.format("#%02x%02x%02x", redValue, greenValue, blueValue));
        // Runs after the darkened navigation-bar colour above, so the navigation bar ends up
        // black.
        w.setNavigationBarColor(ContextCompat.getColor(this, R.color.black));
    }

    
    /**
     * Thumb bounds are only known after layout, so the tooltips are placed here rather than in
     * onCreate. This runs both when the window gains focus and when it loses it.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        thumbBounds = redSeekBar.getThumb().getBounds();
        redToolTip.setX(seekBarPaddingLeft + thumbBounds.left);
        // Pads each number to three characters so the label stays centred over the thumb: 7
        // becomes "  7", 42 becomes " 42", and 255 stays "255".
        if (redValue < 10)
            redToolTip.setText(IntentUtils.createBuilder("  ").append(redValue).toString());
        else if (redValue >= 100)
            redToolTip.setText(redValue + "");
        else
            redToolTip.setText(IntentUtils.createBuilder(" ").append(redValue).toString());
        thumbBounds = greenSeekBar.getThumb().getBounds();
        greenToolTip.setX(seekBarPaddingLeft + thumbBounds.left);
        if (greenValue < 10)
            greenToolTip.setText(IntentUtils.createBuilder("  ").append(greenValue).toString());
        else if (greenValue >= 100)
            greenToolTip.setText(greenValue + "");
        else
            greenToolTip.setText(IntentUtils.createBuilder(" ").append(greenValue).toString());
        thumbBounds = blueSeekBar.getThumb().getBounds();
        blueToolTip.setX(seekBarPaddingLeft + thumbBounds.left);
        if (blueValue < 10)
            blueToolTip.setText(IntentUtils.createBuilder("  ").append(blueValue).toString());
        else if (blueValue >= 100)
            blueToolTip.setText(blueValue + "");
        else
            blueToolTip.setText(IntentUtils.createBuilder(" ").append(blueValue).toString());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_color_picker, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // Persists the bar positions and the packed colour whenever the activity is destroyed,
        // however the user left.
        super.onDestroy();
        SharedPreferences.Editor editor = getSharedPreferences("custom", Context.MODE_PRIVATE).edit();
        editor.putInt("RED_COLOR", redSeekBar.getProgress());
        editor.putInt("GREEN_COLOR", greenSeekBar.getProgress());
        editor.putInt("BLUE_COLOR", blueSeekBar.getProgress());
        editor.apply();
        sharedPreferences.edit().putInt("custom",
                Color.rgb(redValue, greenValue, blueValue)).apply();
        Color.rgb(redValue, greenValue, blueValue);
        PreferenceManager.getDefaultSharedPreferences(SimpleApplication.appContext).getInt("custom", Prefs.preferences.getInt("custom", 0));
        Prefs.putString("changed", "true");
    }

    @SuppressLint("SetTextI18n")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int idItem = item.getItemId();
        // The home button, shown as a close icon, behaves like back.
        if (idItem == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (idItem == R.id.custom_color) {
            try {
                // Arguments for the palette dialog; the stored packed colour, or 0 if none, is
                // passed as both the selected and the original colour.
                Bundle b = new Bundle();
                b.putCharSequence("title", getResources().getString(R.string.preset_colors));
                b.putIntArray("colors", getResources().getIntArray(R.array.demo_colors));
                int color = sharedPreferences.getInt("custom", 0);
                b.putInt("selected_color", color);
                b.putInt("origina_selected_color", color);
                b.putBoolean("should_dismiss_on_color_selected", false);
                b.putCharSequence("positive_button_text", getResources().getString(R.string.apply));
                b.putCharSequence("negative_button_text", getResources().getString(R.string.cancel));
                // Acts only when the first argument is true. It stores the current bar positions
                // and the chosen packed colour, applies that colour to the bars and label, and
                // then leaves the screen. Otherwise nothing is saved or shown.
                ColorPickerDialog.Listener colorListener = (should_cancel, selectedColor) -> {
                    if (should_cancel) {
                        Prefs.putString("changed", "true");
                        SharedPreferences.Editor editor = getSharedPreferences("custom", Context.MODE_PRIVATE).edit();
                        editor.putInt("RED_COLOR", redSeekBar.getProgress());
                        editor.putInt("GREEN_COLOR", greenSeekBar.getProgress());
                        editor.putInt("BLUE_COLOR", blueSeekBar.getProgress());
                        editor.apply();
                        sharedPreferences.edit().putInt("custom",
                                selectedColor).apply();
                        // The same six-digit masking as in onCreate, so a palette colour with any
                        // alpha still parses as RGB.
                        applyHexColor(String.format("#%06x", selectedColor & 0xFFFFFF));
                        selectorButton.setText(String.format("#%06x", selectedColor & 0xFFFFFF));
                        try {
                            onBackPressed();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };


                ColorPickerDialog colorPickerDialog = new ColorPickerDialog();
                colorPickerDialog.setArguments(b);
                colorPickerDialog.listener = colorListener;
                colorPickerDialog.show(getSupportFragmentManager(), "color_picker");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * Fires for programmatic setProgress calls as well as user drags, since fromUser is ignored,
     * so colours applied by applyHexColor repaint through here.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar.getId() == R.id.redSeekBar) {
            redValue = progress;
            thumbBounds = seekBar.getThumb().getBounds();
            redToolTip.setX(seekBarPaddingLeft + thumbBounds.left);
            if (progress < 10)
                redToolTip.setText(IntentUtils.createBuilder("  ").append(redValue).toString());
            else if (progress >= 100)
                redToolTip.setText(redValue + "");
            else
                redToolTip.setText(IntentUtils.createBuilder(" ").append(redValue).toString());
        } else if (seekBar.getId() == R.id.greenSeekBar) {
            greenValue = progress;
            thumbBounds = seekBar.getThumb().getBounds();
            // The green tooltip is offset by its own bar's padding rather than the stored red-bar
            // padding.
            greenToolTip.setX(seekBar.getPaddingLeft() + thumbBounds.left);
            if (progress < 10)
                greenToolTip.setText(IntentUtils.createBuilder("  ").append(greenValue).toString());
            else if (progress >= 100)
                greenToolTip.setText(greenValue + "");
            else
                greenToolTip.setText(IntentUtils.createBuilder(" ").append(greenValue).toString());
        } else if (seekBar.getId() == R.id.blueSeekBar) {
            blueValue = progress;
            thumbBounds = seekBar.getThumb().getBounds();
            blueToolTip.setX(seekBarPaddingLeft + thumbBounds.left);
            if (progress < 10)
                blueToolTip.setText(IntentUtils.createBuilder("  ").append(blueValue).toString());
            else if (progress >= 100)
                blueToolTip.setText(blueValue + "");
            else
                blueToolTip.setText(IntentUtils.createBuilder(" ").append(blueValue).toString());
        }
        // After any channel update, the toolbar and system bars are recoloured from all three
        // fields and the hex label is rebuilt.
        colorView.setCardBackgroundColor(AppUtils.getThemeBackgroundColor(this));
        toolbar.setBackgroundColor(Color.rgb(redValue, greenValue, blueValue));
        getWindow().setStatusBarColor(AppUtils.darkenColor(Color.rgb(redValue, greenValue, blueValue)));
        getWindow().setNavigationBarColor(AppUtils.darkenColor(Color.rgb(redValue, greenValue, blueValue)));
        selectorButton.setText(String.format("#%02x%02x%02x", redValue, greenValue, blueValue));

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Turns a typed hex string into seek bar positions; the resulting progress callbacks repaint
     * the screen.
     */
    public final void applyHexColor(final String currentTypedHexValue) {
        String hexValue;
        Integer colorValue;

        // Strips every '#' and adds one back at the front: "3366cc", "#3366cc" and "33#66cc" all
        // become "#3366cc".
        hexValue = currentTypedHexValue.contains("#") ? "#" + currentTypedHexValue.replace("#", "") : "#" + currentTypedHexValue;
        try {
            // Color.parseColor accepts #RRGGBB or #AARRGGBB and throws IllegalArgumentException
            // otherwise. A bad value therefore fails before any field or bar changes, and any
            // alpha is ignored.
            colorValue = Color.parseColor(hexValue);
            redValue = Color.red(colorValue);
            greenValue = Color.green(colorValue);
            blueValue = Color.blue(colorValue);
            redSeekBar.setProgress(redValue);
            greenSeekBar.setProgress(greenValue);
            blueSeekBar.setProgress(blueValue);
        } catch (IllegalArgumentException ex) {
        }

    }

}
