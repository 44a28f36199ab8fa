package unnamed;

import androidx.annotation.NonNull;

import java.util.ArrayList;

/**
 * Allocates and returns new empty list instances.
 */
public class ListFactory implements ObjectPools.Factory {
  @NonNull
  @Override
  public Object create() {
    // Each call returns a new, empty ArrayList; no instance is shared between callers.
    return new ArrayList<Object>();
  }
}
