/*
 * Handles a tap on one media picker cell, using the position fixed at construction to look up the
 * item in the fragment's adapter list. Type 1 hands the item's source to the fragment. Type 3
 * starts a video pick from external media. Type 2 creates an empty .mp4 in the public Movies
 * folder, shares it through a FileProvider and starts video capture into it. Any other type shows
 * an error with a null message. Request code 1 marks a capture and 2 marks a gallery pick.
 */
package unnamed;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class MediaPickerClickListener implements View.OnClickListener {

    public final MediaPickerAdapter adapter;
    public final MediaPickerAdapter.ViewHolder holder;
    /**
     * Fixed when the listener is created, so it keeps pointing at this index even if the list
     * changes later.
     */
    public final int position;

    public MediaPickerClickListener(MediaPickerAdapter adapter, MediaPickerAdapter.ViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        MediaPickerAdapter.OnItemClickListener listener = adapter.listener;
        // Requires the adapter's listener to be a PickerClickHandler, or the cast throws
        // ClassCastException.
        MediaPickerFragment.PickerClickHandler handler = (MediaPickerFragment.PickerClickHandler) listener;
        MediaPickerAdapter.Item item = handler.fragment.adapter.items.get(position);
        int type = item.type;
        // Type 1 picks the item itself, 2 records a new video, 3 opens the gallery.
        if (type != 1) {
            File file = null;
            if (type != 2) {
                if (type != 3) {
                    handler.fragment.showError(null);
                } else {
                    MediaPickerFragment fragment = handler.fragment;
                    Intent intent;
                    // Both media modes build the same pick intent.
                    if (fragment.options.mediaMode == 1) {
                        intent = new Intent("android.intent.action.PICK", MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                    } else {
                        intent = new Intent("android.intent.action.PICK", MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                    }
                    intent.setType("video/*");
                    // The fragment must be attached, since getActivity returns null otherwise and
                    // requireNonNull throws. A null from resolveActivity means no installed app
                    // handles the intent.
                    if (intent.resolveActivity(Objects.requireNonNull(fragment.getActivity()).getPackageManager()) == null) {
                        fragment.showError("This Application do not have Gallery Application");
                    } else {
                        fragment.startActivityForResult(intent, 2);
                    }
                }
            } else {
                MediaPickerFragment fragment = handler.fragment;
                Intent intent;
                // Both modes build the same capture intent. They differ only in the file prefix,
                // "MPEG_" or "VIDEO_", followed by a yyyyMMddHHmmss timestamp.
                if (fragment.options.mediaMode == 1) {
                    intent = new Intent("android.media.action.VIDEO_CAPTURE");
                    try {
                        String prefix = "MPEG_"
                                + new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date()) + "_";
                        File moviesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
                        if (!moviesDir.exists()) {
                            // The result of mkdirs is not checked. If the folder is still missing,
                            // createTempFile throws IOException, which the catch below reports.
                            moviesDir.mkdirs();
                        }
                        // createTempFile adds random digits after the prefix, so two captures in
                        // the same second still get different names.
                        file = File.createTempFile(prefix, ".mp4", moviesDir);
                        fragment.captureUri = Uri.fromFile(file);
                    } catch (IOException e) {
                        e.printStackTrace();
                        fragment.showError("Could not create imageFile for camera");
                    }
                } else {
                    intent = new Intent("android.media.action.VIDEO_CAPTURE");
                    try {
                        String prefix = "VIDEO_"
                                + new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date()) + "_";
                        File moviesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
                        if (!moviesDir.exists()) {
                            moviesDir.mkdirs();
                        }
                        file = File.createTempFile(prefix, ".mp4", moviesDir);
                        fragment.captureUri = Uri.fromFile(file);
                    } catch (IOException e) {
                        e.printStackTrace();
                        fragment.showError("Could not create imageFile for camera");
                    }
                }
                if (intent.resolveActivity(Objects.requireNonNull(fragment.getActivity()).getPackageManager()) == null) {
                    fragment.showError("This Application do not have Camera Application");
                } else if (file != null) {
                    // A file that could not be created has already shown its error above.
                    // The authority is the package name plus ".provider". It must match a declared
                    // FileProvider whose paths cover the Movies folder.
                    Uri uriForFile = FileProvider.getUriForFile(Objects.requireNonNull(fragment.getContext()),
                            fragment.getContext().getApplicationContext().getPackageName() + ".provider", file);
                    // The app that will handle capture is not known in advance, so every app that
                    // can resolve the intent is granted access to the file.
                    for (ResolveInfo info : fragment.getContext().getPackageManager().queryIntentActivities(intent, 65536)) {
                        String packageName = info.activityInfo.packageName;
                        fragment.getContext().grantUriPermission(packageName, uriForFile, 3);
                    }
                    // The camera app writes the recorded video to this Uri.
                    intent.putExtra("output", uriForFile);
                    fragment.startActivityForResult(intent, 1);
                }
            }
        } else {
            handler.fragment.onItemPicked(item.source);
        }
    }
}
