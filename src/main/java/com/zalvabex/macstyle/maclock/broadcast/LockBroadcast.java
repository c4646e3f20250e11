package com.zalvabex.macstyle.maclock.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.zalvabex.macstyle.maclock.service.MyService;
import com.zalvabex.macstyle.maclock.until.MyConst;
import com.zalvabex.macstyle.maclock.until.MyShare;

/**
 * While the lock is switched on: screen off asks MyService to show the lock, and a phone call
 * asks it to lift the lock while the phone rings (RINGING) and to restore it when the call ends
 * (IDLE).
 */
public class LockBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Does nothing while the lock is switched off, or for an intent without an action.
        if (!MyShare.isEna(context) || intent.getAction() == null) return;
        String action = null;
        // Only screen off triggers the lock. Screen on is not handled here.
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            action = MyConst.START_LOCK;
        } else if (intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            // Other states such as OFFHOOK send nothing, so an answered call keeps the lock lifted
            // until IDLE.
            if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) action = MyConst.RINGING;
            else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) action = MyConst.IDLE;
        }
        if (action != null) {
            context.startService(new Intent(context, MyService.class).setAction(action));
        }
    }
}
