/*
 * Builds a lock-screen passcode pad in code and checks a four-digit entry against the stored
 * passcode. init lays out an avatar, a name, a row of four dot indicators, a message line and
 * twelve image keys. Each key's click comes back to onClick, which routes by view id to digit
 * entry, deletion or cancel. The typed digits live in a shared StringBuilder that addNum, the
 * delete key and reset all change, and update redraws the dots from its length after each change.
 * Results go to the PassResult given to setPassResult, which must be set before a fourth digit or
 * a cancel, since both call it without a null check.
 */
package com.zalvabex.macstyle.maclock.custom.lock.mac;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvabex.macstyle.maclock.R;
import com.zalvabex.macstyle.maclock.custom.TextMedium;
import com.zalvabex.macstyle.maclock.inf.PassResult;
import com.zalvabex.macstyle.maclock.until.MyShare;
import com.zalvabex.macstyle.maclock.until.OtherUntil;

public class PassMacView extends RelativeLayout implements View.OnClickListener {
    /**
     * Digits typed so far, as characters. addNum clears it as soon as it reaches four, so between
     * taps it holds zero to three digits.
     */
    private StringBuilder pass;
    /**
     * Starts at 50, so the twelve keys get ids 50 to 61. These stay below the dot row's id 70 and
     * the 1000-range ids, so every id that a RelativeLayout rule refers to is distinct.
     */
    private int nextId = 50;
    private View[] dots;
    private TextMedium messageView;
    private PassResult passResult;

    public PassMacView(Context context) {
        super(context);
        // Allocated before init because init fills each of the four slots.
        dots = new View[4];
        init();
    }

    public PassMacView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dots = new View[4];
        init();
    }

    public PassMacView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dots = new View[4];
        init();
    }

    public void setPassResult(PassResult passResult) {
        this.passResult = passResult;
    }

    private void init() {
        pass = new StringBuilder();
        setBackgroundColor(Color.parseColor("#3C777777"));
        // Base unit for the whole layout. On a 1080-pixel-wide screen w is 270, so each key is 270
        // by 135, the avatar is 360 square, and the dot row is 121 high (270 * 9 / 20 = 121.5,
        // truncated).
        int w = getResources().getDisplayMetrics().widthPixels / 4;
        View vStatus = new View(getContext());
        // Top spacer; no view is placed against it.
        vStatus.setId(1000);
        // On a 1080-pixel-wide screen this gives a 63-pixel square spacer with a 15-pixel top
        // margin.
        int statusSize = getResources().getDisplayMetrics().widthPixels / 17;
        LayoutParams params = new LayoutParams(statusSize, statusSize);
        params.setMargins(0, statusSize / 4, 0, 0);
        params.addRule(CENTER_HORIZONTAL);
        addView(vStatus, params);

        ImageView imgAvatar = new ImageView(getContext());
        imgAvatar.setId(1001);
        String path = MyShare.getAvatar(getContext());
        boolean isNull = true;
        // decodeFile returns null for a missing or unreadable file. That case falls back to the
        // bundled icon, the same as an empty path.
        if (!path.isEmpty()) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                Bitmap bg = BitmapFactory.decodeResource(getResources(), R.drawable.ic_circle);
                imgAvatar.setImageBitmap(OtherUntil.combineImages(bitmap, bg));
                isNull = false;
            }
        }
        if (isNull) {
            imgAvatar.setImageResource(R.drawable.icon144_round);
        }
        int avatarSize = w * 4 / 3;
        LayoutParams params1 = new LayoutParams(avatarSize, avatarSize);
        params1.addRule(CENTER_HORIZONTAL);
        params1.setMargins(0, w, 0, 0);
        addView(imgAvatar, params1);


        TextView txtName = new TextView(getContext());
        txtName.setId(1002);
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/roboto_regular.otf");
        txtName.setTypeface(typeface);
        txtName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        txtName.setText(MyShare.getPhoneName(getContext()));
        txtName.setTextColor(MyShare.getColorTime(getContext()));
        LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params2.addRule(CENTER_HORIZONTAL);
        params2.addRule(RelativeLayout.BELOW, imgAvatar.getId());
        params2.setMargins(0, w / 20, 0, w / 20);
        addView(txtName, params2);

        LinearLayout linearLayout = new LinearLayout(getContext());
        // The id is needed so that messageView can be placed BELOW this row.
        linearLayout.setId(70);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setBackgroundResource(R.drawable.bg_ll_mac);
        LayoutParams params3 = new LayoutParams(LayoutParams.MATCH_PARENT, w * 9 / 20);
        params3.setMargins(w / 2, 0, w / 2, w / 8);
        params3.addRule(BELOW, txtName.getId());
        addView(linearLayout, params3);
        // With w = 270, each dot is 30 pixels and each side margin is 16 (270 / 8 = 33, then 33 /
        // 2 = 16).
        int dotSize = w / 9;
        int dotMargin = w / 8 / 2;
        for (int i = 0; i < 4; i++) {
            View view = new View(getContext());
            view.setBackgroundResource(R.drawable.bg_view_pass);
            LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(dotSize, dotSize);
            params4.setMargins(dotMargin, 0, dotMargin, 0);
            linearLayout.addView(view, params4);
            // Dots start hidden; update shows one per typed digit.
            view.setVisibility(GONE);
            dots[i] = view;
        }

        messageView = new TextMedium(getContext());
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageView.setTextColor(Color.parseColor("#333333"));
        LayoutParams params5 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params5.addRule(CENTER_HORIZONTAL);
        params5.addRule(BELOW, linearLayout.getId());
        addView(messageView, params5);

        // The 0 key is created first, so it gets id 50 and anchors the keypad. The bottom row sits
        // level with it, and each upper row is stacked above the right-hand key of the row below.
        ImageView imgView = initImage(R.drawable.nr_0);
        LayoutParams params0 = new LayoutParams(w, w / 2);
        params0.addRule(ALIGN_PARENT_BOTTOM);
        params0.addRule(CENTER_HORIZONTAL);
        params0.setMargins(0, 0, 0, w / 2);
        addView(imgView, params0);

        // The delete key gets id 51 and sits to the left of 0 on the bottom row.
        ImageView imgDelete = initImage(R.drawable.nr_back);
        LayoutParams paramsView1 = new LayoutParams(w, w / 2);
        paramsView1.addRule(ALIGN_TOP, imgView.getId());
        paramsView1.addRule(LEFT_OF, imgView.getId());
        addView(imgDelete, paramsView1);

        // The 7 8 9 row stacks above the 0 key. The 9 key (id 52) then anchors the row above.
        ImageView imgView3 = initImage(R.drawable.nr_9);
        LayoutParams paramsView2 = new LayoutParams(w, w / 2);
        paramsView2.addRule(ABOVE, imgView.getId());
        paramsView2.addRule(RIGHT_OF, imgView.getId());
        paramsView2.setMargins(0, w / 16, 0, 0);
        addView(imgView3, paramsView2);

        ImageView imgView4 = initImage(R.drawable.nr_8);
        LayoutParams paramsView3 = new LayoutParams(w, w / 2);
        paramsView3.addRule(ABOVE, imgView.getId());
        paramsView3.addRule(CENTER_HORIZONTAL);
        addView(imgView4, paramsView3);

        ImageView imgView5 = initImage(R.drawable.nr_7);
        LayoutParams paramsView4 = new LayoutParams(w, w / 2);
        paramsView4.addRule(ABOVE, imgView.getId());
        paramsView4.addRule(LEFT_OF, imgView.getId());
        addView(imgView5, paramsView4);

        // The 4 5 6 row stacks above the 9 key, and the 6 key (id 55) anchors the top row.
        ImageView imgView6 = initImage(R.drawable.nr_6);
        LayoutParams paramsView5 = new LayoutParams(w, w / 2);
        paramsView5.addRule(ABOVE, imgView3.getId());
        paramsView5.addRule(RIGHT_OF, imgView.getId());
        paramsView5.setMargins(0, w / 16, 0, 0);
        addView(imgView6, paramsView5);

        ImageView imgView7 = initImage(R.drawable.nr_5);
        LayoutParams paramsView6 = new LayoutParams(w, w / 2);
        paramsView6.addRule(ABOVE, imgView3.getId());
        paramsView6.addRule(CENTER_HORIZONTAL);
        addView(imgView7, paramsView6);

        ImageView imgView8 = initImage(R.drawable.nr_4);
        LayoutParams paramsView7 = new LayoutParams(w, w / 2);
        paramsView7.addRule(ABOVE, imgView3.getId());
        paramsView7.addRule(LEFT_OF, imgView.getId());
        addView(imgView8, paramsView7);

        // The 1 2 3 row sits above the 6 key, with ids 58 to 60.
        ImageView imgView9 = initImage(R.drawable.nr_3);
        LayoutParams paramsView8 = new LayoutParams(w, w / 2);
        paramsView8.addRule(ABOVE, imgView6.getId());
        paramsView8.addRule(RIGHT_OF, imgView.getId());
        paramsView8.setMargins(0, w / 4, 0, 0);
        addView(imgView9, paramsView8);

        ImageView imgView10 = initImage(R.drawable.nr_2);
        LayoutParams paramsView9 = new LayoutParams(w, w / 2);
        paramsView9.addRule(ABOVE, imgView6.getId());
        paramsView9.addRule(CENTER_HORIZONTAL);
        addView(imgView10, paramsView9);

        ImageView imgView11 = initImage(R.drawable.nr_1);
        LayoutParams paramsView10 = new LayoutParams(w, w / 2);
        paramsView10.addRule(ABOVE, imgView6.getId());
        paramsView10.addRule(LEFT_OF, imgView.getId());
        addView(imgView11, paramsView10);

        // The cancel key is created last, so it gets id 61. It sits to the right of 0.
        ImageView imgCancel = initImage(R.drawable.ic_back);
        imgCancel.setColorFilter(Color.BLACK);
        imgCancel.setPadding(w / 8, w / 8, w / 8, w / 8);
        LayoutParams paramsView11 = new LayoutParams(w, w / 2);
        paramsView11.addRule(ALIGN_TOP, imgView.getId());
        paramsView11.addRule(RIGHT_OF, imgView.getId());
        addView(imgCancel, paramsView11);
    }

    /**
     * Ids come from nextId, so creation order fixes the id of each key. The listener is attached
     * here for every key.
     */
    private ImageView initImage(int resId) {
        ImageView imageView = new ImageView(getContext());
        imageView.setBackgroundResource(R.drawable.sel_tran);
        imageView.setId(nextId);
        imageView.setImageResource(resId);
        imageView.setOnClickListener(this);
        nextId++;
        return imageView;
    }

    // Button ids are assigned sequentially from 50 by initImage, in creation order
    @Override
    public void onClick(View v) {
        // Routing relies only on the ids nextId handed out. Reordering the initImage calls in init
        // shifts every id and breaks this mapping.
        int id = v.getId();
        switch (id) {
            case 60:
                addNum(1);
                break;
            case 59:
                addNum(2);
                break;
            case 58:
                addNum(3);
                break;
            case 57:
                addNum(4);
                break;
            case 56:
                addNum(5);
                break;
            case 55:
                addNum(6);
                break;
            case 54:
                addNum(7);
                break;
            case 53:
                addNum(8);
                break;
            case 52:
                addNum(9);
                break;
            case 51:
                // Delete does nothing when no digits are entered. Otherwise it drops the last
                // digit and leaves the message as it is.
                if (pass.length() > 0) {
                    pass.delete(pass.length() - 1, pass.length());
                    update();
                }
                break;
            case 50:
                addNum(0);
                break;
            case 61:
                // Cancel clears the message and the entry before notifying the listener, so the
                // pad is blank if it is shown again.
                messageView.setText("");
                reset();
                update();
                passResult.onCancel();
                break;
            default:
                break;
        }
    }

    private void addNum(int pNumber) {
        // This guard never blocks a tap in practice, because the check below clears the entry on
        // reaching four.
        if (pass.length() < 4) {
            pass.append(pNumber);
            messageView.setText("");
        }
        if (pass.length() == 4) {
            // The entry is compared as text: taps 1, 2, 3, 4 give "1234". Only a stored passcode
            // string equal to that text matches.
            if (pass.toString().equals(MyShare.getPass(getContext()))) {
                passResult.onDone();
            } else {
                messageView.setText("Incorrect password please try again");
                Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                if (v != null) {
                    if (v.hasVibrator()) {
                        // Values alternate between off time and on time in milliseconds, starting
                        // with no delay. This gives four short pulses, and -1 plays the pattern
                        // once without repeating.
                        long[] pattern = {0, 100, 100, 100, 200, 100, 100, 100};
                        v.vibrate(pattern, -1);
                    }
                }
            }
            // The entry is cleared on both outcomes so the next tap starts a new attempt. The
            // error message stays until the next digit is appended.
            reset();
        }
        // Runs on every digit tap, so the dots always match the entry length after a reset.
        update();
    }

    private void update() {
        for (int i = 0; i < 4; i++) {
            // For example, a length of 2 shows dots 0 and 1 and hides dots 2 and 3.
            if (i < pass.length()) {
                dots[i].setVisibility(VISIBLE);
            } else {
                dots[i].setVisibility(GONE);
            }
        }
    }

    /**
     * Clears the entry and refreshes the dots but leaves the message; resetText is the separate
     * call for the message.
     */
    public void reset() {
        pass.delete(0, pass.length());
        update();
    }

    public void resetText() {
        messageView.setText("");
    }
}
