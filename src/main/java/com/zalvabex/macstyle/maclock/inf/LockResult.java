/*
 * Callback a lock view fires on unlock; MyService answers it by removing the overlay.
 */
package com.zalvabex.macstyle.maclock.inf;

public interface LockResult {
    void onUnLock();
}
