// Stand-in for the RongCloud SDK (io.rong.*), which can't be had here.
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType {
        PRIVATE
    }
}
