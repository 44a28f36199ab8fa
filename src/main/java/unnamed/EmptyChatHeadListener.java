/*
 * Gives empty bodies to the four chat-head listener callbacks so that subclasses override only the
 * ones they need.
 */
package unnamed;

public class EmptyChatHeadListener implements ChatHeadListener {

	@Override
	public void onEventStart(ChatHeadEvent chatHeadEvent) {
	}

	@Override
	public void onEventEnd(ChatHeadEvent chatHeadEvent) {
	}

	@Override
	public void onEventUpdate(ChatHeadEvent chatHeadEvent) {
	}

	@Override
	public void onEventStateChange(ChatHeadEvent chatHeadEvent) {
	}

}
