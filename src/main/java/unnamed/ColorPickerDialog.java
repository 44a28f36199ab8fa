/*
 * Shows the colours from the "colors" argument as round swatches in a four-column grid inside an
 * AlertDialog. selectedColor tracks the last tapped swatch. The positive button reports that
 * colour, and the negative button reports the colour read at creation. Both go through deliver,
 * which skips the call when no listener is set.
 */
package unnamed;

import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.GridLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * The preset colour dialog of the colour picker. Its arguments use the keys of the Spectrum
 * library's dialog (title, colors, selected_color, positive_button_text, negative_button_text),
 * which is served only for the old support library: a swatch grid; the chosen colour goes to
 * the listener with true on the positive button, the original with false on the negative one.
 */
public class ColorPickerDialog extends DialogFragment {

    public interface Listener {
        void onColorSelected(boolean positiveResult, int color);
    }

    public Listener listener;
    /**
     * Starts at the selected_color argument and is overwritten by each tap.
     */
    public int selectedColor;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        // The loop below needs this array, so callers must always supply "colors".
        int[] colors = args.getIntArray("colors");
        selectedColor = args.getInt("selected_color");
        int original = args.getInt("origina_selected_color");
        GridLayout grid = new GridLayout(requireContext());
        grid.setColumnCount(4);
        // This is 48dp in pixels. On a density 2.0 screen it is 96 px, with 24 px margins on every
        // side.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        for (int color : colors) {
            View swatch = new View(requireContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(color);
            swatch.setBackground(shape);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(size / 4, size / 4, size / 4, size / 4);
            swatch.setLayoutParams(params);
            swatch.setOnClickListener(v -> {
                selectedColor = color;
                // When the argument is absent it defaults to true, so a tap delivers the colour
                // and closes the dialog at once. When it is false, a tap only records the colour
                // for the positive button.
                if (args.getBoolean("should_dismiss_on_color_selected", true)) {
                    deliver(true, color);
                    dismiss();
                }
            });
            grid.addView(swatch);
        }
        // Title and button texts come straight from the arguments, and a missing entry gives a
        // null label.
        return new AlertDialog.Builder(requireContext())
                .setTitle(args.getCharSequence("title"))
                .setView(grid)
                .setPositiveButton(args.getCharSequence("positive_button_text"), (dialog, which) -> deliver(true, selectedColor))
                .setNegativeButton(args.getCharSequence("negative_button_text"), (dialog, which) -> deliver(false, original))
                .create();
    }

    private void deliver(boolean positiveResult, int color) {
        if (listener != null) {
            listener.onColorSelected(positiveResult, color);
        }
    }
}
