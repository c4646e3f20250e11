/*
 * A passcode lock screen built entirely in code: ten photo-backed digit buttons sit on a circle
 * around the screen centre, with a lock icon, a title and four progress dots near the top and a
 * Cancel/Delete label near the bottom. Each tap goes through onClick, which edits the typed digits
 * in the shared buffer, then update, which redraws the dots and label. When four digits are typed,
 * update compares them with the stored passcode. It then either reports success to the PassResult
 * listener or clears the entry, vibrates and shakes the lock icon and dots.
 */
package com.zalvabex.macstyle.maclock.custom.lock.circles;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.zalvabex.macstyle.maclock.R;
import com.zalvabex.macstyle.maclock.inf.PassResult;
import com.zalvabex.macstyle.maclock.until.MyShare;
import com.zalvabex.macstyle.maclock.until.OtherUntil;

import java.util.ArrayList;

public class PassHallo extends RelativeLayout implements View.OnClickListener {
    /**
     * Optional listener; every call on it is null-checked, so a layout with no listener still
     * accepts input.
     */
    private PassResult passResult;
    /**
     * Digits typed so far, one character per tap; update clears it on reaching four, so it never
     * holds more than four.
     */
    private StringBuilder pass;
    private View vPass[];
    private TextView tvCancel;
    private ArrayList<String> arr;

    public PassHallo(Context context) {
        super(context);
        init();
    }

    public PassHallo(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PassHallo(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setPassResult(PassResult passResult) {
        this.passResult = passResult;
    }

    /**
     * Rebuilds the whole view tree from current settings, so calling it again discards typed
     * digits and rereads the photos, mask and show-number setting.
     */
    public void init() {
        removeAllViews();
        if (arr == null) arr = new ArrayList<>();
        else arr.clear();
        // imNum reads entries 0 to 9 of this list by digit, so the list needs at least ten paths
        // or arr.get throws.
        arr.addAll(MyShare.getArrPhoto(getContext()));

        Bitmap bgNum = OtherUntil.getBitmapFromAsset(getContext(), MyShare.getMaskPath(getContext()));

        pass = new StringBuilder();
        // Button side is a fifth of screen width and the circle radius is 1.75 buttons: on a 1080
        // px wide screen, w is 216 and r is 378.
        int w = getResources().getDisplayMetrics().widthPixels / 5;
        int r = w * 14 / 8;
        int x_m = getResources().getDisplayMetrics().widthPixels / 2;
        int y_m = getResources().getDisplayMetrics().heightPixels / 2;
        // place the ten digit buttons on a circle around the screen centre
        for (int i = 0; i < 10; i++) {
            // Angles step 36 degrees from the top clockwise; only x is shifted by half a button.
            // With a 1080x1920 screen, digit 0 lands at margins (432, 582) and digit 5 at the
            // bottom.
            double x = x_m + r * Math.sin(Math.toRadians(i * 36)) - w / 2;
            double y = y_m - r * Math.cos(Math.toRadians(i * 36));
            // Digit buttons take ids 60 to 69 (digit plus 60); onClick relies on this offset to
            // recover the digit.
            ImageView imageView = imNum(i + 60, bgNum);
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(w, w);
            p.setMargins((int) x, (int) y, 0, 0);
            addView(imageView, p);
        }

        tvCancel = new TextView(getContext());
        tvCancel.setOnClickListener(this);
        tvCancel.setGravity(Gravity.CENTER_HORIZONTAL);
        // Id 70 is the one onClick treats as Cancel/Delete rather than a digit.
        tvCancel.setId(70);
        tvCancel.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/roboto_regular.otf"));
        tvCancel.setText("Cancel");
        tvCancel.setTextColor(Color.WHITE);
        tvCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tvCancel.setPadding(0, w / 4, 0, w / 4);
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Anchored below and to the right of id 65, digit 5, which sits at the bottom of the
        // circle.
        p.addRule(RelativeLayout.RIGHT_OF, 65);
        p.addRule(RelativeLayout.BELOW, 65);
        addView(tvCancel, p);

        ImageView i_lock = new ImageView(getContext());
        i_lock.setId(71);
        i_lock.setImageResource(R.drawable.ic_lock_while);
        p = new RelativeLayout.LayoutParams(w * 16 / 33, w * 16 / 33);
        p.addRule(RelativeLayout.CENTER_HORIZONTAL);
        p.setMargins(0, w * 2 / 3, 0, 0);
        addView(i_lock, p);
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        // A strip 1.5 buttons tall under the lock icon holding the title and the dots.
        p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, w * 3 / 2);
        p.addRule(CENTER_VERTICAL);
        p.addRule(BELOW, i_lock.getId());
        addView(relativeLayout, p);
        View vTitleGap = new View(getContext());
        vTitleGap.setId(72);
        // Thin centred spacer: the title sits above it and the dots below it, so it sets their
        // vertical split.
        p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, w / 8);
        p.addRule(RelativeLayout.CENTER_VERTICAL);
        relativeLayout.addView(vTitleGap, p);
        TextView tvTitle = new TextView(getContext());
        tvTitle.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/roboto_regular.otf"));
        tvTitle.setText("Enter Passcode");
        tvTitle.setTextColor(Color.WHITE);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        p.addRule(RelativeLayout.CENTER_HORIZONTAL);
        p.addRule(RelativeLayout.ABOVE, vTitleGap.getId());
        relativeLayout.addView(tvTitle, p);
        // Dot size and spacing scale with width: at 1080 px they are 37 and 68 px.
        int dotSize = (int) (3.5f * (float) getResources().getDisplayMetrics().widthPixels / 100f);
        int dotGap = (int) (6.3f * (float) getResources().getDisplayMetrics().widthPixels / 100f);
        // Invisible spacer centred horizontally; the dots are placed outward from it, two on each
        // side.
        View v_center = new View(getContext());
        v_center.setId(73);
        p = new RelativeLayout.LayoutParams(dotGap, dotGap);
        p.addRule(RelativeLayout.CENTER_HORIZONTAL);
        p.addRule(RelativeLayout.BELOW, vTitleGap.getId());
        relativeLayout.addView(v_center, p);

        vPass = new View[4];
        // The inner dots get ids because the outer dots are positioned relative to them; vPass[0]
        // and vPass[3] need none.
        vPass[1] = new View(getContext());
        vPass[1].setBackgroundResource(R.drawable.bg_pass_not);
        vPass[1].setId(74);
        p = new RelativeLayout.LayoutParams(dotSize, dotSize);
        p.addRule(RelativeLayout.BELOW, vTitleGap.getId());
        p.addRule(RelativeLayout.LEFT_OF, v_center.getId());
        p.setMargins(dotGap, 0, 0, 0);
        relativeLayout.addView(vPass[1], p);

        vPass[0] = new View(getContext());
        vPass[0].setBackgroundResource(R.drawable.bg_pass_not);
        p = new RelativeLayout.LayoutParams(dotSize, dotSize);
        p.addRule(RelativeLayout.BELOW, vTitleGap.getId());
        p.addRule(RelativeLayout.LEFT_OF, vPass[1].getId());
        relativeLayout.addView(vPass[0], p);

        vPass[2] = new View(getContext());
        vPass[2].setBackgroundResource(R.drawable.bg_pass_not);
        vPass[2].setId(75);
        p = new RelativeLayout.LayoutParams(dotSize, dotSize);
        p.addRule(RelativeLayout.BELOW, vTitleGap.getId());
        p.addRule(RelativeLayout.RIGHT_OF, v_center.getId());
        p.setMargins(0, 0, dotGap, 0);
        relativeLayout.addView(vPass[2], p);

        vPass[3] = new View(getContext());
        vPass[3].setBackgroundResource(R.drawable.bg_pass_not);
        p = new RelativeLayout.LayoutParams(dotSize, dotSize);
        p.addRule(RelativeLayout.BELOW, vTitleGap.getId());
        p.addRule(RelativeLayout.RIGHT_OF, vPass[2].getId());
        relativeLayout.addView(vPass[3], p);
    }

    private ImageView imNum(int id, Bitmap bgNum) {
        // Maps ids 60 to 69 back to list indices 0 to 9.
        String path = arr.get(id - 60);
        Bitmap photo;
        // Paths containing "icon" are read from the app assets; any other path is decoded from the
        // file system.
        if (path.contains("icon"))
            photo = OtherUntil.getBitmapFromAsset(getContext(), path);
        else photo = BitmapFactory.decodeFile(path);
        Bitmap bm = OtherUntil.combineImages(photo, bgNum);
        ImageView imgNum = new ImageView(getContext());
        // With the show-number setting off, the button shows only its background image and no
        // digit.
        if (MyShare.getShowNum(getContext())) {
            switch (id) {
                case 60:
                    imgNum.setImageResource(R.drawable.num0);
                    break;
                case 61:
                    imgNum.setImageResource(R.drawable.num1);
                    break;
                case 62:
                    imgNum.setImageResource(R.drawable.num2);
                    break;
                case 63:
                    imgNum.setImageResource(R.drawable.num3);
                    break;
                case 64:
                    imgNum.setImageResource(R.drawable.num4);
                    break;
                case 65:
                    imgNum.setImageResource(R.drawable.num5);
                    break;
                case 66:
                    imgNum.setImageResource(R.drawable.num6);
                    break;
                case 67:
                    imgNum.setImageResource(R.drawable.num7);
                    break;
                case 68:
                    imgNum.setImageResource(R.drawable.num8);
                    break;
                case 69:
                    imgNum.setImageResource(R.drawable.num9);
                    break;
            }
        }
        imgNum.setId(id);
        StateListDrawable sld = new StateListDrawable();
        sld.setExitFadeDuration(400);
        // StateListDrawable uses the first matching state and the empty state set matches
        // everything, so the pressed state must be added first or it would never show.
        sld.addState(new int[]{android.R.attr.state_pressed}, getResources()
                .getDrawable(R.drawable.bg_num_phone_press));
        sld.addState(new int[]{}, new BitmapDrawable(getResources(), bm));
        // The fade applies when leaving the pressed state, easing back from the press drawable to
        // the photo.
        imgNum.setBackground(sld);
        imgNum.setOnClickListener(this);
        return imgNum;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == 70) {
            // An empty entry makes the label act as Cancel and notifies the listener; otherwise it
            // removes the last digit, like Delete.
            if (pass.length() == 0) {
                if (passResult != null) passResult.onCancel();
            } else {
                pass.delete(pass.length() - 1, pass.length());
            }
        } else
            pass.append(v.getId() - 60);
        update();
    }

    private void update() {
        // The label text follows the buffer: "Cancel" when empty, "Delete" once anything is typed.
        if (pass.length() == 0) tvCancel.setText("Cancel");
        else tvCancel.setText("Delete");
        for (int i = 0; i < vPass.length; i++) {
            if (i < pass.length()) vPass[i].setBackgroundResource(R.drawable.bg_pass_ok);
            else vPass[i].setBackgroundResource(R.drawable.bg_pass_not);
        }
        // Checking only at length 4 makes every passcode exactly four digits; the buffer is
        // cleared before any further tap can add a fifth.
        if (pass.length() == 4) {
            if (pass.toString().equals(MyShare.getPass(getContext()))) {
                // reset calls update again with an empty buffer, so the dots and label are cleared
                // before the listener runs.
                reset();
                if (passResult != null) passResult.onDone();
            } else {
                reset();
                Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                if (v != null && v.hasVibrator())
                    v.vibrate(new long[]{0, 100, 100, 200, 100, 100}, -1);
                YoYo.with(Techniques.Shake)
                        .duration(500)
                        .repeat(1)
                        .playOn(findViewById(71));
                for (View view : vPass) {
                    YoYo.with(Techniques.Shake)
                            .duration(500)
                            .repeat(1)
                            .playOn(view);
                }
            }
        }
    }

    public void reset() {
        // Clears the buffer and redraws through update; with zero digits the length-4 branch is
        // skipped, so the recursion from update stops here.
        pass.delete(0, pass.length());
        update();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch that reaches the layout itself, so taps outside the buttons do not
        // pass through to views behind the lock screen.
        return true;
    }
}
