/*
 * Runs a one-item in-app purchase and keeps the local paid flag in ShareSave in step with the
 * billing service. The constructor builds the client, reads purchase history when the flag is not
 * yet set, then reads cached purchases through onResume. onStart opens the connection, and setup
 * success looks up the product's details and launches the purchase flow. The outcome arrives in
 * onPurchasesUpdated, which updates the flag, acknowledges purchases and shows a StatusDialog.
 * Closing that dialog calls onResult, which calls onStart again, so each dialog leads to a fresh
 * connection and another purchase attempt.
 */
package com.misavo.crop.billing;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.misavo.crop.R;
import com.misavo.crop.dialog.StatusDialog;
import com.misavo.crop.until.ShareSave;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the client's purchase listener, its connection listener and the status dialog's result
 * callback, so all billing events return to this one object.
 */
public class BillingKha implements PurchasesUpdatedListener, BillingClientStateListener, StatusDialog.StatusResult {
    private BillingClient billingClient;
    private AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener;
    private Activity activity;

    /**
     * Pending purchases are enabled on the builder, and this object is registered to receive
     * purchase updates.
     */
    public BillingKha(final Activity activity) {
        this.activity = activity;
        billingClient = BillingClient.newBuilder(activity)
                .enablePendingPurchases().setListener(this).build();
        // Shared by every acknowledgement call in handlePurchase; its callback ignores the result
        // it receives.
        acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

            }
        };

        // History is consulted only while the flag is false, and it can only turn the flag on,
        // never off.
        if (!new ShareSave(activity).getPay()) {
            billingClient.queryPurchaseHistoryAsync("inapp", new PurchaseHistoryResponseListener() {
                @Override
                public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                        for (PurchaseHistoryRecord purchase : list) {
                            // Any history record whose SKU equals the id_pay string counts as
                            // paid, whatever state the purchase was in.
                            if (purchase.getSku().equals(activity.getString(R.string.id_pay))) {
                                new ShareSave(activity).putPay(true);
                            }
                        }
                    }
                }
            });
        }
        onResume();

    }

    /**
     * Re-reads purchases from the client's cache and rewrites the flag only for entries matching
     * id_pay; an empty or null list leaves the flag as it was.
     */
    public void onResume() {
        Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        List<Purchase> purchases = purchasesResult.getPurchasesList();
        if (purchases != null && purchases.size() > 0) {
            for (Purchase purchase : purchases) {
                if (purchase.getSku().equals(activity.getString(R.string.id_pay))) {
                    // A matching purchase in PENDING state writes false, so it can clear a flag
                    // set earlier.
                    boolean responseOk = purchasesResult.getResponseCode() == BillingClient.BillingResponseCode.OK || purchasesResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED;
                    new ShareSave(activity).putPay(responseOk && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED);
                }
            }
        }
    }

    /**
     * Acknowledges a purchase only when it is PURCHASED and not yet acknowledged; PENDING
     * purchases and ones already acknowledged are skipped.
     */
    private void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            }
        }
    }

    public void onStart() {
        billingClient.startConnection(this);
    }

    /**
     * ITEM_ALREADY_OWNED sets the flag with no check of the list; only an OK result walks the
     * list.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            new ShareSave(activity).putPay(true);
        }
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            for (Purchase purchase : list) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                        && purchase.getSku().equals(activity.getString(R.string.id_pay))) {
                    new ShareSave(activity).putPay(true);
                }
                // Every purchase in the list is passed to handlePurchase, including ones whose SKU
                // is not id_pay.
                handlePurchase(purchase);
            }
        }

        // The dialog is shown for every response code, including a cancel by the user, and its
        // close calls onStart again.
        new StatusDialog(activity, billingResult.getResponseCode(), this).show();
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        if (billingResult != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // The BillingClient is ready, look up the product to buy.
            querySkuDetails();
        } else {
            // A code of -1 is passed to the dialog for a failed setup, the same code used when
            // product lookup fails.
            new StatusDialog(activity, -1, this).show();
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Reconnects at once after a disconnect, with no delay or limit on retries.
        billingClient.startConnection(this);
    }

    /**
     * Looks up a single in-app SKU and starts the purchase for the first detail entry whose SKU
     * matches.
     */
    private void querySkuDetails() {
        List<String> skuList = new ArrayList<>();
        skuList.add(activity.getString(R.string.id_pay));
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder()
                .setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        if (billingResult != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                                && skuDetailsList != null) {
                            for (SkuDetails skuDetails : skuDetailsList) {
                                if (skuDetails.getSku().equals(activity.getString(R.string.id_pay))) {
                                    makePurchase(skuDetails);
                                    // Returning here stops the failure dialog below from showing
                                    // after the purchase flow has been launched.
                                    return;
                                }
                            }

                        }
                        // Reached on an error, a null list or a list with no match for id_pay.
                        new StatusDialog(activity, -1, BillingKha.this).show();
                    }
                });
    }

    private void makePurchase(SkuDetails skuDetails) {
        BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails)
                .build();
        billingClient.launchBillingFlow(activity, flowParams);
    }


    /**
     * Ignores the result code and simply reconnects, which starts the lookup and the purchase flow
     * again.
     */
    @Override
    public void onResult(int res) {
        onStart();
    }

    /**
     * Ends the connection and nulls the client; any other method called after this would hit a
     * null client.
     */
    public void onDestroy() {
        try {
            if (billingClient != null) {
                billingClient.endConnection();
                billingClient = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        billingClient = null;
    }
}
