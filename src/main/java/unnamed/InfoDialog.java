package unnamed;

import androidx.fragment.app.DialogFragment;

/**
 * An information dialog of the More tab; the tab dismisses it when it is left.
 */
public class InfoDialog extends DialogFragment {
}
