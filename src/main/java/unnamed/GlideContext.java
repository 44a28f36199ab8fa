/*
 * Wraps the application context and carries the shared pieces an image load needs: the byte array
 * pool, component registry, target tracker, request manager factory, per-class transition options,
 * default listeners and load engine. Every collaborator is passed in once through the constructor
 * and kept in a final field. Only defaultRequestOptions can change afterwards.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.util.List;
import java.util.Map;

/**
 * An application context wrapper that holds the components used while loading images.
 */
public class GlideContext extends ContextWrapper {
  /**
   * A single shared default instance, created when the class is initialized.
   */
  @VisibleForTesting
  public static final RequestBuilder<?, ?> DEFAULT_TRANSITION_OPTIONS = new DefaultRequestBuilder<>();

  public final ByteArrayPool arrayPool;
  public final ComponentRegistry registry;
  public final TargetTracker targetTracker;
  public final ImageLoader.RequestManagerFactory requestManagerFactory;
  public final List<ImageRequestListener<Object>> defaultRequestListeners;
  public final Map<Class<?>, RequestBuilder<?, ?>> transitionOptionsByClass;
  public final LoadEngine engine;
  public final boolean isLoggingRequestOrigins;
  public final int logLevel;

  /**
   * The constructor never sets this field, so it starts as null. Reads and writes are expected to
   * hold the lock on this object.
   */
  @GuardedBy("this")
  @Nullable
  public SelfBoundOptions defaultRequestOptions;

  @SuppressWarnings("ParameterNumber")
  public GlideContext(
      @NonNull Context context,
      @NonNull ByteArrayPool arrayPool,
      @NonNull ComponentRegistry registry,
      @NonNull TargetTracker targetTracker,
      @NonNull ImageLoader.RequestManagerFactory requestManagerFactory,
      @NonNull Map<Class<?>, RequestBuilder<?, ?>> transitionOptionsByClass,
      @NonNull List<ImageRequestListener<Object>> defaultRequestListeners,
      @NonNull LoadEngine engine,
      boolean isLoggingRequestOrigins,
      int logLevel) {
    // Only the application context is wrapped, so keeping this object does not keep the caller's
    // own context, such as an activity, reachable.
    super(context.getApplicationContext());
    this.arrayPool = arrayPool;
    this.registry = registry;
    this.targetTracker = targetTracker;
    this.requestManagerFactory = requestManagerFactory;
    this.defaultRequestListeners = defaultRequestListeners;
    this.transitionOptionsByClass = transitionOptionsByClass;
    this.engine = engine;
    this.isLoggingRequestOrigins = isLoggingRequestOrigins;
    this.logLevel = logLevel;
  }
}
