package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class MessageDispatcher {
  public boolean dispatching;
  public final Handler handler =
      new Handler(Looper.getMainLooper(), new MessageCallback());

  // Recycles the resource right away, unless a dispatch is already running or the flag is set;
  // then it is posted to the main thread instead.
  public synchronized void dispatch(Resource<?> r, boolean isLoadedFromAlternateCacheKey) {
    // Posting instead of recycling in place keeps a recycle that triggers another dispatch from
    // nesting. The message code 1 must match handleMessage.
    if (dispatching || isLoadedFromAlternateCacheKey) {
      handler.obtainMessage(1, r).sendToTarget();
    } else {
      dispatching = true;
      r.recycle();
      dispatching = false;
    }
  }

  public static final class MessageCallback implements Handler.Callback {
    @Override
    public boolean handleMessage(Message message) {
      if (message.what == 1) {
        Resource<?> r = (Resource<?>) message.obj;
        r.recycle();
        return true;
      }

      // Codes other than 1 are left to other handlers.
      return false;
    }
  }
}
