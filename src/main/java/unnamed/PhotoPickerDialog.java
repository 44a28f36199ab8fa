/*
 * Builds a dialog with two buttons, each launching the system content picker from this fragment so
 * the result returns to onActivityResult here. That method uses the request code to tell which
 * picker answered. It sorts the result into several pictures, one picture or one video, hands it
 * to the running MainActivity, and then closes the dialog.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dalsarix.simple.app.pro.R;
import com.dalsarix.simple.app.pro.main.MainActivity;

import java.util.ArrayList;

/**
 * Picks pictures or a video from the device for a new post; the choice goes to MainActivity's
 * share handlers, which open the picture share page.
 */
public class PhotoPickerDialog extends DialogFragment {

    /**
     * These request codes come back in onActivityResult and select the video handler or the
     * picture handler.
     */
    public static final int PICK_PHOTOS = 1, PICK_VIDEO = 2;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        LinearLayout choices = new LinearLayout(requireActivity());
        choices.setOrientation(LinearLayout.VERTICAL);
        int[] labels = {R.string.photos, R.string.video};
        for (int i = 0; i < labels.length; i++) {
            // Index 0 is the photos button; the final copy lets each click lambda capture its own
            // value.
            final boolean photos = i == 0;
            Button button = new Button(requireActivity());
            button.setText(labels[i]);
            button.setId(photos ? R.id.pick_photos : R.id.pick_video);
            // The dialog stays open while the picker runs, so the result comes back to it.
            button.setOnClickListener(v -> {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType(photos ? "image/*" : "video/*");
                // Only the photos picker is asked to allow several items.
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, photos);
                startActivityForResult(intent, photos ? PICK_PHOTOS : PICK_VIDEO);
            });
            choices.addView(button);
        }
        return new AlertDialog.Builder(requireActivity())
                .setView(choices)
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, an empty result or no live MainActivity returns early without
        // dismissing, so the dialog stays up for another choice.
        if (resultCode != Activity.RESULT_OK || data == null || !(MainActivity.activity instanceof MainActivity)) {
            return;
        }
        MainActivity main = (MainActivity) MainActivity.activity;
        ClipData clip = data.getClipData();
        // Several pictures come back in ClipData. A single item, or a picker that fills only
        // getData, falls through to the single-uri branch.
        if (requestCode == PICK_PHOTOS && clip != null && clip.getItemCount() > 1) {
            ArrayList<Uri> streams = new ArrayList<>();
            for (int i = 0; i < clip.getItemCount(); i++) {
                streams.add(clip.getItemAt(i).getUri());
            }
            main.handleSharedStreams(streams);
        } else if (data.getData() != null) {
            if (requestCode == PICK_VIDEO) {
                main.handleSharedVideo(data.getData());
            } else {
                main.handleSharedUri(data.getData());
            }
        }
        // The state-loss variant avoids the IllegalStateException a plain dismiss throws when the
        // result arrives after the activity has saved its state.
        dismissAllowingStateLoss();
    }
}
