package com.misavo.crop;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.misavo.crop.ban.ItemBan;
import com.misavo.crop.ban.ServiceBan;
import com.misavo.crop.until.MyAction;
import com.misavo.crop.until.RateUntil;
import com.misavo.crop.until.ShareSave;

import java.util.Calendar;
import java.util.List;

public class PhotoKha {
    private NotificationManager mNotificationManager;
    private Context c;
    private Handler handler;
    private ItemBan itemBan;
    private ShareSave sh;
    private int appIndex = -1;
    private String iconUrl;

    public PhotoKha(final Activity c) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ShareSave save=new ShareSave(c);
                save.putGoogleFist(MyAction.getText());
            }
        }).start();
        MobileAds.initialize(c, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        this.c = c;
        sh = new ShareSave(c);
        if (sh.getTime() == -1) {
            sh.putTime(System.currentTimeMillis());
            return;
        }
        // Nothing is shown during the first 30 minutes after the first launch
        if ((System.currentTimeMillis() - sh.getTime()) < 30 * 60 * 1000) {
            return;
        }
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                if (message.what == 2) {
                    handler.post(runnable);
                } else {
                    Bitmap bitmap = (Bitmap) message.obj;
                    if (bitmap != null) {
                        initNotification(itemBan.arrAds.get(appIndex).getPkg(), itemBan.arrAds.get(appIndex).getNam(), bitmap, RateUntil.isRemove());
                    }
                }
                return true;
            }
        });
        handler.removeCallbacks(runnable);
        mNotificationManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                itemBan = MyAction.getItemBan("https://files.example/s/ban_data.txt?dl=0");
                if (itemBan != null) {
                    handler.sendEmptyMessage(2);
                }
            }
        }).start();
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (isBlocked()) {
                return;
            }
            appIndex++;
            if (itemBan.arrAds.size() > 0 && itemBan.open != sh.getFlagNoti()) {
                if (appIndex >= itemBan.arrAds.size()) {
                    appIndex = 0;
                    sh.putFlagNoti(itemBan.open);

                    return;
                }
                iconUrl = itemBan.arrAds.get(appIndex).getImg();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message m = new Message();
                        m.what = 1;
                        m.obj = MyAction.getBitmapURL(iconUrl);
                        handler.sendMessage(m);
                    }
                }).start();
            }
            handler.postDelayed(this, itemBan.time * 60 * 1000);
        }
    };

    private boolean isBlocked() {
        if (itemBan == null || !RateUntil.isNetworkAvailable(c)) {
            return true;
        }
        if (sh.getFlagNoti() == -1) {
            sh.putFlagNoti(itemBan.open);
        }
        for (String excludedPkg : itemBan.arrNoon) {
            if (excludedPkg.equals(c.getPackageName())) {
                return true;
            }
        }
        String country = c.getResources().getConfiguration().locale.getCountry();
        if (country.isEmpty()) {
            return false;
        }
        for (String blockedCountry : itemBan.arrCountry) {
            if (country.toUpperCase().equals(blockedCountry.toUpperCase())) {
                return true;
            }
        }
        return false;
    }

    private void initNotification(final String pkg, final String appName, final Bitmap bitmap, final boolean remove) {
        Intent i = new Intent(Intent.ACTION_MAIN, null);
        i.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> availableActivities = c.getPackageManager().queryIntentActivities(i, 0);
        for (ResolveInfo ri : availableActivities) {
            if (ri.activityInfo.packageName.equals(pkg)) {
                return;
            }
        }
        if (mNotificationManager != null) {
            mNotificationManager.cancel(appIndex + 19);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(c, ServiceBan.class);
                intent.putExtra(ServiceBan.COUNT, appIndex + 19);
                intent.putExtra("data", pkg);
                PendingIntent pendingIntent = PendingIntent.getService(c, appIndex + 19, intent, PendingIntent.FLAG_ONE_SHOT);
                Calendar calendar = Calendar.getInstance();
                int h = calendar.get(Calendar.HOUR_OF_DAY);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    Notification notification = new Notification.Builder(c)
                            .setContentTitle(appName)
                            .setContentText("Install now.")
                            .setSmallIcon(R.drawable.icon)
                            .setLargeIcon(bitmap).build();
                    if (!remove) {
                        notification.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
                    } else {
                        notification.flags = Notification.FLAG_AUTO_CANCEL;
                    }
                    if (h > 7 && h < 19) {
                        notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    }
                    notification.contentIntent = pendingIntent;
                    mNotificationManager.notify(appIndex + 19, notification);
                } else {
                    NotificationCompat.Builder mBuilder =
                            new NotificationCompat.Builder(c, "ban")
                                    .setSmallIcon(R.drawable.icon)
                                    .setContentTitle(appName)
                                    .setContentText("Install now.")
                                    .setAutoCancel(remove)
                                    .setLargeIcon(bitmap)
                                    .setContentIntent(pendingIntent);
                    if (h > 7 && h < 19) {
                        mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                    }
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        NotificationChannel channel = new NotificationChannel("ban", c.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
                        mNotificationManager.createNotificationChannel(channel);
                    }
                    mNotificationManager.notify(appIndex + 19, mBuilder.build());
                }
            }
        }, 500);

    }


}
