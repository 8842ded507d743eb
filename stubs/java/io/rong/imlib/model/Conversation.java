// Stand-in for the IM kit's Conversation (io.rong.imlib.model): only the conversation types.
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType {
        PRIVATE, GROUP, SYSTEM
    }
}
