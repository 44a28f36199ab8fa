/*
 * Holds a request queue's parts: a cache, a network, priority queues for cache work and for
 * network work, the set of current requests, finished listeners, and a response delivery.
 * cancelAll cancels every current request whose tag is the very object given.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class RequestQueue {

    public CacheDispatcher cacheDispatcher;

    public final AtomicInteger sequenceGenerator = new AtomicInteger();

    public final Set<QueueItem<?>> currentRequests = new HashSet<>();

    public final PriorityBlockingQueue<QueueItem<?>> cacheQueue =
            new PriorityBlockingQueue<>();

    public final PriorityBlockingQueue<QueueItem<?>> networkQueue =
            new PriorityBlockingQueue<>();

    public final List<RequestFinishedListener> finishedListeners =
            new ArrayList<>();

    public final Cache cache;

    public final Network network;

    public final NetworkDispatcher[] dispatchers;

    public final ResponseDelivery delivery;

    public RequestQueue(Cache cache, Network network) {
        final Handler handler = new Handler(Looper.getMainLooper());
        ResponseDelivery delivery = new ExecutorDelivery(handler);
        this.cache = cache;
        this.network = network;
        // Four dispatcher slots are allocated and stay null here; responses are delivered through
        // a Handler bound to the main looper.
        this.dispatchers = new NetworkDispatcher[4];
        this.delivery = delivery;
    }


    public void cancelAll(Object tag) {
        if (tag == null) {
            throw new IllegalArgumentException("Cannot cancelAll with a null tag");
        }
        synchronized (currentRequests) {
            for (QueueItem<?> request : currentRequests) {
                // Tags are matched by identity (==), so an equal but distinct object cancels
                // nothing, and the set's lock is held for the whole loop.
                if (request.tag == tag) {
                    request.cancel();
                }
            }
        }
    }

    /**
     * A simple listener to keep track of requests finishing.
     */
    public interface RequestFinishedListener<T> {

        void onRequestFinished(QueueItem<T> request);
    }
}
