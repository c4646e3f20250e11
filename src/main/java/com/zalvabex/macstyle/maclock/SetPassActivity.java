/*
 * Full-screen password screen over a blurred copy of the stored wallpaper. ViewPass handles the
 * entry in the mode given by the "new" extra and reports back through the PassResult callbacks.
 * Every exit route shows a full-screen ad first, and the activity finishes only when the ad
 * closes. It returns RESULT_OK to MainActivity only after onDone.
 */
package com.zalvabex.macstyle.maclock;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.misavo.crop.AdFull;
import com.zalvabex.macstyle.maclock.custom.lock.note10.ViewPass;
import com.zalvabex.macstyle.maclock.inf.PassResult;
import com.zalvabex.macstyle.maclock.until.MyShare;
import com.zalvabex.macstyle.maclock.until.OtherUntil;

public class SetPassActivity extends AppCompatActivity implements PassResult {

    private int passStatus;
    /**
     * Set only by onDone. finishWithResult reads it to decide whether RESULT_OK is returned.
     */
    private boolean done;
    private AdFull adFull;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_set_pass);

        Intent intent = getIntent();
        if (intent != null) {
            // The default of 1 applies when the extra is missing. passStatus stays 0 when there is
            // no intent at all.
            passStatus = intent.getIntExtra("new", 1);
        }

        // When the stored image cannot be decoded, the bundled bg drawable is blurred instead.
        Bitmap bitmap = BitmapFactory.decodeFile(MyShare.getImage(this));
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg);
        }
        Bitmap bitmapBlur = OtherUntil.blur(this, bitmap, 25);
        ImageView imageView = findViewById(R.id.im_bg);
        imageView.setImageBitmap(bitmapBlur);
        ViewPass passView = findViewById(R.id.view_pass);
        passView.setPassResult(this);
        passView.setStatus(passStatus);

        // onAdClose is the only place where this activity finishes.
        adFull = new AdFull(this, new AdFull.AdClose() {
            @Override
            public void onAdClose() {
                finishWithResult();
            }

            @Override
            public void onLoad() {

            }
        });

    }

    @Override
    public void onCancel() {
        // Cancel, done and back all show the full-screen ad first. Finishing happens only in
        // onAdClose through finishWithResult().
        adFull.showAd();
    }

    @Override
    public void onDone() {
        done = true;
        adFull.showAd();
    }

    @Override
    public void onBackPressed() {
        adFull.showAd();
    }

    /**
     * Without done, the activity finishes with the default result, and MainActivity leaves its
     * switches unchanged.
     */
    private void finishWithResult() {
        if (done) {
            Toast.makeText(this, "Complete", Toast.LENGTH_SHORT).show();
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        adFull.destroy();
        super.onDestroy();
    }
}
