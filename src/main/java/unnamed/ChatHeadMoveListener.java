/*
 * Moves a chat head vertically so that it follows the value of each event update.
 */
package unnamed;

import com.flipkart.chatheads.container.DefaultChatHeadManager;

public class ChatHeadMoveListener extends EmptyChatHeadListener {
	public final ChatHead2 chatHead;
	public final ChatHeadManager manager;

	public ChatHeadMoveListener(ChatHead2 chatHead, ChatHeadManager manager) {
		this.chatHead = chatHead;
		this.manager = manager;
	}

	@Override
	public void onEventUpdate(ChatHeadEvent chatHeadEvent) {
		// Treats the event value as the head's centre, so top = value + offsetY - height/2; for
		// example 300 + 0 - 100/2 = 250.
		int newTop = (int) chatHeadEvent.state.value + chatHead.offsetY - chatHead.getMeasuredHeight() / 2;
		ChatHeadManagerBase container = ((DefaultChatHeadManager) manager).c;
		((ChatHeadContainerView) container).setChatHeadY(chatHead, newTop);
	}


}
