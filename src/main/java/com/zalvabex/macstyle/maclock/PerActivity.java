/*
 * Permission checklist that MainActivity opens when any of the four lock requirements is missing.
 * Each row opens the system settings screen or the runtime prompt for one requirement. onResume
 * runs again each time the user comes back, redraws a tick or a cross for each requirement, and
 * closes the activity with a toast once all four OtherUntil checks pass.
 */
package com.zalvabex.macstyle.maclock;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.zalvabex.macstyle.maclock.until.OtherUntil;

public class PerActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView imDraw;
    private ImageView imSetting;
    private ImageView imCamera;
    private ImageView imNoti;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_per);
        findViewById(R.id.ll_draw).setOnClickListener(this);
        findViewById(R.id.ll_setting).setOnClickListener(this);
        findViewById(R.id.ll_noti).setOnClickListener(this);
        findViewById(R.id.ll_per).setOnClickListener(this);

        imDraw = findViewById(R.id.im_check_draw);
        imSetting = findViewById(R.id.im_check_setting);
        imCamera = findViewById(R.id.im_per);
        imNoti = findViewById(R.id.im_check_noti);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The checks run in onResume rather than onCreate, so the icons reflect changes just made
        // in the settings screens.
        if (OtherUntil.checkSystemWritePermission(this)) {
            imSetting.setImageResource(R.drawable.ic_done_black_24dp);
        } else {
            imSetting.setImageResource(R.drawable.ic_close_black_24dp);
        }
        if (OtherUntil.checkDraw(this)) {
            imDraw.setImageResource(R.drawable.ic_done_black_24dp);
        } else {
            imDraw.setImageResource(R.drawable.ic_close_black_24dp);
        }
        if (OtherUntil.checkNotificationPolicy(this)) {
            imNoti.setImageResource(R.drawable.ic_done_black_24dp);
        } else {
            imNoti.setImageResource(R.drawable.ic_close_black_24dp);
        }
        if (OtherUntil.checkPerCamera(this)) {
            imCamera.setImageResource(R.drawable.ic_done_black_24dp);
        } else {
            imCamera.setImageResource(R.drawable.ic_close_black_24dp);
        }

        // Finishes as soon as all four checks pass, including on first open if nothing is missing.
        if (OtherUntil.checkSystemWritePermission(this)
                && OtherUntil.checkDraw(this)
                && OtherUntil.checkNotificationPolicy(this)
                && OtherUntil.checkPerCamera(this)) {
            Toast.makeText(this, "Complete", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ll_draw:

                if (!OtherUntil.checkDraw(this)) {
                    // Below API 23 no settings screen is opened, so the row does nothing. The same
                    // holds for the setting and notification rows.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // The package URI opens this app's own entry instead of the full list.
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getPackageName()));
                        startActivity(intent);
                    }
                }
                break;
            case R.id.ll_setting:
                if (!OtherUntil.checkSystemWritePermission(this)) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivity(intent);
                    }

                }
                break;
            case R.id.ll_noti:


                if (!OtherUntil.checkNotificationPolicy(this)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.ll_per:
                if (!OtherUntil.checkPerCamera(this)) {
                    // Camera is the only runtime prompt here. Its result is not handled in this
                    // class; the icon updates on the next onResume.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
                }
                break;
        }
    }
}
