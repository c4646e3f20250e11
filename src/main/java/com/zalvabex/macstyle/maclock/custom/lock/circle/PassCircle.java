/*
 * Builds a passcode keypad of ten digit buttons, a Cancel/Delete label, a lock icon, a prompt and
 * four progress dots, all sized and placed with relative-layout rules derived from the screen
 * width. Each digit button's background is a stored image combined with a shared mask bitmap. Taps
 * go through onClick into the buffer of typed digits, and update redraws the label and the dots
 * after every change. On the fourth digit the entry is compared with the stored passcode: a match
 * clears it and calls the PassResult listener, a mismatch clears it, vibrates and shakes the lock
 * icon and dots.
 */
package com.zalvabex.macstyle.maclock.custom.lock.circle;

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

public class PassCircle extends RelativeLayout implements View.OnClickListener {
    /**
     * Digits typed so far, each appended as the view id minus 60; emptied by reset and replaced by
     * a new builder in init.
     */
    private StringBuilder pass;
    /**
     * Told about a correct passcode, or about Cancel tapped with nothing typed; while null, both
     * events are dropped.
     */
    private PassResult passResult;
    /**
     * The four progress dots, ordered left to right on screen.
     */
    private View[] vPass;
    private TextView tvCancel;

    /**
     * Background image paths for the digit buttons, where index n is read for digit n, so it needs
     * at least ten entries before imNum runs.
     */
    private ArrayList<String> arr;
    public PassCircle(Context context) {
        super(context);
        init();
    }

    public PassCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PassCircle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setPassResult(PassResult passResult) {
        this.passResult = passResult;
    }

    /**
     * Rebuilds every child from scratch, so a second call replaces the keypad and drops any
     * partial entry; the image list is refilled first because imNum reads it.
     */
    public void init(){
        removeAllViews();
        if (this.arr == null){
            this.arr = new ArrayList<>();
        }else {
            this.arr.clear();
        }
        this.arr.addAll(MyShare.getArrPhoto(getContext()));
        Bitmap bgNum = OtherUntil.getBitmapFromAsset(getContext(), MyShare.getMaskPath(getContext()));

        pass = new StringBuilder();
        // Sizes scale with screen width: at 1080 px wide a button is 216 px, mH is 79 and mV is 45
        // after truncation.
        int wNum = getResources().getDisplayMetrics().widthPixels/5;
        int mH = (int) ((7.4f*getResources().getDisplayMetrics().widthPixels)/100);
        int mV = (int) ((4.2f*getResources().getDisplayMetrics().widthPixels)/100);
        // Invisible anchor at the exact center; aligning the 5 button's top to it puts the middle
        // row just below the vertical center.
        View vC = new View(getContext());
        vC.setId(59);
        LayoutParams lpViC = new LayoutParams(wNum/5, wNum/5);
        lpViC.addRule(CENTER_IN_PARENT);
        addView(vC, lpViC);

        // Ids 60 to 69 encode the digits, and onClick recovers the digit by subtracting 60.
        ImageView im5 = imNum(65, bgNum);
        LayoutParams lpIm5 = new LayoutParams(wNum, wNum);
        lpIm5.addRule(CENTER_HORIZONTAL);
        lpIm5.addRule(ALIGN_TOP, vC.getId());
        addView(im5, lpIm5);

        ImageView im2 = imNum(62, bgNum);
        LayoutParams lpIm2 = new LayoutParams(wNum, wNum);
        lpIm2.addRule(CENTER_IN_PARENT);
        lpIm2.addRule(ABOVE, im5.getId());
        // The side margins of mH set the gap to the 1 and 3 buttons placed beside this one, and
        // the bottom margin mV spaces it from the middle row.
        lpIm2.setMargins(mH, 0, mH, mV);
        addView(im2, lpIm2);

        ImageView im8 = imNum(68, bgNum);
        LayoutParams lpIm8 = new LayoutParams(wNum, wNum);
        lpIm8.addRule(CENTER_IN_PARENT);
        lpIm8.addRule(BELOW, im5.getId());
        lpIm8.setMargins(mH, mV, mH, mV);
        addView(im8, lpIm8);

        ImageView im0 = imNum(60, bgNum);
        LayoutParams lpIm0 = new LayoutParams(wNum, wNum);
        lpIm0.addRule(CENTER_HORIZONTAL);
        lpIm0.addRule(BELOW, im8.getId());
        addView(im0, lpIm0);

        ImageView im1 = imNum(61, bgNum);
        LayoutParams lpIm1 = new LayoutParams(wNum, wNum);
        lpIm1.addRule(ALIGN_TOP, im2.getId());
        lpIm1.addRule(LEFT_OF, im2.getId());
        addView(im1, lpIm1);

        ImageView im3 = imNum(63, bgNum);
        LayoutParams lpIm3 = new LayoutParams(wNum, wNum);
        lpIm3.addRule(ALIGN_TOP, im2.getId());
        lpIm3.addRule(RIGHT_OF, im2.getId());
        addView(im3, lpIm3);

        ImageView im4 = imNum(64, bgNum);
        LayoutParams lpIm4 = new LayoutParams(wNum, wNum);
        // Takes its row from the 5 button but its column from the 2 button, so the middle row
        // lines up under the top row.
        lpIm4.addRule(ALIGN_TOP, im5.getId());
        lpIm4.addRule(LEFT_OF, im2.getId());
        addView(im4, lpIm4);

        ImageView im6 = imNum(66, bgNum);
        LayoutParams lpIm6 = new LayoutParams(wNum, wNum);
        lpIm6.addRule(ALIGN_TOP, im5.getId());
        lpIm6.addRule(RIGHT_OF, im2.getId());
        addView(im6, lpIm6);

        ImageView im7 = imNum(67, bgNum);
        LayoutParams lpIm7 = new LayoutParams(wNum, wNum);
        lpIm7.addRule(ALIGN_TOP, im8.getId());
        lpIm7.addRule(LEFT_OF, im8.getId());
        addView(im7, lpIm7);

        ImageView im9 = imNum(69, bgNum);
        LayoutParams lpIm9 = new LayoutParams(wNum, wNum);
        lpIm9.addRule(ALIGN_TOP, im8.getId());
        lpIm9.addRule(RIGHT_OF, im8.getId());
        addView(im9, lpIm9);

        tvCancel = new TextView(getContext());
        tvCancel.setOnClickListener(this);
        tvCancel.setGravity(Gravity.CENTER_HORIZONTAL);
        tvCancel.setBackgroundResource(R.drawable.sel_tran);
        tvCancel.setId(70);
        tvCancel.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/roboto_regular.otf"));
        tvCancel.setText("Cancel");
        tvCancel.setTextColor(Color.WHITE);
        tvCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tvCancel.setPadding(0,mV/2,0,mV/2);
        LayoutParams lpTvCancel = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Aligning both edges to the 9 button gives the label that column's width, and its bottom
        // sits level with the 0 button.
        lpTvCancel.addRule(ALIGN_RIGHT, im9.getId());
        lpTvCancel.addRule(ALIGN_LEFT, im9.getId());
        lpTvCancel.addRule(ALIGN_BOTTOM, im0.getId());
        addView(tvCancel, lpTvCancel);

        ImageView imgLock = new ImageView(getContext());
        imgLock.setId(71);
        imgLock.setImageResource(R.drawable.ic_lock_while);
        // At a 216 px button the lock icon is 216*16/33 = 104 px square, one button height below
        // the top.
        LayoutParams lpImgLock = new LayoutParams(wNum*16/33, wNum*16/33);
        lpImgLock.addRule(CENTER_HORIZONTAL);
        lpImgLock.setMargins(0, wNum, 0, 0);
        addView(imgLock, lpImgLock);

        // Prompt block fills the space between the lock icon and the top keypad row; the thin
        // centered viTrans splits it into the prompt above and the dots below.
        RelativeLayout vPassText = new RelativeLayout(getContext());
        LayoutParams lpViPassT = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lpViPassT.addRule(CENTER_VERTICAL);
        lpViPassT.addRule(ABOVE, im2.getId());
        lpViPassT.addRule(BELOW, imgLock.getId());
        addView(vPassText, lpViPassT);

        View viTrans = new View(getContext());
        viTrans.setId(72);
        RelativeLayout.LayoutParams lpViT = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, mV/2);
        lpViT.addRule(CENTER_VERTICAL);
        vPassText.addView(viTrans, lpViT);

        TextView tvEnterPass = new TextView(getContext());
        tvEnterPass.setTypeface(Typeface.createFromAsset(getResources().getAssets(),"fonts/roboto_regular.otf"));
        tvEnterPass.setText("Enter Passcode");
        tvEnterPass.setTextColor(Color.WHITE);
        tvEnterPass.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        RelativeLayout.LayoutParams lpTvEpass = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpTvEpass.addRule(CENTER_HORIZONTAL);
        lpTvEpass.addRule(ABOVE, viTrans.getId());
        vPassText.addView(tvEnterPass, lpTvEpass);

        int dotSize = (int) ((3.5f*getResources().getDisplayMetrics().widthPixels)/100);
        int dotGap = (int) ((6.3f*getResources().getDisplayMetrics().widthPixels)/100);

        View viTrans2 = new View(getContext());
        viTrans2.setId(73);
        // Spacer one dotGap wide, which becomes the gap between the two inner dots.
        RelativeLayout.LayoutParams lpViT2 = new RelativeLayout.LayoutParams(dotGap, dotGap);
        lpViT2.addRule(CENTER_HORIZONTAL);
        lpViT2.addRule(BELOW, viTrans.getId());
        vPassText.addView(viTrans2, lpViT2);

        // Dot i turns filled once i + 1 digits have been typed.
        vPass = new View[4];

        // The inner dots get ids because the outer dots are placed relative to them; this left
        // margin of dotGap spaces the leftmost dot from it.
        vPass[1] = new View(getContext());
        vPass[1].setBackgroundResource(R.drawable.bg_pass_not);
        vPass[1].setId(74);
        LayoutParams lp1 = new LayoutParams(dotSize, dotSize);
        lp1.addRule(BELOW, viTrans.getId());
        lp1.addRule(LEFT_OF, viTrans2.getId());
        lp1.setMargins(dotGap, 0, 0, 0);
        vPassText.addView(vPass[1], lp1);

        vPass[0] = new View(getContext());
        vPass[0].setBackgroundResource(R.drawable.bg_pass_not);
        LayoutParams lp0 = new LayoutParams(dotSize, dotSize);
        lp0.addRule(BELOW, viTrans.getId());
        lp0.addRule(LEFT_OF, vPass[1].getId());
        vPassText.addView(vPass[0], lp0);

        vPass[2] = new View(getContext());
        vPass[2].setBackgroundResource(R.drawable.bg_pass_not);
        vPass[2].setId(75);
        LayoutParams lp2 = new LayoutParams(dotSize, dotSize);
        lp2.addRule(BELOW, viTrans.getId());
        lp2.addRule(RIGHT_OF, viTrans2.getId());
        lp2.setMargins(0, 0, dotGap, 0);
        // The right margin of dotGap on this dot spaces the rightmost dot from it.
        vPassText.addView(vPass[2], lp2);

        vPass[3] = new View(getContext());
        vPass[3].setBackgroundResource(R.drawable.bg_pass_not);
        LayoutParams lp3 = new LayoutParams(dotSize, dotSize);
        lp3.addRule(BELOW, viTrans.getId());
        lp3.addRule(RIGHT_OF, vPass[2].getId());
        vPassText.addView(vPass[3], lp3);
    }

    private ImageView imNum(int id, Bitmap bgNum) {

        Bitmap bm = null;
        // Paths containing "icon" are read from the app assets, any other path from the file
        // system.
        String path = arr.get(id-60);
        if (path.contains("icon")){
            bm = OtherUntil.getBitmapFromAsset(getContext(), path);
        }
        else {
            bm = BitmapFactory.decodeFile(path);
        }
        // Merges the button image with the shared mask bitmap read once in init.
        bm = OtherUntil.combineImages(bm, bgNum);

        ImageView imgNum = new ImageView(getContext());


        // When the show-number setting is on, the digit glyph is drawn as the image over the
        // background; otherwise the button shows only its background.
        if (MyShare.getShowNum(getContext())){
            switch (id){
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

        // The pressed state is added before the empty catch-all state, since the first matching
        // state wins and an empty set matches everything; pressing shows the press drawable, and
        // releasing fades back over 400 ms.
        StateListDrawable selectorDrawable = new StateListDrawable();
        selectorDrawable.setExitFadeDuration(400);
        selectorDrawable.addState(new int[]{android.R.attr.state_pressed}, getResources().getDrawable(R.drawable.bg_num_phone_press));
        selectorDrawable.addState(new int[]{}, new BitmapDrawable(getResources(), bm));
        imgNum.setBackground(selectorDrawable);
        imgNum.setOnClickListener(this);
        return  imgNum;
    }

    @Override
    public void onClick(View v) {
        // Only the digit buttons and the Cancel label use this listener, so id 70 is the label and
        // every other id is a digit.
        int id = v.getId();
        switch (id){
            case 70:{
                if (pass.length() == 0){
                    if (passResult != null) passResult.onCancel();
                }
                else {
                    // With digits typed the label reads Delete and removes only the last one.
                    pass.delete(pass.length()-1, pass.length());
                }
                break;
            }

            default:{
                pass.append(id-60);
                break;
            }
        }
        // Runs after both cancel and digit taps so the label and dots always match the buffer.
        update();
    }

    private void update() {
            if (pass.length() == 0){
                tvCancel.setText("Cancel");
            }
            else {
                tvCancel.setText("Delete");
            }

        for (int i = 0; i < vPass.length; i++) {
            if (i < pass.length()){
                vPass[i].setBackgroundResource(R.drawable.bg_pass_ok);
            }else {
                vPass[i].setBackgroundResource(R.drawable.bg_pass_not);
            }
        }
            // A check is made only at exactly four digits, and both outcomes reset, so taps never
            // grow the entry beyond four.
            if (pass.length() == 4){
                if (pass.toString().equals(MyShare.getPass(getContext()))){
                    // The entry is cleared before onDone, so the listener sees an empty keypad.
                    reset();
                    if (passResult != null) passResult.onDone();
                }
                else {
                    reset();
                    Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);

                    if (vibrator != null && vibrator.hasVibrator()){
                        long[] pattern = {0, 100, 100, 200, 100, 100};   // OFF/ON/OFF/ON...
                        // A repeat index of -1 plays the pattern once.
                        vibrator.vibrate(pattern, -1);
                    }

                    // The lock icon is found by the id 71 given to it in init.
                    YoYo.with(Techniques.Shake)
                            .duration(500)
                            .repeat(1)
                            .playOn(findViewById(71));
                    for (View v: vPass){
                        YoYo.with(Techniques.Shake)
                                .duration(500)
                                .repeat(1)
                                .playOn(v);
                    }

                }
            }
    }

    /**
     * Clearing and then redrawing restores the Cancel label and all empty dots; callers can use it
     * to discard a partial entry.
     */
    public void reset(){
        pass.delete(0, pass.length());
        update();
    }

    /**
     * Returning true consumes every touch that reaches the layout itself, so taps between buttons
     * do not pass through to views beneath.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
