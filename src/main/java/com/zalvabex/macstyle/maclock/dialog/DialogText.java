/*
 * Shows a title-less dialog whose title and body text are fixed at construction and placed into
 * its layout in onCreate. Tapping OK cancels the dialog and then calls the caller's onOk.
 */
package com.zalvabex.macstyle.maclock.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.zalvabex.macstyle.maclock.R;
import com.zalvabex.macstyle.maclock.custom.TextMedium;

public class DialogText extends Dialog {

    public interface DialogResult{
        void onOk();
    }
    private DialogResult dialogResult;
    private String title;
    private String content;

    /**
     * The strings are only stored here, because the text views do not exist until onCreate
     * inflates the layout.
     */
    public DialogText(Context context, String title ,String content, DialogResult dialogResult) {
        super(context);
        this.dialogResult = dialogResult;
        this.title = title;
        this.content = content;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null){
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_text);
        ((TextMedium)findViewById(R.id.tv_title)).setText(title);
        ((TextMedium)findViewById(R.id.tv_content)).setText(content);
        findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel runs before the callback, so onOk is reached with the dialog already
                // closing.
                cancel();
                dialogResult.onOk();
            }
        });

    }

}
