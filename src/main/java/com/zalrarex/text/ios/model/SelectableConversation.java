package com.zalrarex.text.ios.model;

/**
 * Selection state of one row: a thread id on the home list, a message id in a conversation.
 */
public class SelectableConversation {
    private long id;
    private boolean selected;

    public SelectableConversation(long id, boolean selected) {
        this.id = id;
        this.selected = selected;
    }

    public long getId() {
        return id;
    }

    public long getThreadId() {
        return id;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
