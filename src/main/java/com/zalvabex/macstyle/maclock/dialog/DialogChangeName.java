/*
 * Shows a title-less dialog with a transparent background, a text field and an OK button. A
 * non-empty entry is passed to the caller's PhoneNameResult after the dialog is cancelled; empty
 * text only shows a short toast and keeps the dialog open.
 */
package com.zalvabex.macstyle.maclock.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.zalvabex.macstyle.maclock.R;

public class DialogChangeName extends Dialog {

    public interface PhoneNameResult{
        void nameResult(String s);
    }

    private EditText edt;
    private PhoneNameResult dialogResult;

    public DialogChangeName(Context context,  PhoneNameResult dialogResult) {
        super(context);
        this.dialogResult = dialogResult;
        // Window features must be requested before content is set, so this is done in the
        // constructor, ahead of setContentView in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null){
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_change_name);
        edt = findViewById(R.id.edt);
        findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a zero-length entry is rejected; whitespace-only text still counts as a
                // name and is passed on.
                if (edt.getText().toString().isEmpty()){
                    Toast.makeText(getContext(), "Empty", Toast.LENGTH_SHORT).show();
                    return;
                }
                cancel();
                dialogResult.nameResult(edt.getText().toString());
            }
        });

    }

}
