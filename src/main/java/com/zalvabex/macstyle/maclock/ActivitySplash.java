/*
 * Splash screen that moves to MainActivity either when a full-screen ad closes or after a
 * 20-second timeout, whichever comes first. The ad is shown as soon as it reports a load.
 */
package com.zalvabex.macstyle.maclock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.misavo.crop.AdFull;

public class ActivitySplash extends AppCompatActivity {
    private AdFull adFull;
    private Handler handler;
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            start();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // A load shows the ad only if isLoaded confirms it; closing the ad goes to start.
        adFull = new AdFull(this, new AdFull.AdClose() {
            @Override
            public void onAdClose() {
                start();
            }

            @Override
            public void onLoad() {
                if (adFull.isLoaded()) {
                    adFull.showAd();
                }
            }
        });

        handler = new Handler();
        // Fallback so the splash still leaves after 20000 ms if no ad loads or closes.
        handler.postDelayed(runnable, 20000);


    }

    /**
     * Removing the pending runnable first keeps the timeout from starting MainActivity a second
     * time after an ad close.
     */
    private void start() {
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        startActivity(new Intent(ActivitySplash.this, MainActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(runnable);
        adFull.destroy();
        super.onDestroy();
    }
}
