// Stand-in for the RongCloud IM message (io.rong.imlib), which can't be had here: a private text message.
package io.rong.imlib.model;

public class Message {
    private final String targetId;
    private final String senderUserId;
    private final String content;

    public Message(String targetId, String senderUserId, String content) {
        this.targetId = targetId;
        this.senderUserId = senderUserId;
        this.content = content;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public String getContent() {
        return content;
    }
}
