// Stand-in for the RongCloud IM conversation model (io.rong.imlib), which can't be had here.
package io.rong.imlib.model;

public class Conversation {
    public enum ConversationType {
        PRIVATE
    }
}
