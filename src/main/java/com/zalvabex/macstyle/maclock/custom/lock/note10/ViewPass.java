/*
 * A four-digit passcode keypad built entirely in code. init lays out thirteen image keys, a row of
 * four dots and a label, and every key sends its tap to onClick, which acts on the key's view id.
 * Digits collect in pass, and update mirrors them into the visible dots and the OK key's alpha.
 * status picks the flow: 0 checks the stored code, 1 takes a new code twice and saves it, 2 checks
 * the stored code before taking a new one, and any other value checks it and then stores an empty
 * string. Results go out through the PassResult given to setPassResult, and the stored code is
 * read and written through MyShare.
 */
package com.zalvabex.macstyle.maclock.custom.lock.note10;

import android.content.Context;
import android.graphics.Color;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalvabex.macstyle.maclock.R;
import com.zalvabex.macstyle.maclock.custom.TextMedium;
import com.zalvabex.macstyle.maclock.inf.PassResult;
import com.zalvabex.macstyle.maclock.until.MyShare;

public class ViewPass extends RelativeLayout implements View.OnClickListener {
    /**
     * Digits typed so far, in order. It never holds more than four, because addNum is the only
     * place that appends and it stops at four.
     */
    private StringBuilder pass;
    /**
     * One dot per digit slot. Each constructor creates the array before init, which fills all four
     * entries.
     */
    private View[] dots;
    /**
     * Its initializer runs right after super() and before init, so the first key created gets id
     * 50.
     */
    private int nextId = 50;
    private PassResult passResult;
    /**
     * Read by onClick, addNum and setStatus. Changing it does not clear pass or firstEntry.
     */
    private int status = 0;
    private TextMedium tv;
    private String firstEntry;
    private ImageView imOk;

    public void setPassResult(PassResult passResult) {
        this.passResult = passResult;
    }

    /**
     * Sets the mode and its prompt. In mode 2 the prompt text also decides the phase in onClick,
     * so calling this puts mode 2 back at checking the stored code.
     */
    public void setStatus(int status) {
        this.status = status;
        if (tv != null) {
            if (status == 1) {
                tv.setText("Enter new passcode");
            } else if (status == 2 || status == 3) {
                tv.setText("Enter passcode");
            } else {
                tv.setText("");
            }
        }
    }

    public ViewPass(Context context) {
        super(context);
        dots = new View[4];
        init();
    }

    public ViewPass(Context context, AttributeSet attrs) {
        super(context, attrs);
        dots = new View[4];
        init();
    }

    public ViewPass(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dots = new View[4];
        init();
    }

    /**
     * Every size comes from the screen width. w is a quarter of it, and each key is w wide by w/2
     * tall; on a 1080-pixel screen w is 270, keys are 270 by 135 and padding is 33. Keys are
     * placed bottom-up with RelativeLayout rules, so each anchor must already be created, with its
     * id, before a later key reads it through getId().
     */
    private void init() {
        pass = new StringBuilder();
        setBackgroundColor(Color.parseColor("#3C777777"));
        int w = getResources().getDisplayMetrics().widthPixels / 4;
        int padding = w / 8;
        View view = new View(getContext());
        // Ids 1000 here and 70 for the dot row lie outside the 50 to 62 range given to keys, so no
        // two siblings share an id that a layout rule names.
        view.setId(1000);
        view.setBackgroundResource(R.drawable.fonts_camera);
        // A square a seventeenth of the screen width, 63 pixels at 1080, centered at the top with
        // a quarter of its size as top margin.
        int cw = getResources().getDisplayMetrics().widthPixels / 17;
        RelativeLayout.LayoutParams rl = new LayoutParams(cw, cw);
        rl.setMargins(0, cw / 4, 0, 0);
        rl.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(view, rl);

        ImageView back = initImage(R.drawable.ic_back);
        back.setPadding(padding, padding, padding, padding);
        rl = new LayoutParams(w, w / 2);
        rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // back sits bottom-right with a right margin of w/2. Three w-wide columns then cover 0.5w
        // to 3.5w, leaving w/2 on each side when the view spans the screen.
        rl.setMargins(0, w / 16, w / 2, w / 4);
        addView(back, rl);

        imOk = initImage(R.drawable.nr_ok);
        rl = new LayoutParams(w, w / 2);
        // OK stacks on back and shares its right edge, forming the right column. Its top margin of
        // w/16 (16 pixels at w 270) spaces the row above, because RelativeLayout subtracts an
        // anchor's top margin when placing a view ABOVE it.
        rl.addRule(RelativeLayout.ABOVE, back.getId());
        rl.addRule(RelativeLayout.ALIGN_RIGHT, back.getId());
        rl.setMargins(0, w / 16, 0, 0);
        addView(imOk, rl);

        // zero and delete sit above back, not above OK, so their bottoms line up with OK's;
        // LEFT_OF puts them in the middle and left columns.
        ImageView zero = initImage(R.drawable.nr_0);
        rl = new LayoutParams(w, w / 2);
        rl.addRule(RelativeLayout.ABOVE, back.getId());
        rl.addRule(RelativeLayout.LEFT_OF, imOk.getId());
        addView(zero, rl);

        ImageView delete = initImage(R.drawable.nr_back);
        rl = new LayoutParams(w, w / 2);
        rl.addRule(RelativeLayout.ABOVE, back.getId());
        rl.addRule(RelativeLayout.LEFT_OF, zero.getId());
        addView(delete, rl);

        // Each higher row follows the same pattern: its right key anchors above the right key of
        // the row below, and the other two anchor above that same key, then left of OK or zero.
        ImageView nine = initImage(R.drawable.nr_9);
        rl = new LayoutParams(w, w / 2);
        rl.addRule(RelativeLayout.ABOVE, imOk.getId());
        rl.addRule(RelativeLayout.ALIGN_RIGHT, back.getId());
        rl.setMargins(0, w / 16, 0, 0);
        addView(nine, rl);

        ImageView eight = initImage(R.drawable.nr_8);
        rl = new LayoutParams(w, w / 2);
        rl.addRule(RelativeLayout.ABOVE, imOk.getId());
        rl.addRule(RelativeLayout.LEFT_OF, imOk.getId());
        addView(eight, rl);

        ImageView seven = initImage(R.drawable.nr_7);
        rl = new LayoutParams(w, w / 2);
        rl.addRule(RelativeLayout.ABOVE, imOk.getId());
        rl.addRule(RelativeLayout.LEFT_OF, zero.getId());
        addView(seven, rl);

        ImageView six = initImage(R.drawable.nr_6);
        rl = new LayoutParams(w, w / 2);
        rl.addRule(RelativeLayout.ABOVE, nine.getId());
        rl.addRule(RelativeLayout.ALIGN_RIGHT, back.getId());
        rl.setMargins(0, w / 16, 0, 0);
        addView(six, rl);

        ImageView five = initImage(R.drawable.nr_5);
        rl = new LayoutParams(w, w / 2);
        rl.addRule(RelativeLayout.ABOVE, nine.getId());
        rl.addRule(RelativeLayout.LEFT_OF, imOk.getId());
        addView(five, rl);

        ImageView four = initImage(R.drawable.nr_4);
        rl = new LayoutParams(w, w / 2);
        rl.addRule(RelativeLayout.ABOVE, nine.getId());
        rl.addRule(RelativeLayout.LEFT_OF, zero.getId());
        addView(four, rl);

        ImageView three = initImage(R.drawable.nr_3);
        rl = new LayoutParams(w, w / 2);
        rl.addRule(RelativeLayout.ABOVE, six.getId());
        rl.addRule(RelativeLayout.ALIGN_RIGHT, back.getId());
        // The top row's right key has the larger margin, w/4 (67 pixels at w 270), which becomes
        // the gap under the dot row anchored above it.
        rl.setMargins(0, w / 4, 0, 0);
        addView(three, rl);

        ImageView two = initImage(R.drawable.nr_2);
        rl = new LayoutParams(w, w / 2);
        rl.addRule(RelativeLayout.ABOVE, six.getId());
        rl.addRule(RelativeLayout.LEFT_OF, imOk.getId());
        addView(two, rl);

        ImageView one = initImage(R.drawable.nr_1);
        rl = new LayoutParams(w, w / 2);
        rl.addRule(RelativeLayout.ABOVE, six.getId());
        rl.addRule(RelativeLayout.LEFT_OF, zero.getId());
        addView(one, rl);

        LinearLayout ll = new LinearLayout(getContext());
        ll.setId(70);
        ll.setGravity(Gravity.CENTER);
        ll.setBackgroundResource(R.drawable.bg_ll);
        rl = new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, w / 2);
        rl.setMargins(padding, padding, padding, 0);
        rl.addRule(RelativeLayout.ABOVE, three.getId());
        addView(ll, rl);

        // Dots start GONE and update shows them left to right. A GONE child takes no space, so the
        // centered row keeps the visible dots centered.
        for (int i = 0; i < 4; i++) {
            View dot = new View(getContext());
            dot.setBackgroundResource(R.drawable.bg_view_pass);
            // At w 270 each dot is 30 by 30 pixels with 16-pixel side margins.
            int wd = w / 9;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(wd, wd);
            lp.setMargins(w / 16, 0, w / 16, 0);
            ll.addView(dot, lp);
            dot.setVisibility(GONE);
            dots[i] = dot;
        }

        tv = new TextMedium(getContext());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(Color.parseColor("#333333"));
        rl = new LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rl.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rl.addRule(RelativeLayout.ABOVE, ll.getId());
        addView(tv, rl);
        // status still holds its initial 0 while a constructor runs init, so this picks the empty
        // label; setStatus sets the real prompt later.
        if (status == 1) {
            tv.setText("Enter new passcode");
        } else if (status == 2 || status == 3) {
            tv.setText("Enter passcode");
        } else {
            tv.setText("");
        }

        imOk.setAlpha(0.3f);
    }

    /**
     * Every key gets the same selector background and this view as its click listener, so all key
     * taps arrive in onClick.
     */
    private ImageView initImage(int res) {
        ImageView im = new ImageView(getContext());
        im.setBackgroundResource(R.drawable.sel_tran);
        // Click handling depends on these ids: nextId starts at 50 and rises once per call, so the
        // order of initImage calls in init fixes each key's id. back=50, imOk=51, zero=52,
        // delete=53, nine=54 down to one=62. Adding, removing or reordering a call shifts every
        // later id and breaks the onClick switch.
        im.setId(nextId);
        im.setImageResource(res);
        im.setOnClickListener(this);
        nextId++;
        return im;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back key: clears the label and digits, then reports cancel. firstEntry and status
            // are left unchanged.
            case 50:
                tv.setText("");
                reset();
                update();
                passResult.onCancel();
                break;
            case 51:
                // OK acts only on a full four digits; with fewer it does nothing, and update keeps
                // it dimmed to show that.
                if (pass.length() == 4) {
                    if (status == 0) {
                        if (pass.toString().equals(MyShare.getPass(getContext()))) {
                            passResult.onDone();
                        } else {
                            tv.setText("Incorrect password please try again");
                        }
                    } else if (status == 1) {
                        // firstEntry holds the first entry of a new code until a matching second
                        // entry is saved. A mismatch leaves firstEntry set, so the next entry is
                        // compared against the same first entry.
                        if (firstEntry == null) {
                            firstEntry = pass.toString();
                            tv.setText("Confirm your passcode");
                        } else {
                            if (firstEntry.equals(pass.toString())) {
                                MyShare.putPass(getContext(), firstEntry);
                                passResult.onDone();
                            } else {
                                Toast.makeText(getContext(), "Incorrect password please try again", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else if (status == 2) {
                        // Mode 2 uses the label as its phase. While it reads exactly Enter
                        // passcode, the entry is checked against the stored code, and success
                        // changes the label so the next full entry takes the new-code path.
                        // Editing these literal strings changes that switch.
                        if (tv.getText().toString().equals("Enter passcode")) {
                            if (pass.toString().equals(MyShare.getPass(getContext()))) {
                                tv.setText("Enter new passcode");
                            } else {
                                Toast.makeText(getContext(), "Incorrect password please try again", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (firstEntry == null) {
                                firstEntry = pass.toString();
                                tv.setText("Confirm your passcode");
                            } else {
                                if (firstEntry.equals(pass.toString())) {
                                    MyShare.putPass(getContext(), firstEntry);
                                    passResult.onDone();
                                } else {
                                    Toast.makeText(getContext(), "Incorrect password please try again", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    } else {
                        // Any status other than 0, 1 or 2 checks the stored code, then overwrites
                        // it with an empty string before reporting done.
                        if (pass.toString().equals(MyShare.getPass(getContext()))) {
                            MyShare.putPass(getContext(), "");
                            passResult.onDone();
                        } else {
                            Toast.makeText(getContext(), "Incorrect password please try again", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Every full-length OK clears the digits afterwards, whether it succeeded,
                    // failed or moved on to confirmation, so the next entry starts with no dots.
                    reset();
                    update();
                }
                break;
            case 52:
                addNum(0);
                break;
            case 53:
                // Removes only the last digit; with no digits it does nothing.
                if (pass.length() > 0) {
                    pass.delete(pass.length() - 1, pass.length());
                    update();
                }
                break;
            // Ids 54 to 62 map to 9 down to 1 because init creates those keys in that order.
            case 54:
                addNum(9);
                break;
            case 55:
                addNum(8);
                break;
            case 56:
                addNum(7);
                break;
            case 57:
                addNum(6);
                break;
            case 58:
                addNum(5);
                break;
            case 59:
                addNum(4);
                break;
            case 60:
                addNum(3);
                break;
            case 61:
                addNum(2);
                break;
            case 62:
                addNum(1);
                break;
        }
    }

    /**
     * A digit past the fourth is dropped. In mode 0 the fourth digit starts the check at once, so
     * no OK tap is needed there.
     */
    private void addNum(int numPass) {
        if (pass.length() < 4) {
            pass.append(numPass);
            if (status == 0) {
                // Each new digit in mode 0 clears the label, removing an earlier incorrect-code
                // message.
                tv.setText("");
            }
        }
        if (status == 0 && pass.length() == 4) {
            if (pass.toString().equals(MyShare.getPass(getContext()))) {
                passResult.onDone();
            } else {
                tv.setText("Incorrect password please try again");
                // A wrong code in mode 0 also vibrates once with a fixed pattern; repeat index -1
                // means no repeat. Both a missing service and a device without a vibrator are
                // checked first.
                Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null && vibrator.hasVibrator()) {
                    vibrator.vibrate(new long[]{0, 100, 100, 100, 200, 100, 100, 100}, -1);
                }
            }
            // Runs after either outcome, so even a correct code leaves no digits, and the update
            // below then hides all dots.
            reset();
        }

        update();
    }

    /**
     * OK is fully opaque only at four digits, and dot i shows when i is below the digit count.
     * With two digits, dots 0 and 1 show, dots 2 and 3 are GONE and OK stays at 0.3.
     */
    private void update() {
        if (pass.length() == 4) {
            imOk.setAlpha(1f);
        } else {
            imOk.setAlpha(0.3f);
        }
        for (int i = 0; i < 4; i++) {
            if (i < pass.length()) {
                dots[i].setVisibility(VISIBLE);
            } else {
                dots[i].setVisibility(GONE);
            }
        }
    }

    /**
     * Clears the digits and refreshes the dots and OK alpha. The label and any pending first entry
     * in firstEntry are kept.
     */
    public void reset() {
        pass.delete(0, pass.length());
        update();
    }

    /**
     * Blanks the label only; digits, status and firstEntry are kept.
     */
    public void resetText() {
        tv.setText("");
    }
}
