/*
 * Builds an alert from one billing response code. The message is picked by code, and an OK button
 * closes the dialog. A retry button is added only when the purchase neither succeeded nor was
 * already owned, and it hands the same code back through StatusResult.
 */
package com.misavo.crop.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.misavo.crop.R;

/** Tells the outcome of a billing response code (-1: could not connect); offers a retry when it failed. */
public class StatusDialog extends AlertDialog {

    /**
     * Implemented by the caller to perform the retry; it receives the code the dialog was built
     * with.
     */
    public interface StatusResult {
        void onResult(int res);
    }

    public StatusDialog(Activity activity, final int responseCode, final StatusResult statusResult) {
        super(activity);
        setTitle(R.string.status_title);
        // Both success and already owned count as done, so neither one gets a retry button.
        boolean done = responseCode == BillingClient.BillingResponseCode.OK
                || responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED;
        if (responseCode == -1) {
            setMessage(activity.getString(R.string.status_connect));
        } else if (responseCode == BillingClient.BillingResponseCode.OK) {
            setMessage(activity.getString(R.string.status_ok));
        } else if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            setMessage(activity.getString(R.string.status_owned));
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            setMessage(activity.getString(R.string.status_canceled));
        } else {
            // Any other code is formatted into the failed message as its number.
            setMessage(activity.getString(R.string.status_failed, responseCode));
        }
        // A null listener means the button only closes the dialog.
        setButton(BUTTON_POSITIVE, activity.getString(android.R.string.ok), (OnClickListener) null);
        // True for -1, USER_CANCELED and every other code outside the two done cases.
        if (!done) {
            setButton(BUTTON_NEUTRAL, activity.getString(R.string.status_retry), new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    statusResult.onResult(responseCode);
                }
            });
        }
    }
}
