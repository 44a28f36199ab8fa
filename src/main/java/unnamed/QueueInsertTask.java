/*
 * Runnable that puts one QueueItem into the b field of a u0 holder; that put can be interrupted
 * while it runs.
 */
package unnamed;

public class QueueInsertTask implements Runnable
{
    public final u0 queueHolder;

    public final QueueItem item;

    public QueueInsertTask(final u0 queueHolder,
                           final QueueItem item)
    {
        this.queueHolder = queueHolder;
        this.item = item;
    }

    @Override
    public void run()
    {
        try
        {
            queueHolder.b.put(item);

        }
        catch (final InterruptedException e)
        {
            // Catching the exception clears the thread's interrupt flag, so it is set again here
            // for the thread's owner to see.
            Thread.currentThread().interrupt();
        }
    }
}
