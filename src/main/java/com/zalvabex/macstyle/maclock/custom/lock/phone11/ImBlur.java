package com.zalvabex.macstyle.maclock.custom.lock.phone11;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows the blurred wallpaper under the passcode pad.
 */
public class ImBlur extends ImageView {
    /**
     * Constructor for code; layout inflation calls the two-argument one below, so both must stay.
     */
    public ImBlur(Context context) {
        super(context);
    }

    public ImBlur(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
