/*
 * Builds a four-digit passcode keypad entirely in code: ten digit keys in staggered rows around an
 * invisible centre view, two inert blank keys, a Cancel/Delete label, a lock icon and four
 * indicator dots. Each digit key's view id is 60 plus its digit, so the one click handler turns a
 * tap into a digit by subtracting 60, while id 70 marks the label. Each change made by onClick or
 * reset goes through update, which redraws the dots and label and, at the fourth digit, compares
 * the entry with the passcode from MyShare. A match clears the entry and calls onDone on the
 * PassResult; a miss clears it, vibrates and shakes the lock icon and dots; Cancel on an empty
 * entry calls onCancel.
 */
package com.zalvabex.macstyle.maclock.custom.lock.christmas;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.os.Vibrator;
import android.util.AttributeSet;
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

public class PassChristmas extends RelativeLayout implements View.OnClickListener {

    /**
     * Digits typed so far, one char per key. update clears it as soon as it reaches four, so
     * between taps it holds zero to three digits.
     */
    private StringBuilder pass;
    /**
     * Kept as a field so update can switch its text between Cancel for an empty entry and Delete
     * otherwise.
     */
    private TextView tvCancel;

    public void setPassResult(PassResult passResult) {
        this.passResult = passResult;
    }

    /**
     * Optional: every call on it is null-checked, so without one the keypad still clears itself
     * but reports nothing.
     */
    private PassResult passResult;

    public PassChristmas(Context context) {
        super(context);
        init();
    }

    public PassChristmas(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PassChristmas(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /**
     * The four indicator dots in left-to-right order; update fills dot i when at least i+1 digits
     * are typed.
     */
    private View vPass[];

    /**
     * Rebuilds the whole view tree and starts a fresh, empty entry; removeAllViews first keeps a
     * second call from stacking a duplicate keypad. The numeric ids given below are what the
     * RelativeLayout rules, onClick and update refer to, so they must stay distinct.
     */
    public void init() {
        removeAllViews();
        pass = new StringBuilder();

        // Sizes scale with screen width so the keypad fits any device. At 1080 px wide, gap is
        // 54 and wid (one key's side) is 216.
        int gap = getResources().getDisplayMetrics().widthPixels / 20;
        int wid = getResources().getDisplayMetrics().widthPixels / 5;
        // x is the distance between the centres of two keys that sit side by side with a gap
        // between them. At 1080 px this is 270.
        double x = wid + gap;

        // vertical offset between staggered key rows
        double y = x * Math.sin(Math.toRadians(60)) - wid;
        // Invisible anchor, gap wide, at the exact centre; 1 and 2 sit above it and 6 and 7 below
        // the 4 key on either side of it, so each pair is exactly gap apart.
        View vCenter = new View(getContext());
        vCenter.setId(79);
        LayoutParams pLp = new LayoutParams(gap, gap / 2);
        pLp.addRule(CENTER_IN_PARENT);
        addView(vCenter, pLp);
        ImageView btNum1 = imNum(61);
        LayoutParams pLp1 = new LayoutParams(wid, wid);
        pLp1.addRule(ABOVE, vCenter.getId());
        pLp1.addRule(LEFT_OF, vCenter.getId());
        addView(btNum1, pLp1);

        ImageView btNum2 = imNum(62);
        LayoutParams pLp2 = new LayoutParams(wid, wid);
        pLp2.addRule(ABOVE, vCenter.getId());
        pLp2.addRule(RIGHT_OF, vCenter.getId());
        addView(btNum2, pLp2);

        // The 0 key is centred above the 1–2 row with a bottom margin of (int) y, 17 px at 1080 px
        // wide. Its centre is then 135 px across and about 234 px up from the centre of 1 or 2,
        // which is about x = 270 apart, so the three form an equilateral triangle.
        ImageView btNum0 = imNum(60);
        LayoutParams pLp0 = new LayoutParams(wid, wid);
        pLp0.addRule(ABOVE, btNum2.getId());
        pLp0.addRule(CENTER_HORIZONTAL);
        pLp0.setMargins(0, 0, 0, (int) y);
        addView(btNum0, pLp0);

        // The 4 key is centred below the 1–2 row with the same offset y; 3 and 5 are placed from
        // it with a gap on each side to make the middle row.
        ImageView btNum4 = imNum(64);
        LayoutParams pLp4 = new LayoutParams(wid, wid);
        pLp4.addRule(BELOW, btNum2.getId());
        pLp4.addRule(CENTER_HORIZONTAL);
        pLp4.setMargins(0, (int) y, 0, 0);
        addView(btNum4, pLp4);

        ImageView btNum5 = imNum(65);
        LayoutParams pLp5 = new LayoutParams(wid, wid);
        pLp5.addRule(ALIGN_TOP, btNum4.getId());
        pLp5.addRule(RIGHT_OF, btNum4.getId());
        pLp5.setMargins(gap, 0, 0, 0);
        addView(btNum5, pLp5);

        ImageView btNum3 = imNum(63);
        LayoutParams pLp3 = new LayoutParams(wid, wid);
        pLp3.addRule(ALIGN_TOP, btNum4.getId());
        pLp3.addRule(LEFT_OF, btNum4.getId());
        pLp3.setMargins(0, 0, gap, 0);
        addView(btNum3, pLp3);

        ImageView btNum6 = imNum(66);
        LayoutParams pLp6 = new LayoutParams(wid, wid);
        pLp6.addRule(BELOW, btNum4.getId());
        pLp6.addRule(LEFT_OF, vCenter.getId());
        pLp6.setMargins(0, (int) y, 0, 0);
        addView(btNum6, pLp6);

        ImageView btNum7 = imNum(67);
        LayoutParams pLp7 = new LayoutParams(wid, wid);
        pLp7.addRule(BELOW, btNum4.getId());
        pLp7.addRule(RIGHT_OF, vCenter.getId());
        pLp7.setMargins(0, (int) y, 0, 0);
        addView(btNum7, pLp7);

        // Ids -1 and -2 match no case in imNum, so these keys show only the background, and being
        // negative they get no click listener.
        ImageView imBlankLeft = imNum(-1);
        LayoutParams pLimBlankLeft = new LayoutParams(wid, wid);
        pLimBlankLeft.addRule(BELOW, btNum4.getId());
        pLimBlankLeft.addRule(LEFT_OF, btNum6.getId());
        pLimBlankLeft.setMargins(0, (int) y, gap, 0);
        addView(imBlankLeft, pLimBlankLeft);


        ImageView imBlankRight = imNum(-2);
        LayoutParams pLimBlankRight = new LayoutParams(wid, wid);
        pLimBlankRight.addRule(BELOW, btNum4.getId());
        pLimBlankRight.addRule(RIGHT_OF, btNum7.getId());
        pLimBlankRight.setMargins(gap, (int) y, 0, 0);
        addView(imBlankRight, pLimBlankRight);


        // Unlike the rows above, 8 and 9 are not staggered: they line up under 6 and 7 by their
        // left edges.
        ImageView btNum8 = imNum(68);
        LayoutParams pLp8 = new LayoutParams(wid, wid);
        pLp8.addRule(BELOW, btNum6.getId());
        pLp8.addRule(ALIGN_LEFT, btNum6.getId());
        // This gap is larger than the staggered rows' offset y. At 1080 px it is 43 px.
        int lastRowGap = gap * 4 / 5;
        pLp8.setMargins(0, lastRowGap, 0, 0);
        addView(btNum8, pLp8);

        ImageView btNum9 = imNum(69);
        LayoutParams pLp9 = new LayoutParams(wid, wid);
        pLp9.addRule(BELOW, btNum6.getId());
        pLp9.addRule(ALIGN_LEFT, btNum7.getId());
        pLp9.setMargins(0, lastRowGap, 0, 0);
        addView(btNum9, pLp9);

        // Id 70 is what onClick checks to tell this label from a digit key.
        tvCancel = new TextView(getContext());
        tvCancel.setOnClickListener(this);
        tvCancel.setGravity(Gravity.CENTER);
        tvCancel.setId(70);
        tvCancel.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/roboto_regular.otf"));
        tvCancel.setText("Cancel");
        tvCancel.setTextColor(Color.WHITE);
        tvCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        LayoutParams pLtvCancel = new LayoutParams(wid, wid);
        // Cancel sits to the right of the 9 key on the same row.
        pLtvCancel.addRule(RIGHT_OF, btNum9.getId());
        pLtvCancel.addRule(ALIGN_TOP, btNum9.getId());
        pLtvCancel.setMargins(gap, 0, 0, 0);
        addView(tvCancel, pLtvCancel);


        // Holds the title and dots; its id 80 is the anchor the lock icon is placed above.
        RelativeLayout rlPass = new RelativeLayout(getContext());
        rlPass.setId(80);
        LayoutParams pirlPass = new LayoutParams(LayoutParams.MATCH_PARENT, wid);
        pirlPass.addRule(CENTER_VERTICAL);
        pirlPass.addRule(ABOVE, btNum0.getId());
        pirlPass.setMargins(0, 0, 0, gap / 2);
        addView(rlPass, pirlPass);

        // Id 71 is looked up again in update to shake this icon after a wrong code. At 1080 px its
        // side is 216·16/33 = 104 px.
        ImageView ivlock = new ImageView(getContext());
        ivlock.setId(71);
        ivlock.setImageResource(R.drawable.ic_lock_while);
        LayoutParams pivlock = new LayoutParams(wid * 16 / 33, wid * 16 / 33);
        pivlock.addRule(CENTER_HORIZONTAL);
        pivlock.addRule(ABOVE, rlPass.getId());
        pivlock.setMargins(0, 0, 0, gap);
        addView(ivlock, pivlock);

        // Thin spacer at the vertical centre of rlPass: the title sits above it and the dots below
        // it.
        View vTitleGap = new View(getContext());
        vTitleGap.setId(72);
        LayoutParams pLpTitleGap = new LayoutParams(LayoutParams.MATCH_PARENT, wid / 8);
        pLpTitleGap.addRule(CENTER_VERTICAL);
        rlPass.addView(vTitleGap, pLpTitleGap);


        TextView tvEnterPass = new TextView(getContext());
        tvEnterPass.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/roboto_regular.otf"));
        tvEnterPass.setText("Enter Passcode");
        tvEnterPass.setTextColor(Color.WHITE);
        tvEnterPass.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        LayoutParams pLtvEnterPass = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        pLtvEnterPass.addRule(CENTER_HORIZONTAL);
        pLtvEnterPass.addRule(ABOVE, vTitleGap.getId());
        rlPass.addView(tvEnterPass, pLtvEnterPass);

        // At 1080 px wide, dotSize is 37 px and dotGap is 68 px.
        int dotSize = (int) ((float) getResources().getDisplayMetrics().widthPixels * 3.5f / 100f);
        final int dotGap = (int) ((float) getResources().getDisplayMetrics().widthPixels * 6.3f / 100f);

        // Invisible spacer dotGap wide; dots 1 and 2 sit on either side of it, so the two middle
        // dots are dotGap apart.
        View vPcenter = new View(getContext());
        vPcenter.setId(73);
        LayoutParams pLpcenter = new LayoutParams(dotGap, dotGap);
        pLpcenter.addRule(CENTER_HORIZONTAL);
        pLpcenter.addRule(BELOW, vTitleGap.getId());
        rlPass.addView(vPcenter, pLpcenter);
        vPass = new View[4];

        // Laid out before vPass[0] because vPass[0] is placed LEFT_OF it. RelativeLayout subtracts
        // this left margin when placing vPass[0], which puts dotGap between dots 0 and 1;
        // vPass[2]'s right margin does the same for dot 3.
        vPass[1] = new View(getContext());
        vPass[1].setBackgroundResource(R.drawable.bg_pass_not);
        vPass[1].setId(74);
        LayoutParams pLp1w = new LayoutParams(dotSize, dotSize);
        pLp1w.addRule(BELOW, vTitleGap.getId());
        pLp1w.addRule(LEFT_OF, vPcenter.getId());
        pLp1w.setMargins(dotGap, 0, 0, 0);
        rlPass.addView(vPass[1], pLp1w);

        // Needs no id because no rule refers to it; the same holds for vPass[3].
        vPass[0] = new View(getContext());
        vPass[0].setBackgroundResource(R.drawable.bg_pass_not);
        LayoutParams pLp0w = new LayoutParams(dotSize, dotSize);
        pLp0w.addRule(BELOW, vTitleGap.getId());
        pLp0w.addRule(LEFT_OF, vPass[1].getId());
        rlPass.addView(vPass[0], pLp0w);

        vPass[2] = new View(getContext());
        vPass[2].setBackgroundResource(R.drawable.bg_pass_not);
        vPass[2].setId(75);
        LayoutParams pLp2w = new LayoutParams(dotSize, dotSize);
        pLp2w.addRule(BELOW, vTitleGap.getId());
        pLp2w.addRule(RIGHT_OF, vPcenter.getId());
        pLp2w.setMargins(0, 0, dotGap, 0);
        rlPass.addView(vPass[2], pLp2w);

        vPass[3] = new View(getContext());
        vPass[3].setBackgroundResource(R.drawable.bg_pass_not);
        LayoutParams pLp3w = new LayoutParams(dotSize, dotSize);
        pLp3w.addRule(BELOW, vTitleGap.getId());
        pLp3w.addRule(RIGHT_OF, vPass[2].getId());
        rlPass.addView(vPass[3], pLp3w);
    }


    /**
     * Creates one key whose id is the given value. Ids 60 to 69 get the digit image for id − 60
     * and any other id gets none; only ids above zero get this view as click listener, which keeps
     * the blank keys inert.
     */
    private ImageView imNum(int id) {
        ImageView viewNum = new ImageView(getContext());

        switch (id) {
            case 60:
                viewNum.setImageResource(R.drawable.num0);
                break;
            case 61:
                viewNum.setImageResource(R.drawable.num1);
                break;
            case 62:
                viewNum.setImageResource(R.drawable.num2);
                break;
            case 63:
                viewNum.setImageResource(R.drawable.num3);
                break;
            case 64:
                viewNum.setImageResource(R.drawable.num4);
                break;
            case 65:
                viewNum.setImageResource(R.drawable.num5);
                break;
            case 66:
                viewNum.setImageResource(R.drawable.num6);
                break;
            case 67:
                viewNum.setImageResource(R.drawable.num7);
                break;
            case 68:
                viewNum.setImageResource(R.drawable.num8);
                break;
            case 69:
                viewNum.setImageResource(R.drawable.num9);
                break;
        }
        viewNum.setId(id);
        // The pressed entry is added before the empty state set because StateListDrawable uses the
        // first entry that matches and an empty set matches every state; reversed, the pressed
        // background would never show.
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.setExitFadeDuration(400);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed},
                getResources().getDrawable(R.drawable.bg_num_phone_press));
        stateListDrawable.addState(
                new int[]{},
                getResources().getDrawable(R.drawable.bg_num_phone_nomal));
        viewNum.setBackground(stateListDrawable);
        if (id > 0) {
            viewNum.setOnClickListener(this);
        }

        return viewNum;
    }


    /**
     * Id 70 means the Cancel/Delete label: on an empty entry it reports onCancel, otherwise it
     * drops the last digit. Any other id is a digit key and adds id − 60, so id 67 appends 7.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == 70) {
            if (pass.length() == 0) {
                if (passResult != null) passResult.onCancel();
            } else pass.delete(pass.length() - 1, pass.length());
        } else pass.append(v.getId() - 60);
        update();
    }

    /**
     * Derives all visible state from pass: label text, filled dots and, at length four, the
     * passcode check.
     */
    private void update() {
        if (pass.length() == 0) tvCancel.setText("Cancel");
        else tvCancel.setText("Delete");
        for (int i = 0; i < vPass.length; i++) {
            if (i < pass.length()) vPass[i].setBackgroundResource(R.drawable.bg_pass_ok);
            else vPass[i].setBackgroundResource(R.drawable.bg_pass_not);
        }
        if (pass.length() == 4) {
            // When no passcode is stored, getPass returns "", which no 4-digit entry equals.
            if (pass.toString().equals(MyShare.getPass(getContext()))) {
                // reset runs before onDone, so the keypad is already empty and redrawn when the
                // receiver acts.
                reset();
                if (passResult != null) passResult.onDone();
            } else {
                reset();
                // The pattern alternates off and on times in ms: start at once, buzz 100, pause
                // 100, buzz 200, pause 100, buzz 100; repeat index -1 plays it once.
                Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                if (v != null && v.hasVibrator()) {
                    long[] pattern = {0, 100, 100, 200, 100, 100};
                    v.vibrate(pattern, -1);
                }
                // Shakes the lock icon, found by its id 71, and then every dot, each for 500 ms.
                YoYo.with(Techniques.Shake).duration(500).repeat(1).playOn(findViewById(71));
                for (View view : vPass) {
                    YoYo.with(Techniques.Shake)
                            .duration(500)
                            .repeat(1)
                            .playOn(view);
                }

            }
        }
    }

    /**
     * Clears the digits and redraws; with an empty entry update runs no check, so calling this
     * from update does not loop.
     */
    public void reset() {
        pass.delete(0, pass.length());
        update();
    }

    /**
     * Returning true consumes every touch that reaches this layout, such as on empty space or the
     * blank keys, so it is not passed on to views behind it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
