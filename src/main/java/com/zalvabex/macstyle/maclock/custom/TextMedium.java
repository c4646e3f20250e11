/*
 * Sets a font loaded from the app's assets on every instance, whichever of the three constructors
 * code or a layout inflater uses.
 */
package com.zalvabex.macstyle.maclock.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView drawn in the app's text face, assets/fonts/roboto_regular.otf.
 */
public class TextMedium extends TextView {
    public TextMedium(Context context) {
        super(context);
        init();
    }

    public TextMedium(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextMedium(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Each instance reads the font file from assets again, since nothing is cached here.
     */
    private void init() {
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/roboto_regular.otf"));
    }
}
