/*
 * A quick-setting tile in a vertical layout: an icon sized from the screen width over a two-line
 * centred label. The owning view changes the pair through setView whenever it refreshes.
 */
package com.zalvabex.macstyle.maclock.custom.lock.note10;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ViewMode extends LinearLayout {
    private ImageView im;
    private TextView tv;

    public ViewMode(Context context) {
        super(context);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setOrientation(LinearLayout.VERTICAL);
        // A seventh of the screen width, so 154 px on a 1080 px screen.
        int size = getResources().getDisplayMetrics().widthPixels / 7;
        im = new ImageView(getContext());
        im.setPadding(size / 8, size / 8, size / 8, size / 8);
        LinearLayout.LayoutParams params = new LayoutParams(size, size);
        addView(im, params);
        tv = new TextView(getContext());
        tv.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/roboto_regular.otf"));
        tv.setTextColor(Color.parseColor("#1B1B1B"));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        // Fixing the label at two lines gives every tile the same height, whether its label fits
        // on one line or wraps.
        tv.setLines(2);
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Replaces both the icon and the label together. The tile keeps no on or off state of its own.
     */
    public void setView(int img, String txt) {
        im.setImageResource(img);
        tv.setText(txt);
    }
}
