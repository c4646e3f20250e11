/*
 * Builds a lock-screen passcode keypad in code, with every size taken from the screen width. The
 * layout has ten round digit buttons in a phone-style 3x3 grid with 0 below it, a Cancel/Delete
 * label, a lock icon, a title and four progress dots. Each tap goes to onClick, which edits the
 * typed digits, and then to update, which redraws the dots and the label. On the fourth digit,
 * update compares the entry with the passcode from MyShare and clears it. It then either reports
 * onDone to the PassResult, or vibrates and shakes the icon and dots.
 */
package com.zalvabex.macstyle.maclock.custom.lock.phone11;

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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.zalvabex.macstyle.maclock.R;
import com.zalvabex.macstyle.maclock.inf.PassResult;
import com.zalvabex.macstyle.maclock.until.MyShare;

public class ViewPassX extends RelativeLayout implements View.OnClickListener {
    /**
     * Four indicator dots, left to right; update fills the first pass.length() of them.
     */
    private View[] vPass;
    private TextView tvCancel;
    /**
     * Receives onDone and onCancel; onClick uses it without a null check, so setPassResult must be
     * called before a cancel or a fourth digit.
     */
    private PassResult passResult;
    /**
     * Digits typed so far, holding 0 to 4 characters, because update clears it as soon as it
     * reaches four.
     */
    private StringBuilder pass;

    public void setPassResult(PassResult passResult) {
        this.passResult = passResult;
    }

    public ViewPassX(Context context) {
        super(context);
        init();
    }

    public ViewPassX(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ViewPassX(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        pass = new StringBuilder();

        // Each key is a square one fifth of the screen width. On a 1080 px wide screen that gives
        // wNum 216, marL 79 (from 79.92) and marV 45 (from 45.36).
        int wNum = getResources().getDisplayMetrics().widthPixels / 5;
        int marL = (int) (7.4f * getResources().getDisplayMetrics().widthPixels / 100);
        int marV = (int) (4.2f * getResources().getDisplayMetrics().widthPixels / 100);

        // An invisible square centred in the layout; key 5 hangs its top edge from it, which
        // places the grid just below the vertical centre.
        View vX = new View(getContext());
        // The hard-coded ids must stay unique in this layout, since the relative rules find
        // anchors by id. Digit keys use 60 to 69 so that onClick can recover the digit as id minus
        // 60.
        vX.setId(59);
        LayoutParams lpX = new LayoutParams(wNum / 5, wNum / 5);
        lpX.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(vX, lpX);

        ImageView imNum5 = imNum(65, R.drawable.num5);
        LayoutParams lpB = new LayoutParams(wNum, wNum);
        lpB.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lpB.addRule(RelativeLayout.ALIGN_TOP, vX.getId());
        addView(imNum5, lpB);

        // Key 2 sits above key 5 with side margins marL and a bottom margin marV. Those side
        // margins open the column gaps for keys 1 and 3, and for keys 4 and 6, which are placed
        // beside key 2.
        ImageView imUpCenter = imNum(62, R.drawable.num2);
        LayoutParams lpUpC = new LayoutParams(wNum, wNum);
        lpUpC.addRule(RelativeLayout.CENTER_IN_PARENT);
        lpUpC.addRule(RelativeLayout.ABOVE, imNum5.getId());
        lpUpC.setMargins(marL, 0, marL, marV);
        addView(imUpCenter, lpUpC);

        // Key 8 sits below key 5, and its top and bottom margins give the vertical gaps to 5 and
        // to 0.
        ImageView imDown = imNum(68, R.drawable.num8);
        LayoutParams lpDown = new LayoutParams(wNum, wNum);
        lpDown.addRule(RelativeLayout.CENTER_IN_PARENT);
        lpDown.addRule(RelativeLayout.BELOW, imNum5.getId());
        lpDown.setMargins(marL, marV, marL, marV);
        addView(imDown, lpDown);

        ImageView imNum0 = imNum(60, R.drawable.num0);
        LayoutParams lpP0 = new LayoutParams(wNum, wNum);
        lpP0.addRule(RelativeLayout.CENTER_IN_PARENT);
        lpP0.addRule(RelativeLayout.BELOW, imDown.getId());
        addView(imNum0, lpP0);

        ImageView imUpLeft = imNum(61, R.drawable.num1);
        LayoutParams lpUpLeft = new LayoutParams(wNum, wNum);
        lpUpLeft.addRule(RelativeLayout.ALIGN_TOP, imUpCenter.getId());
        lpUpLeft.addRule(RelativeLayout.LEFT_OF, imUpCenter.getId());
        addView(imUpLeft, lpUpLeft);

        ImageView imUpR = imNum(63, R.drawable.num3);
        LayoutParams lpUpR = new LayoutParams(wNum, wNum);
        lpUpR.addRule(RelativeLayout.ALIGN_TOP, imUpCenter.getId());
        lpUpR.addRule(RelativeLayout.RIGHT_OF, imUpCenter.getId());
        addView(imUpR, lpUpR);

        // Keys 4 and 6 take their row from key 5 but their column from key 2, whose margins fix
        // the spacing.
        ImageView imL = imNum(64, R.drawable.num4);
        LayoutParams lpLeft = new LayoutParams(wNum, wNum);
        lpLeft.addRule(RelativeLayout.ALIGN_TOP, imNum5.getId());
        lpLeft.addRule(RelativeLayout.LEFT_OF, imUpCenter.getId());
        addView(imL, lpLeft);

        ImageView imR = imNum(66, R.drawable.num6);
        LayoutParams lpR = new LayoutParams(wNum, wNum);
        lpR.addRule(RelativeLayout.ALIGN_TOP, imNum5.getId());
        lpR.addRule(RelativeLayout.RIGHT_OF, imUpCenter.getId());
        addView(imR, lpR);

        // Keys 7 and 9 take both row and column from key 8.
        ImageView imDownLeft = imNum(67, R.drawable.num7);
        LayoutParams lpDownLeft = new LayoutParams(wNum, wNum);
        lpDownLeft.addRule(RelativeLayout.ALIGN_TOP, imDown.getId());
        lpDownLeft.addRule(RelativeLayout.LEFT_OF, imDown.getId());
        addView(imDownLeft, lpDownLeft);

        ImageView imDownR = imNum(69, R.drawable.num9);
        LayoutParams lpDownR = new LayoutParams(wNum, wNum);
        lpDownR.addRule(RelativeLayout.ALIGN_TOP, imDown.getId());
        lpDownR.addRule(RelativeLayout.RIGHT_OF, imDown.getId());
        addView(imDownR, lpDownR);

        tvCancel = new TextView(getContext());
        tvCancel.setOnClickListener(this);
        tvCancel.setGravity(Gravity.CENTER_HORIZONTAL);
        tvCancel.setBackgroundResource(R.drawable.sel_tran);
        // Id 70 is what onClick checks to tell this label from a digit key.
        tvCancel.setId(70);
        tvCancel.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/roboto_regular.otf"));
        tvCancel.setText("Cancel");
        tvCancel.setTextColor(Color.WHITE);
        tvCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tvCancel.setPadding(0, marV / 2, 0, marV / 2);
        // The label is pinned to the bottom of the layout and stretched to the left and right
        // edges of key 9, so its centred text lines up under that key.
        LayoutParams lpC = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpC.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lpC.addRule(RelativeLayout.ALIGN_RIGHT, imDownR.getId());
        lpC.addRule(RelativeLayout.ALIGN_LEFT, imDownR.getId());
        lpC.setMargins(0, 0, 0, marV * 2);
        addView(tvCancel, lpC);

        ImageView imLock = new ImageView(getContext());
        imLock.setId(71);
        imLock.setImageResource(R.drawable.ic_lock_while);
        // Lock icon about 16/33 of a key. With wNum 216 it is 104 px square and sits 280 px from
        // the top.
        LayoutParams lpLock = new LayoutParams(wNum * 16 / 33, wNum * 16 / 33);
        lpLock.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lpLock.setMargins(0, (int) (1.3f * wNum), 0, 0);
        addView(imLock, lpLock);

        // Fills the band between the lock icon and the top row of keys, and holds the title and
        // the dots.
        RelativeLayout relPass = new RelativeLayout(getContext());
        LayoutParams lpPass = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lpPass.addRule(RelativeLayout.CENTER_VERTICAL);
        lpPass.addRule(RelativeLayout.ABOVE, imUpCenter.getId());
        lpPass.addRule(RelativeLayout.BELOW, imLock.getId());
        addView(relPass, lpPass);

        // A thin invisible strip at the vertical centre of the band; the title sits above it and
        // the dots below it.
        View vDown = new View(getContext());
        vDown.setId(72);
        LayoutParams lpD = new LayoutParams(LayoutParams.MATCH_PARENT, marV / 2);
        lpD.addRule(RelativeLayout.CENTER_VERTICAL);
        relPass.addView(vDown, lpD);

        TextView tvT = new TextView(getContext());
        tvT.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/roboto_regular.otf"));
        tvT.setText("Enter Passcode");
        tvT.setTextColor(Color.WHITE);
        tvT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        LayoutParams lpT = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpT.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lpT.addRule(RelativeLayout.ABOVE, vDown.getId());
        relPass.addView(tvT, lpT);

        // Dot size and gap size; with a 1080 px width they come to 37 px and 68 px.
        int wPass = (int) (3.5f * getResources().getDisplayMetrics().widthPixels / 100);
        int wPassC = (int) (6.3f * getResources().getDisplayMetrics().widthPixels / 100);

        // An invisible gap in the centre; dots 1 and 2 sit on either side of it, which keeps the
        // row symmetric.
        View vPassC = new View(getContext());
        vPassC.setId(73);
        LayoutParams lpPassC = new LayoutParams(wPassC, wPassC);
        lpPassC.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lpPassC.addRule(RelativeLayout.BELOW, vDown.getId());
        relPass.addView(vPassC, lpPassC);

        vPass = new View[4];

        vPass[1] = new View(getContext());
        vPass[1].setBackgroundResource(R.drawable.bg_pass_not);
        vPass[1].setId(74);
        LayoutParams lpPass1 = new LayoutParams(wPass, wPass);
        lpPass1.addRule(RelativeLayout.BELOW, vDown.getId());
        lpPass1.addRule(RelativeLayout.LEFT_OF, vPassC.getId());
        // Dot 0 is placed left of dot 1, so this left margin becomes the gap between dots 0 and 1.
        lpPass1.setMargins(wPassC, 0, 0, 0);
        relPass.addView(vPass[1], lpPass1);

        vPass[0] = new View(getContext());
        vPass[0].setBackgroundResource(R.drawable.bg_pass_not);
        LayoutParams lpPass0 = new LayoutParams(wPass, wPass);
        lpPass0.addRule(RelativeLayout.BELOW, vDown.getId());
        lpPass0.addRule(RelativeLayout.LEFT_OF, vPass[1].getId());
        relPass.addView(vPass[0], lpPass0);

        vPass[2] = new View(getContext());
        vPass[2].setBackgroundResource(R.drawable.bg_pass_not);
        vPass[2].setId(75);
        LayoutParams lpPass2 = new LayoutParams(wPass, wPass);
        lpPass2.addRule(RelativeLayout.BELOW, vDown.getId());
        lpPass2.addRule(RelativeLayout.RIGHT_OF, vPassC.getId());
        // Dot 3 is placed right of dot 2, so this right margin becomes the gap between dots 2 and
        // 3.
        lpPass2.setMargins(0, 0, wPassC, 0);
        relPass.addView(vPass[2], lpPass2);

        vPass[3] = new View(getContext());
        vPass[3].setBackgroundResource(R.drawable.bg_pass_not);
        LayoutParams lpPass3 = new LayoutParams(wPass, wPass);
        lpPass3.addRule(RelativeLayout.BELOW, vDown.getId());
        lpPass3.addRule(RelativeLayout.RIGHT_OF, vPass[2].getId());
        relPass.addView(vPass[3], lpPass3);
    }

    /**
     * Makes a digit key that shows drawID, takes the given id and sends its clicks to onClick.
     */
    private ImageView imNum(int id, int drawID) {
        ImageView im = new ImageView(getContext());
        im.setImageResource(drawID);
        im.setId(id);
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.setExitFadeDuration(400);
        // StateListDrawable uses the first state set that matches. The empty set matches every
        // state, so it has to be added after the pressed state, or the pressed look would never
        // show.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, getResources().getDrawable(R.drawable.bg_num_phone_press));
        stateListDrawable.addState(new int[]{}, getResources().getDrawable(R.drawable.bg_num_phone_nomal));
        im.setBackground(stateListDrawable);
        im.setOnClickListener(this);
        return im;
    }

    @Override
    public void onClick(View view) {
        // The label works as Cancel when nothing is typed and as a backspace otherwise. Any other
        // view is a digit key and appends id minus 60, so id 67 appends "7".
        if (view.getId() == 70) {
            if (pass.length() == 0) passResult.onCancel();
            else pass.delete(pass.length() - 1, pass.length());
        } else pass.append(view.getId() - 60);
        update();
    }

    private void update() {
        // The label text follows the same empty check that onClick uses to choose between cancel
        // and delete.
        if (pass.length() == 0) tvCancel.setText("Cancel");
        else tvCancel.setText("Delete");
        for (int i = 0; i < vPass.length; i++) {
            if (i < pass.length()) vPass[i].setBackgroundResource(R.drawable.bg_pass_ok);
            else vPass[i].setBackgroundResource(R.drawable.bg_pass_not);
        }

        // The check runs only at exactly four digits. Both branches call reset first, so the dots
        // are empty again before the callback or the feedback.
        if (pass.length() == 4) {
            if (pass.toString().equals(MyShare.getPass(getContext()))) {
                // reset calls update again with an empty entry, which stops there because the
                // length is no longer four.
                reset();
                passResult.onDone();
            } else {
                reset();
                //vibrator the phone when enter wrong pass
                Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                if (v != null && v.hasVibrator()) {
                    // The pattern alternates off and on times in ms: no delay, buzz 100, pause
                    // 100, buzz 200, pause 100, buzz 100. A repeat index of -1 plays it once.
                    long[] pattern = {0, 100, 100, 200, 100, 100};
                    v.vibrate(pattern, -1);
                }
                //shake animation

                YoYo.with(Techniques.Shake)
                        .duration(500)
                        .repeat(1)
                        .playOn(findViewById(71));

                // Every dot shakes with the lock icon (id 71), using the same duration and repeat
                // count.
                for (View v2 : vPass) {
                    YoYo.with(Techniques.Shake)
                            .duration(500)
                            .repeat(1)
                            .playOn(v2);
                }
            }
        }
    }

    public void reset() {
        // Clearing the entry and redrawing also sets the label back to Cancel.
        pass.delete(0, pass.length());
        update();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch that reaches the layout itself, so taps outside the keys do not
        // pass through to whatever lies behind it; the keys still get their own clicks first.
        return true;
    }
}
