/*
 * Shared string constants; the last four are the intent actions that MyService.onStartCommand
 * switches on.
 */
package com.zalvabex.macstyle.maclock.until;

public class MyConst {
    public static final String STORE = "Example Developer";
    public static final String START_LOCK = "start_lock";
    public static final String UPDATE_VIEW = "update_view";
    public static final String RINGING = "ringing";
    public static final String IDLE = "idle";
}
