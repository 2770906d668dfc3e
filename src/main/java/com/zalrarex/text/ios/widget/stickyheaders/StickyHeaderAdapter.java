package com.zalrarex.text.ios.widget.stickyheaders;

/**
 * Holds the base classes of the contact list's item and header view holders.
 */
public class StickyHeaderAdapter {

    public static class ItemViewHolder {
    }

    public static class HeaderViewHolder {
    }
}
