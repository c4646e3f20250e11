package com.zalvabex.macstyle.maclock.inf;

/**
 * Callback for a list item selection, carrying an index and a flag.
 */
public interface ItemResult {
    void itemClick(int i, boolean b);
}
