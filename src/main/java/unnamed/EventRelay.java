/*
 * Keeps the EventHost it was built with while serving as that host's listener.
 */
package unnamed;

public class EventRelay implements EventHost.Listener {
  public final EventHost delegate;

  public EventRelay(EventHost delegate) {
    this.delegate = delegate;
  }
}
