package com.misavo.crop.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.misavo.crop.R;
import com.misavo.crop.until.RateUntil;
import com.misavo.crop.until.ShareSave;

/** Asks for a rating on leaving the app; rating opens the app's store page and is remembered. */
public class RateDialog extends AlertDialog {
    private ShareSave save;

    public interface RateResult {
        void onRateClick();
    }

    public RateDialog(final Activity activity, final RateResult rateResult) {
        super(activity);
        save = new ShareSave(activity);
        setTitle(R.string.rate_title);
        setMessage(activity.getString(R.string.rate_content));
        setButton(BUTTON_POSITIVE, activity.getString(R.string.rate_ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // isRate reads this flag, and a cleared flag means the user rated.
                save.putFist(false);
                RateUntil.ratePkg(activity, activity.getPackageName());
                // Runs after the store page is asked to open. The owner decides what happens next.
                rateResult.onRateClick();
            }
        });
        // "Later" only closes the dialog and leaves the flag set, so isRate stays false.
        setButton(BUTTON_NEGATIVE, activity.getString(R.string.rate_later), (OnClickListener) null);
    }

    /** True once the user has rated: the "fist" (first) flag of ShareSave is cleared by rating. */
    public boolean isRate() {
        return !save.getFist();
    }
}
