/*
 * Edits the lock screen's circle passcode, either by choosing a mask image from the bundled assets
 * or by replacing one photo slot with a cropped picture from the gallery. A photo change goes
 * through a permission check, a picker and a crop, and each result returns through the activity
 * callbacks; pos holds the slot between those steps. Each change is saved through MyShare, and
 * passCircle is re-initialised to show it. Pressing back shows a full-screen ad, and only its
 * close callback notifies MyService and finishes.
 */
package com.zalvabex.macstyle.maclock;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misavo.crop.AdFull;
import com.zalvabex.macstyle.maclock.adapter.PhotoAdapter;
import com.zalvabex.macstyle.maclock.custom.lock.circle.PassCircle;
import com.zalvabex.macstyle.maclock.inf.ItemResult;
import com.zalvabex.macstyle.maclock.service.MyService;
import com.zalvabex.macstyle.maclock.until.MyConst;
import com.zalvabex.macstyle.maclock.until.MyShare;
import com.zalvabex.macstyle.maclock.until.OtherUntil;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class AddPhotoActivity extends AppCompatActivity implements View.OnClickListener, ItemResult {
    private RecyclerView rv;
    private TextView tvPhoto, tvStyle;
    private PassCircle passCircle;
    private PhotoAdapter adaPhoto, adaMask;
    private ArrayList<String> arrPhoto, arrMask;
    /**
     * The photo slot being replaced, set in itemClick and read once the crop result arrives.
     */
    private int pos;
    private AdFull adFull;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_photo);
        initData();
        initView();
        adFull = new AdFull(this, new AdFull.AdClose() {
            @Override
            public void onAdClose() {
                updateLockAndFinish();
            }

            @Override
            public void onLoad() {

            }
        });
    }

    /**
     * Mask entries are asset paths prefixed with "mask/"; if listing the folder fails, the mask
     * list stays empty.
     */
    private void initData() {
        arrPhoto = MyShare.getArrPhoto(this);
        arrMask = new ArrayList<>();
        try {
            String[] files = getAssets().list("mask");
            if (files != null) {
                for (String file : files) {
                    arrMask.add("mask/" + file);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        ImageView im_bg = findViewById(R.id.im_bg);
        // Falls back to the bundled background when the saved image path does not decode, then
        // blurs it with radius 25.
        Bitmap bitmap = BitmapFactory.decodeFile(MyShare.getImage(this));
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg);
        }
        bitmap = OtherUntil.blur(this, bitmap, 25);
        im_bg.setImageBitmap(bitmap);

        passCircle = findViewById(R.id.view_lock);
        int s = getResources().getDisplayMetrics().widthPixels / 5;
        // Lifts the circle by two thirds of a fifth of the screen width; on a 1080-pixel-wide
        // screen, s is 216 and the shift is -144 pixels.
        passCircle.setTranslationY(-s * 2 / 3);

        tvPhoto = findViewById(R.id.tv_photo);
        tvStyle = findViewById(R.id.tv_style);

        tvPhoto.setOnClickListener(this);
        tvStyle.setOnClickListener(this);

        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // The two adapters share one RecyclerView, and the tabs swap between them.
        adaPhoto = new PhotoAdapter(false, arrPhoto, this);
        adaMask = new PhotoAdapter(true, arrMask, this);


        // Selects the photo tab at start so the list is never left without an adapter.
        onClick(tvPhoto);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_photo: {
                tvPhoto.setTextColor(Color.WHITE);
                tvPhoto.setBackgroundColor(Color.parseColor("#0598EB"));
                tvStyle.setTextColor(Color.BLACK);
                tvStyle.setBackgroundColor(Color.WHITE);
                rv.setAdapter(adaPhoto);
                break;
            }
            case R.id.tv_style: {
                tvStyle.setTextColor(Color.WHITE);
                tvStyle.setBackgroundColor(Color.parseColor("#0598EB"));
                tvPhoto.setTextColor(Color.BLACK);
                tvPhoto.setBackgroundColor(Color.WHITE);
                rv.setAdapter(adaMask);
                break;
            }
        }
    }

    @Override
    public void itemClick(int pos, boolean isMask) {
        if (isMask) {
            // Masks are assets and need no permission, so the path is saved and the circle redrawn
            // at once.
            MyShare.putMaskPath(this, arrMask.get(pos));
            passCircle.init();
        } else {
            // Stored before the permission request, since the request may return through
            // onRequestPermissionsResult before the picker opens.
            this.pos = pos;
            // 1. request permission
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED
                        || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    // The picker opens later from onRequestPermissionsResult, and only if the
                    // first permission was granted.
                    return;
                }
            }

            // 2. choose an image from Gallery
            pickPhoto();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, so the picker can open while write access is
        // still denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            pickPhoto();
        }
    }

    private void pickPhoto() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        photoPickerIntent.addCategory(Intent.CATEGORY_OPENABLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Limits the picker to JPEG and PNG on API 19 and up.
            photoPickerIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/png"});
        }

        startActivityForResult(Intent.createChooser(photoPickerIntent, getString(R.string.app_name)), 1);
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 3. start crop, then save the cropped image
        if (resultCode == RESULT_OK) {
            // Request code 1 is the picker result; the crop writes a square image of at most 256
            // by 256 pixels into the cache directory under a timestamp file name.
            if (requestCode == 1) {
                try {
                    String pathSave = Environment.getExternalStorageDirectory()
                            + "/Android/data/" + getPackageName() + "/mask/";
                    File file = new File(pathSave);
                    if (!file.exists()) {
                        // Creates the external mask folder ahead of time, which the crop step
                        // later saves into.
                        file.mkdirs();
                    }
                    String des = System.currentTimeMillis() + ".jpg";
                    UCrop.of(data.getData(), Uri.fromFile(new File(getCacheDir(), des)))
                            .withAspectRatio(1, 1)
                            .withMaxResultSize(256, 256)
                            .start(AddPhotoActivity.this);
                } catch (Exception e) {
                    Toast.makeText(AddPhotoActivity.this, "Error: Can not open image", Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == UCrop.REQUEST_CROP) {

                try (InputStream inputStream = getContentResolver().openInputStream(UCrop.getOutput(data))) {
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, null);
                    if (bitmap != null) {
                        // Crops smaller than 256 wide are scaled to exactly 256 by 256, so every
                        // saved slot image has the same size.
                        if (bitmap.getWidth() != 256) {
                            bitmap = Bitmap.createScaledBitmap(bitmap, 256, 256, true);
                        }
                        String pathSave = Environment.getExternalStorageDirectory()
                                + "/Android/data/" + getPackageName() + "/mask/";
                        String des = "num" + System.currentTimeMillis() + ".jpg";
                        OtherUntil.saveFile(pathSave + des, bitmap);

                        // The old slot file is deleted unless its path contains "icon"; those
                        // entries are kept on disk.
                        if (!arrPhoto.get(pos).contains("icon")) {
                            new File(arrPhoto.get(pos)).delete();
                        }

                        // Replacing at the same index keeps the slot order, which is then saved
                        // and shown again.
                        arrPhoto.remove(pos);
                        arrPhoto.add(pos, pathSave + des);
                        MyShare.putArrPhoto(this, arrPhoto);
                        adaPhoto.notifyDataSetChanged();
                        passCircle.init();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(AddPhotoActivity.this, "Error", Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

    @Override
    public void onBackPressed() {
        // Leaving is left to the ad's close callback, which calls updateLockAndFinish.
        adFull.showAd();
    }

    /**
     * Sends UPDATE_VIEW to MyService so the lock screen picks up the new photos or mask, then
     * closes.
     */
    private void updateLockAndFinish(){
        Intent intent = new Intent(AddPhotoActivity.this, MyService.class);
        intent.setAction(MyConst.UPDATE_VIEW);
        startService(intent);
        Toast.makeText(AddPhotoActivity.this, "Complete", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    protected void onDestroy() {
        adFull.destroy();
        super.onDestroy();
    }
}
