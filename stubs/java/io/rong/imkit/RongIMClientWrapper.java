// Stand-in for the RongCloud IM kit's RongIMClientWrapper (io.rong.imkit), which can't be had here.
package io.rong.imkit;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

public class RongIMClientWrapper {
    private static RongIMClient.OnReceiveMessageListener listener;

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIMClientWrapper.listener = listener;
    }

    // Where a message from another user arrives (there is no IM server here): it joins its
    // conversation (listed under the sender's id when new) and goes to the listener.
    public static void receive(Message message) {
        ConversationActivity.conversations.putIfAbsent(message.getTargetId(), message.getTargetId());
        ConversationActivity.messagesOf(message.getTargetId()).add(message);
        if (listener != null) {
            listener.onReceived(message, 0);
        }
    }
}
