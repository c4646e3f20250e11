/*
 * Draws a circular passcode keypad that fills the screen and checks a four-digit code against the
 * stored one. init builds every child view: ten image keys, a Cancel/Delete label, a lock icon, a
 * prompt and four progress dots. Each key is a photo blended with a mask bitmap, optionally with a
 * digit image on top. The keys and the label send clicks to onClick, which edits the shared pass
 * buffer and then calls update to redraw. When four digits are in, update either reports success
 * through PassResult.onDone or vibrates and shakes the icon and dots. Views find each other by the
 * fixed ids 60 to 75, so those numbers must stay unique.
 */
package com.zalvabex.macstyle.maclock.custom.lock.tam;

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

public class PassTam extends RelativeLayout implements View.OnClickListener {
    /**
     * Four dot views, filled left to right; dot i is lit while pass holds more than i digits.
     */
    private View[] vPass;
    /**
     * Digits entered so far. update empties it as soon as it reaches four, so it never holds more
     * than four and vPass is never indexed past its end.
     */
    private StringBuilder pass;
    private PassResult passResult;
    private TextView tvCancel;
    /**
     * Image sources for keys 0 to 9 in order, refilled from MyShare on each init. imNum indexes it
     * by id - 60, so it needs at least ten entries or get throws IndexOutOfBoundsException.
     */
    private ArrayList<String> arr;

    /**
     * Every constructor calls init, so the keypad exists as soon as the view is created.
     */
    public PassTam(Context context) {
        super(context);
        init();
    }

    public PassTam(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PassTam(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setPassResult(PassResult passResult) {
        this.passResult = passResult;
    }

    /**
     * Returning true consumes any touch that reaches the panel itself, so taps on empty space do
     * not reach views underneath. Keys and the label still get their own touches first.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * Removing old children, clearing arr and creating a new pass make a repeated call replace the
     * views and discard any partial entry instead of adding duplicates.
     */
    public void init() {
        removeAllViews();
        if (arr == null)
            arr = new ArrayList<>();
        else
            arr.clear();
        arr.addAll(MyShare.getArrPhoto(getContext()));
        // One mask bitmap is shared by all ten keys and blended into each photo.
        Bitmap bgNum = OtherUntil.getBitmapFromAsset(getContext(), MyShare.getMaskPath(getContext()));
        pass = new StringBuilder();
        // A key is a fifth of the screen width and the ring radius is 13/8 of that. On a
        // 1080-pixel-wide screen this gives 216 and 351.
        int width = getResources().getDisplayMetrics().widthPixels / 5;
        int ringRadius = width * 13 / 8;
        int x = getResources().getDisplayMetrics().widthPixels / 2;
        int y = getResources().getDisplayMetrics().heightPixels / 2;
        ImageView imageView = imNum(60, bgNum);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, width);
        // Key 0 sits at the centre point, with its top edge on the horizontal midline.
        layoutParams.setMargins(x - width / 2, y, 0, 0);
        addView(imageView, layoutParams);
        // Keys 1 to 9 run clockwise round a circle, starting at the top, 40 degrees apart. sin
        // gives the sideways offset, cos the upward one, and width / 2 centres each key on its
        // point. With width 216 and radius 351, key 1 (q 0) gets left 432 and top y - 351, while
        // key 3 (q 2, 80 degrees) gets left 777 and top y - 61.
        for (int q = 0; q < 9; ++q) {
            ImageView im = imNum(61 + q, bgNum);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, width);
            lp.setMargins((int) (x + ringRadius * Math.sin(Math.toRadians(q * 40)) - width / 2),
                    (int) (y - ringRadius * Math.cos(Math.toRadians(q * 40))), 0, 0);
            addView(im, lp);
        }

        tvCancel = new TextView(getContext());
        tvCancel.setOnClickListener(this);
        tvCancel.setGravity(Gravity.CENTER_HORIZONTAL);
        // onClick checks for id 70 to tell this label apart from a key.
        tvCancel.setId(70);
        tvCancel.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/roboto_regular.otf"));
        tvCancel.setText("Cancel");
        tvCancel.setTextColor(Color.WHITE);
        tvCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tvCancel.setPadding(0, width / 4, 0, width / 4);
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The label is anchored to key 5 (id 65), which sits low on the right of the ring, so the
        // label appears just below and right of that key.
        layoutParams1.addRule(RelativeLayout.RIGHT_OF, 65);
        layoutParams1.addRule(RelativeLayout.BELOW, 65);
        addView(tvCancel, layoutParams1);

        ImageView imageView1 = new ImageView(getContext());
        // update finds this icon by id 71 to shake it after a wrong code.
        imageView1.setId(71);
        imageView1.setImageResource(R.drawable.ic_lock_while);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(width * 16 / 33, width * 16 / 33);
        layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams2.setMargins(0, width * 2 / 3, 0, 0);
        addView(imageView1, layoutParams2);

        // This row holds the prompt above the thin spacer vRe and the dots below it.
        RelativeLayout rePass = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, width * 3 / 2);
        layoutParams5.addRule(CENTER_VERTICAL);
        layoutParams5.addRule(BELOW, imageView1.getId());
        addView(rePass, layoutParams5);

        View vRe = new View(getContext());
        vRe.setId(72);
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, width / 8);
        layoutParams3.addRule(CENTER_VERTICAL);
        rePass.addView(vRe, layoutParams3);

        TextView textView = new TextView(getContext());
        textView.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/roboto_regular.otf"));
        textView.setText("Enter Passcode");
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams4.addRule(CENTER_HORIZONTAL);
        layoutParams4.addRule(ABOVE, vRe.getId());
        rePass.addView(textView, layoutParams4);

        // On a 1080-pixel-wide screen each dot is 37 pixels and the gap is 68.
        int vSize = (int) (getResources().getDisplayMetrics().widthPixels * 3.5f / 100);
        int dotGap = (int) (getResources().getDisplayMetrics().widthPixels * 6.3f / 100);

        // An invisible dotGap-sized square, centred under vRe. The two inner dots attach to its
        // sides, which leaves a gap in the middle of the row.
        View v2 = new View(getContext());
        v2.setId(73);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(dotGap, dotGap);

        params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params2.addRule(RelativeLayout.BELOW, vRe.getId());
        rePass.addView(v2, params2);


        // Only vPass[1] and vPass[2] get ids, because they are the anchors for the outer dots.
        // vPass[1] must have its id before vPass[0]'s LEFT_OF rule reads it.
        vPass = new View[4];
        vPass[1] = new View(getContext());
        vPass[1].setBackgroundResource(R.drawable.bg_pass_not);
        vPass[1].setId(74);
        RelativeLayout.LayoutParams params22 = new RelativeLayout.LayoutParams(vSize, vSize);
        params22.addRule(RelativeLayout.BELOW, vRe.getId());
        params22.addRule(RelativeLayout.LEFT_OF, v2.getId());
        params22.setMargins(dotGap, 0, 0, 0);
        rePass.addView(vPass[1], params22);

        vPass[0] = new View(getContext());
        vPass[0].setBackgroundResource(R.drawable.bg_pass_not);

        RelativeLayout.LayoutParams params222 = new RelativeLayout.LayoutParams(vSize, vSize);
        params222.addRule(RelativeLayout.BELOW, vRe.getId());
        params222.addRule(RelativeLayout.LEFT_OF, vPass[1].getId());
        rePass.addView(vPass[0], params222);

        vPass[2] = new View(getContext());
        vPass[2].setBackgroundResource(R.drawable.bg_pass_not);
        vPass[2].setId(75);
        RelativeLayout.LayoutParams params23 = new RelativeLayout.LayoutParams(vSize, vSize);
        params23.addRule(RelativeLayout.BELOW, vRe.getId());
        params23.addRule(RelativeLayout.RIGHT_OF, v2.getId());
        params23.setMargins(0, 0, dotGap, 0);
        rePass.addView(vPass[2], params23);

        vPass[3] = new View(getContext());
        vPass[3].setBackgroundResource(R.drawable.bg_pass_not);
        RelativeLayout.LayoutParams params224 = new RelativeLayout.LayoutParams(vSize, vSize);
        params224.addRule(RelativeLayout.BELOW, vRe.getId());
        params224.addRule(RelativeLayout.RIGHT_OF, vPass[2].getId());
        rePass.addView(vPass[3], params224);
    }

    /**
     * Builds the key with this id (60-69). Its resting background is the matching photo from arr
     * composited with the style bitmap, and a pressed-state drawable is shown while it is touched.
     */
    private ImageView imNum(int id, Bitmap bgNum) {
        // Paths containing "icon" are loaded from the app's assets; any other path is decoded as a
        // file. The result is then blended with the mask.
        String path = arr.get(id - 60);
        Bitmap bitmap;
        if (path.contains("icon"))
            bitmap = OtherUntil.getBitmapFromAsset(getContext(), path);
        else
            bitmap = BitmapFactory.decodeFile(path);
        bitmap = OtherUntil.combineImages(bitmap, bgNum);
        ImageView imageView = new ImageView(getContext());
        // With show-number on, the digit image is drawn over the background set below; otherwise
        // the key shows only its photo.
        if (MyShare.getShowNum(getContext()))
            switch (id) {
                case 60:
                    imageView.setImageResource(R.drawable.num0);
                    break;
                case 61:
                    imageView.setImageResource(R.drawable.num1);
                    break;
                case 62:
                    imageView.setImageResource(R.drawable.num2);
                    break;
                case 63:
                    imageView.setImageResource(R.drawable.num3);
                    break;
                case 64:
                    imageView.setImageResource(R.drawable.num4);
                    break;
                case 65:
                    imageView.setImageResource(R.drawable.num5);
                    break;
                case 66:
                    imageView.setImageResource(R.drawable.num6);
                    break;
                case 67:
                    imageView.setImageResource(R.drawable.num7);
                    break;
                case 68:
                    imageView.setImageResource(R.drawable.num8);
                    break;
                case 69:
                    imageView.setImageResource(R.drawable.num9);
                    break;
            }
        // The id encodes the digit, because onClick appends id - 60.
        imageView.setId(id);

        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.setExitFadeDuration(400);

        // The pressed entry must come before the empty state set. StateListDrawable uses the first
        // entry that matches, and an empty set matches every state. The exit fade eases the
        // pressed look out over 400 ms after release.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, getResources().getDrawable(R.drawable.bg_num_phone_press));

        stateListDrawable.addState(new int[]{}, new BitmapDrawable(getResources(), bitmap));

        imageView.setBackground(stateListDrawable);
        imageView.setOnClickListener(this);
        return imageView;
    }

    @Override
    public void onClick(View view) {
        // With nothing entered, the label cancels through the listener; otherwise it removes the
        // last digit.
        if (view.getId() == 70) {
            if (pass.length() == 0) {
                if (passResult != null)
                    passResult.onCancel();
            } else pass.delete(pass.length() - 1, pass.length());
        } else {
            // Any other clicked view is a key, so id 63 appends "3".
            pass.append(view.getId() - 60);
        }
        // update runs after every change so the label, the dots and the four-digit check stay in
        // step with pass.
        update();
    }

    private void update() {
        if (pass.length() == 0)
            tvCancel.setText("Cancel");
        else
            tvCancel.setText("Delete");
        // Dots with an index below the entry length are lit, the rest are cleared. For example,
        // after two digits dots 0 and 1 are lit.
        for (int i = 0; i < vPass.length; ++i) {
            if (i < pass.length())
                vPass[i].setBackgroundResource(R.drawable.bg_pass_ok);
            else
                vPass[i].setBackgroundResource(R.drawable.bg_pass_not);
        }
        // The check runs exactly when the fourth digit arrives. Both branches call reset first, so
        // the buffer is empty before onDone runs or the error feedback starts.
        if (pass.length() == 4) {
            if (pass.toString().equals(MyShare.getPass(getContext()))) {
                reset();
                if (passResult != null) {
                    passResult.onDone();
                }
            } else {
                reset();
                // The pattern vibrates for 400 ms in total, over 600 ms, and skips devices without
                // a vibrator.
                Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                if (v != null)
                    if (v.hasVibrator()) {
                        // Start without a delay
                        // Each element then alternates between vibrate, sleep, vibrate, sleep, ...
                        long[] pattern = {0, 100, 100, 200, 100, 100};
                        // The '-1' here means to vibrate once, as '-1' is out of bounds in the pattern array
                        v.vibrate(pattern, -1);
                    }
                // The lock icon is looked up by id 71, and it and each dot shake for 500 ms.
                YoYo.with(Techniques.Shake)
                        .duration(500)
                        .repeat(1)
                        .playOn(findViewById(71));
                for (View x : vPass) {
                    YoYo.with(Techniques.Shake)
                            .duration(500)
                            .repeat(1)
                            .playOn(x);
                }
            }
        }
    }

    /**
     * Clears the entry and redraws through update. With an empty buffer, update only restores the
     * Cancel label and the empty dots, so the call made from inside update goes no deeper.
     */
    public void reset() {
        pass.delete(0, pass.length());
        update();
    }
}
