/*
 * Layers are stacked in the order they are added, later ones on top: wallpaper, status icons,
 * clock, date, then a blurred wallpaper copy and the PassCircle pad. Both top layers start hidden.
 * A swipe either unlocks at once or reveals them, and the pad reports back through onDone or
 * onCancel, which hide them again. Unlocking runs OtherUntil.unlock and then tells the owner
 * through lockResult.
 */
package com.zalvabex.macstyle.maclock.custom.lock.circle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.zalvabex.macstyle.maclock.R;
import com.zalvabex.macstyle.maclock.custom.OnSwipeTouchListener;
import com.zalvabex.macstyle.maclock.custom.lock.BaseLock;
import com.zalvabex.macstyle.maclock.custom.lock.phone11.ImBlur;
import com.zalvabex.macstyle.maclock.inf.PassResult;
import com.zalvabex.macstyle.maclock.until.MyShare;
import com.zalvabex.macstyle.maclock.until.OtherUntil;

/**
 * Lock style with the PassCircle pad: wallpaper, status icons, clock and date. A right, left or
 * upward swipe unlocks, or shows the pad over the blurred wallpaper when a passcode is stored.
 */
public class CircleLock extends BaseLock implements PassResult {
    private ImBlur imBlur;
    private PassCircle viewPass;

    public CircleLock(Context context) {
        super(context);
        // Falls back to the bundled background when no picture is stored or the saved file cannot
        // be decoded.
        Bitmap bm = BitmapFactory.decodeFile(MyShare.getImage(getContext()));
        if (bm == null) bm = BitmapFactory.decodeResource(getResources(), R.drawable.bg);
        ImageView imBg = new ImageView(getContext());
        imBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imBg.setImageBitmap(bm);
        addView(imBg, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Icon side and base spacing unit. E.g. 1080px wide gives 63px icons with 7px padding,
        // 15px top and right margins, and 189px above the clock.
        int s = getResources().getDisplayMetrics().widthPixels / 17;
        ImageView[] icons = {imBattery, imSignal, imWifi, imBlue};
        for (int i = 0; i < icons.length; i++) {
            LayoutParams lp = new LayoutParams(s, s);
            // The icons chain from right to left: battery sits at the right edge, and each next
            // icon sits left of the one before it. This relies on BaseLock's distinct ids.
            if (i == 0) lp.addRule(ALIGN_PARENT_RIGHT);
            else lp.addRule(LEFT_OF, icons[i - 1].getId());
            lp.setMargins(0, s / 4, s / 4, 0);
            icons[i].setPadding(s / 8, s / 8, s / 8, s / 8);
            addView(icons[i], lp);
        }

        tvClock.setTextSize(TypedValue.COMPLEX_UNIT_SP, 60);
        tvClock.setTextColor(MyShare.getColorTime(getContext()));
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_HORIZONTAL);
        lp.setMargins(0, s * 3, 0, 0);
        addView(tvClock, lp);

        tvDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tvDate.setTextColor(MyShare.getColorTime(getContext()));
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_HORIZONTAL);
        lp.addRule(BELOW, tvClock.getId());
        addView(tvDate, lp);

        imBlur = new ImBlur(getContext());
        imBlur.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // OtherUntil.blur receives a half-size copy and 25; e.g. a 1080x1920 picture is passed as
        // 540x960, and CENTER_CROP scales the result back up.
        imBlur.setImageBitmap(OtherUntil.blur(getContext(),
                Bitmap.createScaledBitmap(bm, bm.getWidth() / 2, bm.getHeight() / 2, true), 25));
        // Clickable, so that while shown it takes touches itself instead of letting them reach
        // this view's swipe listener.
        imBlur.setClickable(true);
        addView(imBlur, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        viewPass = new PassCircle(getContext());
        viewPass.setPassResult(this);
        addView(viewPass, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Starts the pad hidden and cleared. The call must come after both fields are created,
        // because the override uses them.
        hidePass();

        // Only right, left and upward swipes act; a downward swipe falls to the empty default
        // hook.
        setOnTouchListener(new OnSwipeTouchListener(getContext()) {
            @Override
            public void onSwipeRight() {
                action();
            }

            @Override
            public void onSwipeLeft() {
                action();
            }

            @Override
            public void onSwipeTop() {
                action();
            }
        });
        // Fills the status icons once at build time; later refreshes need another update call.
        update();
    }

    /**
     * Unlocks at once without a stored passcode; otherwise shows the pad, and onDone unlocks.
     */
    private void action() {
        // With an empty stored passcode there is no pad, and the swipe unlocks directly.
        if (MyShare.getPass(getContext()).isEmpty()) {
            onDone();
        } else {
            imBlur.setVisibility(VISIBLE);
            imBlur.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_in));
            viewPass.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onDone() {
        hidePass();
        OtherUntil.unlock(getContext());
        // lockResult must already be set through setLockResult when this runs.
        lockResult.onUnLock();
    }

    @Override
    public void onCancel() {
        // Cancelling only hides the pad; the lock stays in place.
        hidePass();
    }

    @Override
    public void hidePass() {
        super.hidePass();
        imBlur.setVisibility(GONE);
        viewPass.setVisibility(GONE);
        // Runs on every hide, so each showing of the pad follows a reset.
        viewPass.reset();
    }
}
