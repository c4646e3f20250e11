/*
 * Builds a full-screen lock view in code: wallpaper, lock icon, clock and date, a torch button and
 * a camera button, a blurred overlay, a password pad, a black screen-frame drawing, a pulsing
 * swipe hint and a status row. A touch that starts in the bottom 120 px drives tranY, which onTran
 * turns into 0..100 progress for the overlay alpha and the pad slide, and runnable finishes the
 * motion after the finger lifts. With no stored password, reaching 100 unlocks through openStatus;
 * otherwise the pad's onDone and onCancel callbacks decide. handler, tranY, isUp, swipeActive and
 * status are shared by the touch, long-press and pad paths.
 */
package com.zalvabex.macstyle.maclock.custom.lock.phone11;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvabex.macstyle.maclock.R;
import com.zalvabex.macstyle.maclock.custom.lock.BaseLock;
import com.zalvabex.macstyle.maclock.inf.PassResult;
import com.zalvabex.macstyle.maclock.until.MyShare;
import com.zalvabex.macstyle.maclock.until.OtherUntil;

public class PhoneXView extends BaseLock implements View.OnLongClickListener, PassResult {

    private ImageView imFlash, imLock;
    private ImBlur vBlur;
    private ViewPassX viewPass;
    private Camera cam;

    private TextView tvUp;
    private View vBottom;

    private Handler handler;
    /**
     * Holds the id of the last long-pressed button, and a bottom-strip touch resets it to 0;
     * openStatus launches the camera only when it equals 42.
     */
    private int status;
    private float tranY;
    /**
     * swipeActive is true only for a gesture that began in the bottom strip, and it is cleared
     * after a passwordless unlock so the unlock fires once; isUp is the direction in which
     * runnable drives tranY.
     */
    private boolean swipeActive, isUp;

    public PhoneXView(Context context) {
        super(context);
        init();
    }

    public PhoneXView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PhoneXView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Torch state; while it is true, cam holds the opened camera, which is released when the flag
     * goes false in onLongClick or openStatus.
     */
    private boolean flash = false;

    private void init() {
        handler = new Handler();

        Bitmap bitmap = BitmapFactory.decodeFile(MyShare.getImage(getContext()));
        // When the saved image can't be decoded, the bundled bg drawable is used instead.
        if (bitmap == null) bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg);

        // The overlay is blurred from a half-size copy: for example, 1080x2340 becomes 540x1170
        // before it goes to OtherUntil.blur with 25.
        Bitmap bmpBlur = OtherUntil.blur(getContext(),
                Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, true), 25);

        // The wallpaper ImageView is added only when no video is stored.
        if (MyShare.getVideo(getContext()).isEmpty()) {
            ImageView ivWallpaper = new ImageView(getContext());
            ivWallpaper.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ivWallpaper.setImageBitmap(bitmap);
            addView(ivWallpaper, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        // All sizes come from width/17. On a 1080 px wide screen, size is 63 and pad is 44, and
        // the lock icon is 94 px square with a 283 px top margin.
        int size = getResources().getDisplayMetrics().widthPixels / 17;
        int pad = size * 7 / 10;

        imLock = initImage(40, R.drawable.ic_unlock);
        LayoutParams lp = new LayoutParams(size * 3 / 2, size * 3 / 2);
        lp.addRule(CENTER_HORIZONTAL);
        lp.setMargins(0, (int) (size * 4.5f), 0, 0);
        addView(imLock, lp);

        tvClock.setTextSize(TypedValue.COMPLEX_UNIT_SP, 55);
        tvClock.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/roboto_regular.otf"));
        tvClock.setTextColor(MyShare.getColorTime(getContext()));
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(BELOW, imLock.getId());
        lp.addRule(CENTER_HORIZONTAL);
        addView(tvClock, lp);

        tvDate.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/SF-UI-Display-Thin.otf"));
        tvDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        tvDate.setTextColor(MyShare.getColorTime(getContext()));
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(BELOW, tvClock.getId());
        lp.addRule(CENTER_HORIZONTAL);
        // The negative top margin, -78 px when size is 63, pulls the date up toward the clock.
        lp.setMargins(0, -size * 5 / 4, 0, 0);
        addView(tvDate, lp);

        int margin = size * 2;
        imFlash = initImage(41, R.drawable.ic_flashlight);
        imFlash.setOnLongClickListener(this);
        imFlash.setBackgroundResource(R.drawable.sel_phone_x);
        imFlash.setPadding(pad, pad, pad, pad);
        // Bottom-left button, 151 px square when size is 63, with a 126 px margin on each side.
        lp = new LayoutParams(size * 12 / 5, size * 12 / 5);
        lp.setMargins(margin, margin, margin, margin);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        addView(imFlash, lp);

        ImageView imCamera = initImage(42, R.drawable.ic_camera_while);
        imCamera.setOnLongClickListener(this);
        imCamera.setBackgroundResource(R.drawable.sel_phone_x);
        imCamera.setPadding(pad, pad, pad, pad);
        lp = new LayoutParams(size * 12 / 5, size * 12 / 5);
        lp.setMargins(margin, 0, margin, margin);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(ALIGN_PARENT_RIGHT);
        addView(imCamera, lp);

        // Later views draw on top, so the blur, then the pad, then the frame cover the wallpaper,
        // clock and buttons, while vBottom, tvUp and the status row stay above all three.
        vBlur = new ImBlur(getContext());
        vBlur.setImageBitmap(bmpBlur);
        vBlur.setScaleType(ImageView.ScaleType.CENTER_CROP);
        vBlur.setVisibility(GONE);
        addView(vBlur, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        viewPass = new ViewPassX(getContext());
        viewPass.setPassResult(this);
        viewPass.setVisibility(GONE);
        addView(viewPass, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        ViewFaceID vFaceID = new ViewFaceID(getContext());
        addView(vFaceID, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        vBottom = new View(getContext());
        vBottom.setId(43);
        vBottom.setBackgroundResource(R.drawable.bg_botton);
        // A thin bar, 378 x 15 px when size is 63, placed 21 px above the bottom edge; tvUp sits
        // the same margin above it.
        lp = new LayoutParams(size * 6, size / 4);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        margin = size / 3;
        lp.setMargins(0, 0, 0, margin);
        addView(vBottom, lp);

        tvUp = new TextView(getContext());
        tvUp.setVisibility(GONE);
        tvUp.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/roboto_regular.otf"));
        tvUp.setText("Swipe up to unlock");
        tvUp.setTextColor(Color.WHITE);
        tvUp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_HORIZONTAL);
        lp.addRule(ABOVE, vBottom.getId());
        lp.setMargins(0, 0, 0, margin);
        addView(tvUp, lp);

        int p2 = size / 5;

        LinearLayout layoutNet = new LinearLayout(getContext());
        layoutNet.setOrientation(LinearLayout.HORIZONTAL);
        layoutNet.setGravity(Gravity.CENTER_HORIZONTAL);
        lp = new LayoutParams(size * 4, size);
        lp.setMargins(0, size / 4, 0, 0);
        lp.addRule(ALIGN_PARENT_RIGHT);
        addView(layoutNet, lp);
        layoutNet.setPadding(size / 2, 0, size / 2, 0);

        imWifi.setColorFilter(Color.WHITE);
        imWifi.setPadding(p2, p2, p2, p2);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(0, size, 1);
        layoutNet.addView(imWifi, p);

        imSignal.setImageResource(R.drawable.status_bar_signal);
        // The signal icon has a fixed width of size minus both paddings (39 px when size is 63),
        // and wifi and battery share the rest of the row by weight.
        p = new LinearLayout.LayoutParams(size - p2 * 2, size);
        layoutNet.addView(imSignal, p);

        imBattery.setPadding(p2, p2, p2, p2);
        p = new LinearLayout.LayoutParams(0, size, 1);
        layoutNet.addView(imBattery, p);

        TextView tvNameNetwork = new TextView(getContext());
        tvNameNetwork.setText(OtherUntil.getNameNetwork(getContext()));
        tvNameNetwork.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tvNameNetwork.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/SF-UI-Display-Thin.otf"));
        tvNameNetwork.setTextColor(Color.WHITE);
        tvNameNetwork.setGravity(Gravity.CENTER);
        lp = new LayoutParams(size * 3, size);
        lp.addRule(ALIGN_TOP, imBattery.getId());
        lp.setMargins(size / 2, size / 4, 0, 0);
        addView(tvNameNetwork, lp);

        update();
        startAnim();
    }

    /**
     * Always consumes the event. Example with height 2000: a press at y 1900 is at or below 1880,
     * so the swipe starts; moving to y 1800 gives tranY 80 and isUp true because 80 > 0. Lifting
     * then hands over to runnable, which continues in the last direction of motion.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isUp = true;
                // A gesture that starts above the strip is consumed but ignored until the next
                // press.
                swipeActive = event.getY() >= getHeight() - 120;
                if (swipeActive) {
                    // Turning off enaAnim here also makes the pending one-second restart in
                    // startAnim do nothing.
                    clearAnim();
                    status = 0;
                    tranY = 0;
                    onTran();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (swipeActive) {
                    // With no movement, isUp keeps its ACTION_DOWN value of true, so a tap in the
                    // strip still runs the overlay up to 100, which unlocks when there is no
                    // password.
                    handler.post(runnable);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (swipeActive) {
                    float y = getHeight() - 120 - event.getY();
                    isUp = (y > tranY);
                    tranY = y;
                    onTran();
                }
                break;
        }
        return true;
    }

    /**
     * Id 41 toggles the torch and leaves the screen locked; any other button is recorded in status
     * and leads to an unlock through action.
     */
    @Override
    public boolean onLongClick(View v) {
        if (v.getId() == 41) {
            // The flag is flipped before the camera call; if the camera fails, the catch
            // releases it and turns the flag off again.
            flash = !flash;
            try {
                if (flash) {
                    cam = Camera.open();
                    Camera.Parameters p = cam.getParameters();
                    p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    cam.setParameters(p);
                    cam.setParameters(p);
                    cam.startPreview();
                } else {
                    // Switching off reuses the camera opened by the earlier long-press.
                    cam.stopPreview();
                    cam.release();
                }
                OtherUntil.vibration(getContext());
            } catch (Exception e) {
                if (cam != null) cam.release();
                flash = false;
                Toast.makeText(getContext(), "Device not support", Toast.LENGTH_SHORT).show();
            }
            // Repaints the torch button from the final flag, including after a failure.
            update();
        } else {
            clearAnim();
            status = v.getId();
            OtherUntil.vibration(getContext());
            action();
        }
        return true;
    }

    /**
     * Without a password, unlocks at once; with one, resets progress and animates the overlay up
     * so the pad appears, and the unlock then waits for onDone.
     */
    private void action() {
        if (MyShare.getPass(getContext()).isEmpty()) {
            openStatus();
        } else {
            tranY = 0;
            isUp = true;
            handler.post(runnable);
        }
    }

    /**
     * Shared exit for every unlock path. It turns the torch off first so the camera is released,
     * launches the camera app only for the camera button, then reports through lockResult.
     */
    private void openStatus() {
        OtherUntil.unlock(getContext());
        if (flash) {
            flash = false;
            cam.stopPreview();
            cam.release();
        }
        if (status == 42) OtherUntil.openCamera(getContext());
        lockResult.onUnLock();
    }

    @Override
    public void update() {
        super.update();
        // The chosen background with a black tint marks the torch as on; the lock icon shows as
        // open when no password is stored.
        if (flash) {
            imFlash.setBackgroundResource(R.drawable.sel_phone_x_choose);
            imFlash.setColorFilter(Color.BLACK);
        } else {
            imFlash.setBackgroundResource(R.drawable.sel_phone_x);
            imFlash.clearColorFilter();
        }
        if (MyShare.getPass(getContext()).isEmpty()) imLock.setImageResource(R.drawable.ic_unlock);
        else imLock.setImageResource(R.drawable.ic_lock_while);
    }

    /**
     * Read by the delayed restart in startAnim; clearAnim turns it off to break the loop.
     */
    private boolean enaAnim = true;

    /**
     * The loop plays anim_tv_up_1 with anim_view_botton_1, then anim_tv_up_2 with
     * anim_view_botton_2 when the first ends, then starts over after 1000 ms if enaAnim is still
     * set. Clearing both views first drops any animation already running.
     */
    private void startAnim() {
        enaAnim = true;
        tvUp.clearAnimation();
        vBottom.clearAnimation();

        final Animation aUp2 = AnimationUtils.loadAnimation(getContext(), R.anim.anim_tv_up_2);
        // Keeps tvUp in aUp2's end state during the one-second pause.
        aUp2.setFillAfter(true);
        aUp2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // clearAnim does not remove this callback; it only disarms it through enaAnim.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (enaAnim) startAnim();
                    }
                }, 1000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        Animation aUp1 = AnimationUtils.loadAnimation(getContext(), R.anim.anim_tv_up_1);
        aUp1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tvUp.startAnimation(aUp2);
                vBottom.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_view_botton_2));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        tvUp.startAnimation(aUp1);
        tvUp.setVisibility(VISIBLE);
        vBottom.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_view_botton_1));

    }

    private void clearAnim() {
        enaAnim = false;
        tvUp.clearAnimation();
        tvUp.setVisibility(GONE);
        vBottom.clearAnimation();
    }

    /**
     * Maps tranY to progress: at tranY 80 the blur alpha is 0.8, and with a password the pad is
     * 0.8 opaque and 20 px below its place. The first call of a gesture shows the overlay; without
     * a password the pad stays INVISIBLE, so it takes no touches but keeps its layout.
     */
    private void onTran() {
        if (vBlur.getVisibility() == GONE) {
            vBlur.setVisibility(VISIBLE);
            if (!MyShare.getPass(getContext()).isEmpty()) viewPass.setVisibility(VISIBLE);
            else viewPass.setVisibility(INVISIBLE);
        }
        float progress = tranY < 0 ? 0 : (tranY > 100 ? 100 : tranY);
        vBlur.setAlpha(progress / 100);
        if (!MyShare.getPass(getContext()).isEmpty()) {
            viewPass.setAlpha(progress / 100);
            viewPass.setTranslationY(100 - progress);
        } else {
            // Without a password, reaching full progress unlocks once per swipe; progress is
            // exactly 100 here because of the clamp above, even when tranY overshoots.
            if (progress == 100 && swipeActive) {
                swipeActive = false;
                openStatus();
            }
        }
    }

    // Steps tranY towards 100 (isUp) or back to 0, redrawing every 20 ms
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // When going down, a value past 100 is first set back to 100. From there it takes
            // seven ticks of 15 (85, 70, ..., 10, -5), after which the hint restarts and both
            // overlays hide.
            if (!isUp) {
                if (tranY > 100) tranY = 100;
                tranY -= 15;
                onTran();
                if (tranY <= 0) {
                    startAnim();
                    vBlur.setVisibility(GONE);
                    viewPass.setVisibility(GONE);
                } else {
                    handler.postDelayed(this, 20);
                }
            } else {
                // When going up from 80, the ticks are 95 then 110. Since 110 is not below 100,
                // posting stops, and onTran has already seen progress 100.
                if (tranY < 0) tranY = 0;
                tranY += 15;
                onTran();
                if (tranY < 100) handler.postDelayed(this, 20);
            }
        }
    };

    /**
     * The pad was cancelled, so the overlay slides back down to the idle screen.
     */
    @Override
    public void onCancel() {
        isUp = false;
        handler.post(runnable);
    }

    /**
     * Called through PassResult when the pad reports completion.
     */
    @Override
    public void onDone() {
        openStatus();
    }

    /**
     * The pad is reset every time; the idle state is restored at once, without the slide, only if
     * the overlay is showing.
     */
    @Override
    public void hidePass() {
        super.hidePass();
        viewPass.reset();
        if (vBlur.getVisibility() == VISIBLE){
            startAnim();
            viewPass.setVisibility(GONE);
            vBlur.setVisibility(GONE);
        }
    }
}
