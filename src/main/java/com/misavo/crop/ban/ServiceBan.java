/*
 * Acts on the intent a tapped notification sends. The int extra under COUNT picks the notification
 * to cancel, the "data" extra picks the package for RateUntil, and then the service stops itself.
 */
package com.misavo.crop.ban;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.misavo.crop.until.RateUntil;

/** Runs when a notification of PhotoKha is tapped: removes it and opens the app's store page. */
public class ServiceBan extends Service {
    public static final String COUNT = "count";

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service: binding is not supported.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                // A missing COUNT extra falls back to id 0.
                manager.cancel(intent.getIntExtra(COUNT, 0));
            }
            String pkg = intent.getStringExtra("data");
            if (pkg != null) {
                RateUntil.ratePkg(this, pkg);
            }
        }
        stopSelf(startId);
        // The system will not restart the service with a null intent after killing it.
        return START_NOT_STICKY;
    }
}
