/*
 * Listener that copies event.state.scale, cast to float, onto both the X and Y scale of the
 * wrapped ChatHead.
 */
package unnamed;

import com.flipkart.chatheads.ChatHead;

public class ChatHeadScaler extends EmptyChatHeadListener {
    public final ChatHead chatHead;

    public ChatHeadScaler(ChatHead chatHead) {
        this.chatHead = chatHead;
    }

    @Override
    public void applyScale(ChatHeadEvent event) {
        chatHead.setScaleX((float) event.state.scale);
        chatHead.setScaleY((float) event.state.scale);
    }
}
