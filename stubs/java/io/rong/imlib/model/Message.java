// Stand-in for the RongCloud SDK (io.rong.*), which can't be had here.
package io.rong.imlib.model;

/**
 * A message to or from one user. Only private conversations exist here.
 */
public class Message {

    private final String targetId;
    private final MessageContent content;

    private Message(String targetId, MessageContent content) {
        this.targetId = targetId;
        this.content = content;
    }

    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        return new Message(targetId, content);
    }

    public String getTargetId() {
        return targetId;
    }

    public MessageContent getContent() {
        return content;
    }
}
