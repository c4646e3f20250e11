/*
 * Settings screen for the lock. Taps reach onClick and are routed by view id: they flip stored
 * values in MyShare, start or stop MyService, or open other screens for a result. Results come
 * back in onActivityResult by request code: 1 for the password screen, 2 for a gallery wallpaper,
 * 3 for WallpaperActivity, 4 for the avatar pick, and then the UCrop code for the cropped avatar.
 * Wallpaper, avatar, colour, name and number-display changes reach the running service through
 * updateLock. update() redraws the switches from stored values, and onResume shows or hides rows
 * by the stored style number.
 */
package com.zalvabex.macstyle.maclock;

import android.Manifest;
import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.misavo.crop.BannerView;
import com.misavo.crop.PhotoKha;
import com.misavo.crop.billing.BillingKha;
import com.misavo.crop.dialog.LoadingDialog;
import com.misavo.crop.dialog.RateDialog;
import com.misavo.crop.until.RateUntil;
import com.misavo.crop.until.ShareSave;
import com.zalvabex.macstyle.maclock.dialog.DialogChangeName;
import com.zalvabex.macstyle.maclock.service.MyService;
import com.zalvabex.macstyle.maclock.until.MyConst;
import com.zalvabex.macstyle.maclock.until.MyShare;
import com.zalvabex.macstyle.maclock.until.OtherUntil;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import top.defaults.colorpicker.ColorPickerPopup;

public class MainActivity extends AppCompatActivity {

    private ImageView imEna;
    private ImageView imPass;
    private ImageView imSound;
    private ImageView imVibration;
    private LinearLayout llChange;
    private LinearLayout llPhoto;
    private LinearLayout llAvatar;
    private LinearLayout llName;
    private LoadingDialog loadingDialog;
    /**
     * Built in onCreate on the main thread, so its callback runs there. The asset-copy thread in
     * onClick sends it a message to close the dialog and open WallpaperActivity from the UI
     * thread.
     */
    private Handler handler;
    private ImageView imShowNum;
    private LinearLayout llShowNum;
    /**
     * Dividers that onResume shows and hides together with the style-specific rows.
     */
    private View v1;
    private View v2;
    private BannerView bannerView;
    /**
     * Started from the ll_billing row, and forwarded onResume and onDestroy from this activity.
     */
    private BillingKha billingKha;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        new PhotoKha(this);
        // The completion callback is empty, and nothing here waits for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // initView has to run before update(), because update() writes into the views that
        // initView looks up.
        initView();
        update();
        // If the lock was left enabled, the service is started again each time this screen is
        // created.
        if (MyShare.isEna(this)) {
            startService(new Intent(this, MyService.class));
        }
        // Needs to be set before any click, because the ll_note_wallpaper branch and the handler
        // callback both use it.
        loadingDialog = new LoadingDialog(this);
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Every message is handled the same way, whatever its what value. The dialog is
                // cancelled only if it is still showing, then the picker opens with request code
                // 3.
                if (loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                }
                startActivityForResult(new Intent(MainActivity.this, WallpaperActivity.class), 3);

                return true;

            }
        });

        bannerView = findViewById(R.id.bn_view);
        billingKha = new BillingKha(this);
    }

    private void initView() {
        imEna = findViewById(R.id.im_ena);
        imPass = findViewById(R.id.im_set_pass);
        imSound = findViewById(R.id.im_sound_ena);
        imVibration = findViewById(R.id.im_vibration_ena);
        llChange = findViewById(R.id.ll_change_pass);
        llPhoto = findViewById(R.id.ll_photo);
        llShowNum = findViewById(R.id.ll_show_num);
        imShowNum = findViewById(R.id.im_show_num);

        // When getPay() is true, the billing row and its divider are hidden for the life of this
        // activity.
        ShareSave shareSave = new ShareSave(this);
        if (shareSave.getPay()) {
            findViewById(R.id.ll_billing).setVisibility(View.GONE);
            findViewById(R.id.v).setVisibility(View.GONE);
        }
        llAvatar = findViewById(R.id.ll_avatar);
        llName = findViewById(R.id.ll_name);
        v1 = findViewById(R.id.v_1);
        v2 = findViewById(R.id.v_2);
    }


    /**
     * Dispatches on the clicked view's id. Most branches either toggle a stored value and redraw,
     * or start another activity or the service.
     */
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.im_ena:
                // Turning off clears the flag and stops the service at once. Turning on needs all
                // four OtherUntil checks to pass; otherwise the flag stays false and PerActivity
                // opens so the missing ones can be granted.
                if (MyShare.isEna(this)) {
                    MyShare.putEna(this, false);
                    stopService(new Intent(this, MyService.class));

                } else {
                    if (OtherUntil.checkDraw(this)
                            && OtherUntil.checkSystemWritePermission(this)
                            && OtherUntil.checkPerCamera(this)
                            && OtherUntil.checkNotificationPolicy(this)) {
                        MyShare.putEna(this, true);
                        startService(new Intent(this, MyService.class));
                    } else {
                        openPermissions();
                    }
                }
                // Runs in both branches, so the main switch, the password switch and the
                // change-password row follow the stored flag.
                update();

                break;
            case R.id.im_set_pass:
            case R.id.ll_change_pass:
                // Sent to SetPassActivity as the "new" extra: 2 for the change-password row, 1
                // when no password is stored and 3 when one is. Example: tapping im_set_pass with
                // an empty stored password sends 1.
                int passStatus;
                if (v.getId() == R.id.ll_change_pass) {
                    passStatus = 2;
                } else {
                    if (MyShare.getPass(this).isEmpty()) {
                        passStatus = 1;
                    } else {
                        passStatus = 3;
                    }
                }

                // Password screens open only while the lock is enabled. Request code 1 makes
                // onActivityResult call update() when the screen returns RESULT_OK.
                if (checkEna()) {
                    Intent intent = new Intent(this, SetPassActivity.class);
                    intent.putExtra("new", passStatus);
                    startActivityForResult(intent, 1);
                }
                break;
            case R.id.im_sound_ena:
                // Writes the negation of the stored value, then redraws the switches.
                MyShare.putSound(this, !MyShare.isSound(this));
                update();
                break;
            case R.id.im_vibration_ena:
                MyShare.putVibration(this, !MyShare.isVibration(this));
                update();
                break;
            case R.id.ll_dis:
                startActivity(new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD));
                break;
            case R.id.ll_more:
                OtherUntil.openMyStore(this);
                break;
            case R.id.ll_rate:
                RateUntil.ratePkg(this, getPackageName());
                break;
            case R.id.ll_share:
                OtherUntil.shareApp(this);
                break;
            case R.id.ll_gallery_wallpaper:
            case R.id.ll_avatar:
                // Both rows open the same picker, limited to JPEG and PNG. The request code tells
                // onActivityResult which flow it is: 2 for the wallpaper, 4 for the avatar.
                if (checkStoragePermission()) {
                    Intent intent1 = new Intent(Intent.ACTION_GET_CONTENT)
                            .setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        String[] mimeTypes = {"image/jpeg", "image/png"};
                        intent1.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                    }
                    if (v.getId() == R.id.ll_gallery_wallpaper) {
                        startActivityForResult(Intent.createChooser(intent1, getString(R.string.app_name)), 2);
                    } else {
                        startActivityForResult(Intent.createChooser(intent1, getString(R.string.app_name)), 4);

                    }
                }
                break;
            case R.id.ll_photo:
                startActivity(new Intent(this, AddPhotoActivity.class));
                break;
            case R.id.ll_note_wallpaper:
                if (checkStoragePermission()) {
                    // The bundled wallpapers are copied into this folder once. If s1.jpg is
                    // present, the copy is taken as done and WallpaperActivity opens directly.
                    final String path = Environment.getExternalStorageDirectory()
                            + "/Android/data/" + getPackageName() + "/wallpaper";

                    final File file = new File(path + "/s1.jpg");
                    if (file.exists()) {
                        startActivityForResult(new Intent(MainActivity.this, WallpaperActivity.class), 3);
                    } else {
                        loadingDialog.show();
                        // Each asset under "wallpaper" is decoded and saved on a background
                        // thread, so the UI thread is not blocked. The loading dialog stays up
                        // until the handler receives the message.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Creates the folder chain before any saveFile writes into it.
                                file.getParentFile().mkdirs();
                                try {
                                    String[] list = getAssets().list("wallpaper");
                                    if (list != null && list.length > 0) {
                                        for (String s : list
                                                ) {

                                            Bitmap bitmap = OtherUntil.getBitmapFromAsset(MainActivity.this, "wallpaper", s);
                                            OtherUntil.saveFile(path + "/" + s, bitmap);

                                        }
                                    }
                                } catch (IOException e) {
                                    // An IOException from listing the assets is only printed. The
                                    // message below is still sent, so the dialog closes and the
                                    // picker opens even if nothing was copied.
                                    e.printStackTrace();
                                }
                                handler.sendEmptyMessage(1);
                            }
                        }).start();
                    }


                }
                break;
            // This uses the same four checks as switching the lock on. The service gets the
            // START_LOCK action, but the stored flag is not changed.
            case R.id.ll_preview:
                if (OtherUntil.checkDraw(this)
                        && OtherUntil.checkSystemWritePermission(this)
                        && OtherUntil.checkPerCamera(this)
                        && OtherUntil.checkNotificationPolicy(this)) {

                    Intent intent2 = new Intent(this, MyService.class);
                    intent2.setAction(MyConst.START_LOCK);
                    startService(intent2);
                } else {
                    openPermissions();
                }

                break;
            case R.id.ll_color:
                // The popup starts at the stored time colour. A picked colour is saved and then
                // pushed to the service.
                new ColorPickerPopup.Builder(this)
                        .initialColor(MyShare.getColorTime(this)) // Set initial color
                        .enableBrightness(true) // Enable brightness slider or not
                        .enableAlpha(false) // Enable alpha slider or not
                        .okTitle("Choose")
                        .cancelTitle("Cancel")
                        .showIndicator(true)
                        .showValue(true)

                        .build()
                        .show(v, new ColorPickerPopup.ColorPickerObserver() {
                            @Override
                            public void onColorPicked(int color) {
                                // Set color
                                MyShare.putColorTime(MainActivity.this, color);
                                updateLock();
                            }
                        });
                break;
            case R.id.im_show_num:
                // Flips the show-number flag, then tells the service and redraws this screen's
                // switch.
                MyShare.putShowNum(this, !MyShare.getShowNum(this));
                updateLock();
                update();

                break;

            case R.id.ll_name:
                // The name returned by the dialog is stored and pushed to the service.
                new DialogChangeName(this, new DialogChangeName.PhoneNameResult() {
                    @Override
                    public void nameResult(String name) {
                        MyShare.putPhoneName(MainActivity.this, name);
                        updateLock();
                    }
                }).show();
                break;
            case R.id.ll_style:
                startActivity(new Intent(this, StyleActivity.class));
                break;

            case R.id.ll_billing:

                billingKha.onStart();


                break;
        }
    }

    /**
     * Returns the stored enabled flag and shows a toast when it is false.
     */
    private boolean checkEna() {
        if (!MyShare.isEna(this)) {
            Toast.makeText(this, "Please enable Lock", Toast.LENGTH_SHORT).show();
        }
        return MyShare.isEna(this);
    }

    /**
     * Redraws every switch from MyShare. The password switch and the change-password row are on
     * only when the lock is enabled and a non-empty password is stored. Disabling the lock hides
     * them but leaves the stored password as it is.
     */
    private void update() {
        updateImage(imShowNum, MyShare.getShowNum(this));
        updateImage(imEna, MyShare.isEna(this));
        updateImage(imPass, MyShare.isEna(this) && !MyShare.getPass(this).isEmpty());
        updateImage(imSound, MyShare.isSound(this));
        updateImage(imVibration, MyShare.isVibration(this));

        if (MyShare.isEna(this) && !MyShare.getPass(this).isEmpty()) {
            llChange.setVisibility(View.VISIBLE);
        } else {
            llChange.setVisibility(View.GONE);
        }

    }

    private void updateImage(ImageView image, boolean on) {
        if (on) {
            image.setImageResource(R.drawable.witch_on);
        } else {
            image.setImageResource(R.drawable.witch_off);
        }
    }

    private void openPermissions() {
        Intent intent = new Intent(this, PerActivity.class);
        startActivity(intent);
    }


    /**
     * Only RESULT_OK results are handled; a cancelled picker or screen changes nothing. Request 2
     * decodes the picked image, saves it in the wallpaper folder as w plus the current
     * milliseconds (for example w1000.jpg at 1000 ms), and stores that path as the image.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                update();
            } else if (2 == requestCode && data != null && data.getData() != null) {
                Bitmap bitmap = null;
                // The trailing slash lets path and name be joined directly below.
                String path = Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName() + "/wallpaper/";
                File file = new File(path);
                if (!file.exists()) {
                    file.mkdirs();
                }
                String name = "w" + System.currentTimeMillis() + ".jpg";
                // try-with-resources closes the stream. A failed open or decode leaves bitmap
                // null, which leads to the error toast.
                try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                    bitmap = BitmapFactory.decodeStream(in, null, null);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (bitmap != null) {
                    OtherUntil.saveFile(path + name, bitmap);
                    MyShare.putImage(this, path + name);
                    updateLock();
                } else {
                    Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
                }

            } else if (requestCode == 3) {
                // WallpaperActivity returned OK, so the service is told to redraw.
                updateLock();
            } else if (requestCode == 4) {
                try {
                    String path = Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName() + "/avatar/";
                    File file = new File(path);

                    // Every file in the avatar folder but the avatar in use is deleted before
                    // cropping starts, so a cancelled crop keeps the current avatar.
                    if (!file.exists()) {
                        file.mkdirs();
                    } else {
                        File files[] = file.listFiles();
                        if (files != null && files.length > 0) {
                            for (File f : files
                                    ) {
                                if (!f.getPath().equals(MyShare.getAvatar(this))) f.delete();
                            }
                        }
                    }
                    // The crop output goes to the cache directory as <millis>.jpg, square and at
                    // most 400 by 400. The result comes back with UCrop.REQUEST_CROP.
                    String name = System.currentTimeMillis() + ".jpg";
                    UCrop.of(data.getData(), Uri.fromFile(new File(getCacheDir(), name)))
                            .withAspectRatio(1, 1)
                            .withMaxResultSize(400, 400)
                            .start(MainActivity.this);
                } catch (Exception ex) {
                    // Any exception while preparing the folder or starting the crop only shows
                    // this toast.
                    Toast.makeText(MainActivity.this, "Error: Can not open image", Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == UCrop.REQUEST_CROP) {
                // Reads the cropped file back. If its width is not 400, it is scaled to 400 by
                // 400, so a 300 by 300 crop becomes 400 by 400. The file is saved as
                // ava<millis>.jpg in the avatar folder, and that path becomes the stored avatar.
                try (InputStream in = getContentResolver().openInputStream(UCrop.getOutput(data))) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in, null, null);
                    // If decoding gives null, nothing is saved and no toast appears.
                    if (bitmap != null) {
                        if (bitmap.getWidth() != 400) {
                            bitmap = Bitmap.createScaledBitmap(bitmap, 400, 400, true);
                        }
                        String path = Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName() + "/avatar/";
                        String name = "ava" + System.currentTimeMillis() + ".jpg";
                        OtherUntil.saveFile(path + name, bitmap);
                        MyShare.putAvatar(this, path + name);
                        updateLock();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    /**
     * Asks the service to redraw the lock view with the UPDATE_VIEW action and shows the
     * "Complete" toast every time.
     */
    private void updateLock() {
        Intent intent = new Intent(this, MyService.class);
        intent.setAction(MyConst.UPDATE_VIEW);
        startService(intent);

        Toast.makeText(this, "Complete", Toast.LENGTH_SHORT).show();
    }

    /**
     * From API 23 on, while either storage permission is missing, this asks for both and returns
     * false. The caller does nothing further, so the user has to tap again after granting.
     */
    private boolean checkStoragePermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            return false;
        } else {

            return true;
        }

    }


    /**
     * Row visibility depends on the stored style. Styles 2, 3, 4 and 6 show the photo and
     * show-number rows. Style 8 shows the avatar and name rows. Any other value hides all four
     * rows and both dividers. Because this runs in onResume, coming back from StyleActivity
     * refreshes it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        billingKha.onResume();
        if (MyShare.getStyle(this) == 2 || MyShare.getStyle(this) == 3 || MyShare.getStyle(this) == 4 || MyShare.getStyle(this) == 6) {
            llPhoto.setVisibility(View.VISIBLE);
            llShowNum.setVisibility(View.VISIBLE);
            llAvatar.setVisibility(View.GONE);
            llName.setVisibility(View.GONE);
            v1.setVisibility(View.VISIBLE);
            v2.setVisibility(View.VISIBLE);
        } else if (MyShare.getStyle(this) == 8) {
            llPhoto.setVisibility(View.GONE);
            llShowNum.setVisibility(View.GONE);
            v1.setVisibility(View.VISIBLE);
            v2.setVisibility(View.VISIBLE);
            llAvatar.setVisibility(View.VISIBLE);
            llName.setVisibility(View.VISIBLE);
        } else {
            llPhoto.setVisibility(View.GONE);
            llShowNum.setVisibility(View.GONE);
            llAvatar.setVisibility(View.GONE);
            llName.setVisibility(View.GONE);
            v1.setVisibility(View.GONE);
            v2.setVisibility(View.GONE);
        }
    }


    /**
     * Back closes at once when isRate() is true. Otherwise the rate dialog is shown, and finish
     * happens only from its onRateClick callback.
     */
    @Override
    public void onBackPressed() {
        final RateDialog rateDialog = new RateDialog(this, new RateDialog.RateResult() {
            @Override
            public void onRateClick() {
                finish();
            }
        });

        if (rateDialog.isRate()) {
            finish();
        } else {
            rateDialog.show();
        }

    }

    /**
     * Releases the banner and billing objects before the superclass teardown.
     */
    @Override
    protected void onDestroy() {
        if (bannerView != null) {
            bannerView.destroy();
        }
        if (billingKha != null) {
            billingKha.onDestroy();
        }
        super.onDestroy();
    }
}
