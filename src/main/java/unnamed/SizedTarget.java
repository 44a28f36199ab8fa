package unnamed;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * An {@link ImageTarget} that checks whether or not the provided width and height are valid sizes
 * and reports them to a {@link ScrollListener} when the size is requested.
 *
 * @param <T> The type of the loaded resource.
 */
public abstract class SizedTarget<T> implements ImageTarget<T> {
  /**
   * The size is fixed at construction and never changes afterwards.
   */
  public final int width;
  public final int height;

  @Nullable public Cancellable request;

  /**
   * Rejected sizes fail fast with an IllegalArgumentException that names both values, so no
   * instance ever holds an invalid size.
   */
  public SizedTarget(int width, int height) {
    if (ImageUtils.isValidDimensions(width, height)) {
      this.width = width;
      this.height = height;
    } else {
      throw new IllegalArgumentException(
          "Width and height must both be > 0 or Target#SIZE_ORIGINAL, but given"
              + " width: "
              + width
              + " and height: "
              + height);
    }
  }

  /**
   * Nothing to remove: getSize answers at once and never keeps the callback.
   */
  @Override
  public final void removeSizeCallback(@NonNull ScrollListener cb) {
    // Do nothing.
  }

  @Override
  public void onLoadStarted(@Nullable Drawable placeholder) {
    // Do nothing.
  }

  @Override
  public void onLoadFailed(@Nullable Drawable errorDrawable) {
    // Do nothing.
  }

  @Override
  public final void getSize(@NonNull ScrollListener cb) {
    // The callback runs synchronously inside getSize with the stored size, before this method
    // returns.
    cb.onScrolled(width, height);
  }

  @Override
  public void onStart() {
    // Do nothing.
  }

  @Override
  public void onDestroy() {
    // Do nothing.
  }

  @Override
  public void onRelease() {
    // Do nothing.
  }

  @Override
  public final void setRequest(@Nullable Cancellable request) {
    // Null is accepted and clears the stored request.
    this.request = request;
  }

  @Nullable
  @Override
  public final Cancellable getRequest() {
    return request;
  }
}
