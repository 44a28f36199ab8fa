/*
 * Shows the activity's imageView when an image resource is ready and sets it to GONE when loading
 * fails, so a failed image takes up no layout space. Neither callback consumes the result itself;
 * each returns false.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;

import com.dalsarix.simple.app.pro.main.MessageActivity;

public class MessageImageListener implements ImageRequestListener {
    public final MessageActivity activity;

    public MessageImageListener(MessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onResourceReady(Object result, Object model, ImageTarget target, DataSource dataSource, boolean isFirstResource) {
        Drawable drawable = (Drawable) result;
        activity.imageView.setVisibility(View.VISIBLE);
        return false;
    }

    @Override
    public boolean onLoadFailed(@Nullable LoadException e, Object model, ImageTarget target, boolean isFirstResource) {
        activity.imageView.setVisibility(View.GONE);
        return false;
    }
}
