package com.zalvabex.macstyle.maclock.inf;

/**
 * Callback for a list item selection, carrying its position and whether it is a mask.
 */
public interface ItemResult {
    void itemClick(int position, boolean isMask);
}
