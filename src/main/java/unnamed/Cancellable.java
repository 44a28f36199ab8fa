/*
 * Contract for a task that can be started, stopped, cleared, compared with another and queried for
 * state.
 */
package unnamed;

public interface Cancellable {
    public boolean isFinished();

    public void start();

    public void clear();

    public boolean isSameTask(Cancellable cancellable);

    public boolean canRun();

    public boolean isRunning();

    public boolean isCompleted();

    public void stop();
}
