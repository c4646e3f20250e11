/*
 * Callback pair reporting whether a password step finished or was cancelled.
 */
package com.zalvabex.macstyle.maclock.inf;

public interface PassResult {
    void onDone();
    void onCancel();
}
