/*
 * A passcode keypad view that builds ten photo-backed digit buttons in a ring, plus a
 * Cancel/Delete label, a lock icon, a prompt and four indicator dots, all in code from init. Digit
 * clicks append to the shared pass buffer, and the label removes the last digit or, when the
 * buffer is empty, reports cancel through PassResult. After every click, update redraws the label
 * and dots. Once four digits are entered it checks them against the stored passcode, then either
 * reports success or vibrates and shakes. The input is cleared in both cases.
 */
package com.zalvabex.macstyle.maclock.custom.lock.love;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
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

public class PassLove extends RelativeLayout implements View.OnClickListener {
    /**
     * The four indicator dots, left to right. A dot is filled when its index is below the number
     * of digits entered.
     */
    private View[] vPass;
    private PassResult passResult;
    /**
     * Digits entered so far, as characters '0' to '9'. Cleared by reset and recreated by init.
     */
    private StringBuilder pass;
    private TextView tvCancel;
    /**
     * Photo paths indexed by digit, so entry 0 backs button 0 and entry 9 backs button 9.
     */
    private ArrayList<String> arr;

    public PassLove(Context context) {
        super(context);
        init();
    }

    public PassLove(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PassLove(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setPassResult(PassResult passResult) {
        this.passResult = passResult;
    }

    /**
     * Removes all children first, so calling it again rebuilds the keypad from current settings
     * instead of stacking a second copy. It also discards any digits typed so far.
     */
    public void init() {
        removeAllViews();

        if (arr == null) {
            arr = new ArrayList<>();
        } else {
            arr.clear();
        }
        // imNum reads arr.get(id - 60) for ids 60 to 69, so the list must hold at least ten paths.
        arr.addAll(MyShare.getArrPhoto(getContext()));

        Bitmap bgNum = OtherUntil.getBitmapFromAsset(getContext(), MyShare.getMaskPath(getContext()));
        pass = new StringBuilder();
        DisplayMetrics dis = getResources().getDisplayMetrics();
        // Button size is a sixth of the screen width. For example, 1080 px gives wNum 180 and
        // marginNum 30.
        int wNum = dis.widthPixels / 6;
        int marginNum = wNum / 6;

        // Digit buttons (ids 60-69 map to digits 0-9) are arranged in a ring around this anchor
        View vCenter = new View(getContext());
        vCenter.setId(80);
        LayoutParams paramsCenter = new LayoutParams(wNum, wNum);
        paramsCenter.addRule(CENTER_IN_PARENT);
        addView(vCenter, paramsCenter);

        // Zero sits at the top of the ring, directly above the invisible centre anchor (id 80).
        ImageView imgZero = imNum(60, bgNum);
        LayoutParams paramsZero = new LayoutParams(wNum, wNum);
        paramsZero.addRule(CENTER_HORIZONTAL);
        paramsZero.addRule(ABOVE, vCenter.getId());
        addView(imgZero, paramsZero);

        ImageView imgOne = imNum(61, bgNum);
        LayoutParams paramsOne = new LayoutParams(wNum, wNum);
        paramsOne.addRule(ABOVE, vCenter.getId());
        paramsOne.addRule(RIGHT_OF, imgZero.getId());
        // One sits right of zero and is raised by half a button (90 px at 1080 width), which
        // starts the curve of the ring. Nine mirrors it on the left.
        paramsOne.setMargins(marginNum, 0, 0, wNum / 2);
        addView(imgOne, paramsOne);

        ImageView imgNine = imNum(69, bgNum);
        LayoutParams paramsNine = new LayoutParams(wNum, wNum);
        paramsNine.addRule(ABOVE, vCenter.getId());
        paramsNine.addRule(LEFT_OF, imgZero.getId());
        paramsNine.setMargins(0, 0, marginNum, wNum / 2);
        addView(imgNine, paramsNine);

        ImageView imgTwo = imNum(62, bgNum);
        LayoutParams paramsTwo = new LayoutParams(wNum, wNum);
        paramsTwo.addRule(ALIGN_TOP, imgZero.getId());
        paramsTwo.addRule(RIGHT_OF, imgOne.getId());
        // Two and eight align with zero's top and then drop a third of a button (60 px at 1080),
        // continuing the arc down each side.
        paramsTwo.setMargins(0, wNum / 3, 0, 0);
        addView(imgTwo, paramsTwo);

        ImageView imgEight = imNum(68, bgNum);
        LayoutParams paramsEight = new LayoutParams(wNum, wNum);
        paramsEight.addRule(ALIGN_TOP, imgZero.getId());
        paramsEight.addRule(LEFT_OF, imgNine.getId());
        paramsEight.setMargins(0, wNum / 3, 0, 0);
        addView(imgEight, paramsEight);

        ImageView imgThree = imNum(63, bgNum);
        LayoutParams paramsThree = new LayoutParams(wNum, wNum);
        paramsThree.addRule(BELOW, imgTwo.getId());
        paramsThree.addRule(ALIGN_RIGHT, imgTwo.getId());
        paramsThree.setMargins(0, marginNum, wNum / 3, 0);
        addView(imgThree, paramsThree);

        ImageView imgSeven = imNum(67, bgNum);
        LayoutParams paramsSeven = new LayoutParams(wNum, wNum);
        paramsSeven.addRule(BELOW, imgEight.getId());
        paramsSeven.addRule(ALIGN_LEFT, imgEight.getId());
        paramsSeven.setMargins(wNum / 3, marginNum, 0, 0);
        addView(imgSeven, paramsSeven);

        ImageView imgFour = imNum(64, bgNum);
        LayoutParams paramsFour = new LayoutParams(wNum, wNum);
        paramsFour.addRule(BELOW, imgThree.getId());
        paramsFour.addRule(LEFT_OF, imgThree.getId());
        // The negative right margin pulls four marginNum toward three, tightening the lower arc.
        // Six gets the mirrored negative left margin.
        paramsFour.setMargins(0, 0, -marginNum, 0);
        addView(imgFour, paramsFour);

        ImageView imgSix = imNum(66, bgNum);
        LayoutParams paramsSix = new LayoutParams(wNum, wNum);
        paramsSix.addRule(BELOW, imgSeven.getId());
        paramsSix.addRule(RIGHT_OF, imgSeven.getId());
        paramsSix.setMargins(-marginNum, 0, 0, 0);
        addView(imgSix, paramsSix);

        ImageView imgFive = imNum(65, bgNum);
        LayoutParams paramsFive = new LayoutParams(wNum, wNum);
        paramsFive.addRule(CENTER_HORIZONTAL);
        // Five closes the ring at the bottom centre, under four.
        paramsFive.addRule(BELOW, imgFour.getId());
        addView(imgFive, paramsFive);

        tvCancel = new TextView(getContext());
        tvCancel.setOnClickListener(this);
        tvCancel.setGravity(Gravity.CENTER_HORIZONTAL);
        // onClick uses id 70 to tell this label apart from the digit buttons.
        tvCancel.setId(70);
        tvCancel.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/roboto_regular.otf"));
        tvCancel.setText("Cancel");
        tvCancel.setTextColor(Color.WHITE);
        tvCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tvCancel.setPadding(0, wNum / 4, 0, wNum / 4);
        LayoutParams paramsTvCancel = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Raw ids 64 and 65 are the four and five buttons, so these numbers must match the ids
        // passed to imNum.
        paramsTvCancel.addRule(RIGHT_OF, 64);
        paramsTvCancel.addRule(BELOW, 65);
        addView(tvCancel, paramsTvCancel);

        ImageView imgLock = new ImageView(getContext());
        // Id 71 is looked up with findViewById to shake this icon on a wrong passcode.
        imgLock.setId(71);
        imgLock.setImageResource(R.drawable.ic_lock_while);
        // The icon is 16/33 of a button, so 180 px gives 87 px.
        LayoutParams paramsIm = new LayoutParams(wNum * 16 / 33, wNum * 16 / 33);
        paramsIm.addRule(CENTER_HORIZONTAL);
        paramsIm.setMargins(0, wNum * 2 / 3, 0, 0);
        addView(imgLock, paramsIm);

        RelativeLayout rlPass = new RelativeLayout(getContext());
        // The prompt strip is one and a half buttons tall, centred vertically and below the lock
        // icon.
        LayoutParams paramsRlPass = new LayoutParams(LayoutParams.MATCH_PARENT, wNum * 3 / 2);
        paramsRlPass.addRule(CENTER_VERTICAL);
        paramsRlPass.addRule(BELOW, imgLock.getId());
        addView(rlPass, paramsRlPass);

        // A thin divider (id 72). The prompt sits above it and the dots sit below it.
        View v1 = new View(getContext());
        v1.setId(72);
        LayoutParams paramsV1 = new LayoutParams(LayoutParams.MATCH_PARENT, wNum / 8);
        paramsV1.addRule(CENTER_VERTICAL);
        rlPass.addView(v1, paramsV1);

        TextView tvEnterPass = new TextView(getContext());
        tvEnterPass.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/roboto_regular.otf"));
        tvEnterPass.setText("Enter Passcode");
        tvEnterPass.setTextColor(Color.WHITE);
        tvEnterPass.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        RelativeLayout.LayoutParams paramsTvEnterPass = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        paramsTvEnterPass.addRule(CENTER_HORIZONTAL);
        paramsTvEnterPass.addRule(ABOVE, v1.getId());
        rlPass.addView(tvEnterPass, paramsTvEnterPass);

        // Passcode indicator dots, laid out two on each side of a centered spacer
        int pw = (int) (3.5f * getResources().getDisplayMetrics().widthPixels / 100);
        int pm = (int) (6.3f * getResources().getDisplayMetrics().widthPixels / 100);
        // A centred spacer pm wide. Dots 1 and 2 sit against its left and right sides, and dots 0
        // and 3 sit outside those.
        View v = new View(getContext());
        v.setId(73);
        LayoutParams paramsV = new LayoutParams(pm, pm);
        paramsV.addRule(CENTER_HORIZONTAL);
        paramsV.addRule(BELOW, v1.getId());
        rlPass.addView(v, paramsV);

        vPass = new View[4];
        vPass[1] = new View(getContext());
        vPass[1].setBackgroundResource(R.drawable.bg_pass_not);
        // Only the inner dots get ids, because the outer dots are positioned relative to them.
        vPass[1].setId(74);

        LayoutParams paramsV2 = new LayoutParams(pw, pw);
        paramsV2.addRule(BELOW, v1.getId());
        paramsV2.addRule(LEFT_OF, v.getId());
        paramsV2.setMargins(pm, 0, 0, 0);
        rlPass.addView(vPass[1], paramsV2);

        vPass[0] = new View(getContext());
        vPass[0].setBackgroundResource(R.drawable.bg_pass_not);

        LayoutParams paramsV3 = new LayoutParams(pw, pw);
        paramsV3.addRule(BELOW, v1.getId());
        paramsV3.addRule(LEFT_OF, vPass[1].getId());
        rlPass.addView(vPass[0], paramsV3);

        vPass[2] = new View(getContext());
        vPass[2].setBackgroundResource(R.drawable.bg_pass_not);
        vPass[2].setId(75);

        LayoutParams paramsV4 = new LayoutParams(pw, pw);
        paramsV4.addRule(BELOW, v1.getId());
        paramsV4.addRule(RIGHT_OF, v.getId());
        paramsV4.setMargins(0, 0, pm, 0);
        rlPass.addView(vPass[2], paramsV4);

        vPass[3] = new View(getContext());
        vPass[3].setBackgroundResource(R.drawable.bg_pass_not);

        LayoutParams paramsV5 = new LayoutParams(pw, pw);
        paramsV5.addRule(BELOW, v1.getId());
        paramsV5.addRule(RIGHT_OF, vPass[2].getId());
        rlPass.addView(vPass[3], paramsV5);
    }

    /**
     * Loads the digit's photo: paths containing "icon" come from assets, other paths are decoded
     * from the file system. The photo is then combined with the mask bitmap. The button background
     * is a StateListDrawable showing the press drawable while pressed and the combined photo
     * otherwise, with a 400 ms fade on leaving a state. When the show-number setting is on, the
     * digit glyph is set as the image on top.
     */
    private ImageView imNum(int id, Bitmap bgNum) {
        Bitmap bitBg = null;
        String path = arr.get(id - 60);
        if (path.contains("icon")) {
            bitBg = OtherUntil.getBitmapFromAsset(getContext(), path);
        } else {
            bitBg = BitmapFactory.decodeFile(path);
        }

        Bitmap bitMp = OtherUntil.combineImages(bitBg, bgNum);
        ImageView imVi = new ImageView(getContext());

        if (MyShare.getShowNum(getContext())) {
            switch (id) {
                case 60:
                    imVi.setImageResource(R.drawable.num0);
                    break;
                case 61:
                    imVi.setImageResource(R.drawable.num1);
                    break;
                case 62:
                    imVi.setImageResource(R.drawable.num2);
                    break;
                case 63:
                    imVi.setImageResource(R.drawable.num3);
                    break;
                case 64:
                    imVi.setImageResource(R.drawable.num4);
                    break;
                case 65:
                    imVi.setImageResource(R.drawable.num5);
                    break;
                case 66:
                    imVi.setImageResource(R.drawable.num6);
                    break;
                case 67:
                    imVi.setImageResource(R.drawable.num7);
                    break;
                case 68:
                    imVi.setImageResource(R.drawable.num8);
                    break;
                case 69:
                    imVi.setImageResource(R.drawable.num9);
                    break;
            }
        }

        // The id is 60 plus the digit, so onClick recovers the digit by subtracting 60.
        imVi.setId(id);
        StateListDrawable d = new StateListDrawable();
        d.setExitFadeDuration(400);
        d.addState(new int[]{android.R.attr.state_pressed}, getResources().getDrawable(R.drawable.bg_num_phone_press));
        d.addState(new int[]{}, new BitmapDrawable(getResources(), bitMp));
        imVi.setBackground(d);
        imVi.setOnClickListener(this);
        return imVi;
    }

    // Consume all touches so they don't reach views underneath
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }


    @Override
    public void onClick(View v) {
        // The label cancels when no digit has been entered, and otherwise deletes the last digit.
        if (v.getId() == 70) {
            if (pass.length() == 0) {
                if (passResult != null)
                    passResult.onCancel();
            } else {
                pass.delete(pass.length() - 1, pass.length());
            }
        } else {
            // A click on button id 63 appends 3.
            pass.append(v.getId() - 60);
        }
        update();
    }

    private void update() {
        if (pass.length() == 0) {
            tvCancel.setText("Cancel");
        } else {
            tvCancel.setText("Delete");
        }

        // With two digits entered, dots 0 and 1 are filled and dots 2 and 3 are empty.
        for (int i = 0; i < vPass.length; i++) {
            if (i < pass.length()) {
                vPass[i].setBackgroundResource(R.drawable.bg_pass_ok);
            } else {
                vPass[i].setBackgroundResource(R.drawable.bg_pass_not);
            }
        }

        // At four digits, the entry is compared as a string with the passcode returned by
        // MyShare.getPass.
        if (pass.length() == 4) {
            if (pass.toString().equals(MyShare.getPass(getContext()))) {
                // Clears before onDone, so the view shows no digits if it is displayed again.
                // reset calls update again, and with an empty buffer that call only restores the
                // label and dots.
                reset();
                if (passResult != null)
                    passResult.onDone();
            } else {
                reset();
                Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                if (v != null && v.hasVibrator()) {
                    // Android pattern timing: wait 0 ms, vibrate 100, pause 100, vibrate 200,
                    // pause 100, vibrate 100. An index of -1 plays it once.
                    long[] pattern = {0, 100, 100, 200, 100, 100};
                    v.vibrate(pattern, -1);
                }
                // Each shake runs for 500 ms with one repeat, first on the lock icon and then on
                // every dot. The dots are already empty at that point, because reset ran first.
                YoYo.with(Techniques.Shake)
                        .duration(500)
                        .repeat(1)
                        .playOn(findViewById(71));

                for (View e : vPass) {
                    YoYo.with(Techniques.Shake)
                            .duration(500)
                            .repeat(1)
                            .playOn(e);
                }
            }
        }
    }

    /**
     * Empties the buffer and refreshes the label and dots. It is public so the host can clear any
     * partial entry.
     */
    public void reset() {
        pass.delete(0, pass.length());
        update();
    }
}
