/*
 * Builds all of its content in code, with no layout file: a row holding a spinner and a label,
 * padded on every side.
 */
package com.misavo.crop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.misavo.crop.R;

/** A progress spinner with "Loading…", shown while work runs; its owner closes it. */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        // Back and outside touches cannot dismiss it, so only the code that showed it can close
        // it.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 24dp converted to pixels; e.g. a density of 2.0 gives 48px.
        int pad = (int) (24 * getContext().getResources().getDisplayMetrics().density);
        LinearLayout ll = new LinearLayout(getContext());
        ll.setGravity(Gravity.CENTER_VERTICAL);
        ll.setPadding(pad, pad, pad, pad);
        ll.addView(new ProgressBar(getContext()));
        TextView tv = new TextView(getContext());
        tv.setText(R.string.loading);
        tv.setPadding(pad, 0, 0, 0);
        ll.addView(tv);
        setContentView(ll);
    }
}
