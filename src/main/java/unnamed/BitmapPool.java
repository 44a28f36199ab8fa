/*
 * Declares a pool that hands out bitmaps of a given size and config, takes them back, and trims or
 * clears its memory.
 */
package unnamed;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

public interface BitmapPool {

  @NonNull
  Bitmap getBitmap(int width, int height, Bitmap.Config config);

  void putBitmap(Bitmap bitmap);

  void trimMemory(int level);

  void clearMemory();

  @NonNull
  Bitmap getRecycledBitmap(int width, int height, Bitmap.Config config);

}
