// Stand-in for Google Play Billing's BillingClient (the 2.x calls BillingKha makes). There is no
// store here: the connection comes up and the product asked for is described, but nothing is ever
// bought: no purchase in history or in queryPurchases, and a purchase flow ends without one.
// Only a test's own call (adding to OWNED_FOR_TEST) makes it report a bought product.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    /** Products a test marks as bought. Nothing in the app or in the stand-ins adds to it. */
    public static final List<String> OWNED_FOR_TEST = new ArrayList<>();

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Always OK, and onBillingServiceDisconnected is never called; Play Billing
                // reports setup failures and lost connections.
                stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
            }
        });
    }

    /**
     * Empty: the client stays usable, unlike Play Billing, where the connection is closed.
     */
    public void endConnection() {
    }

    public void queryPurchaseHistoryAsync(String skuType, final PurchaseHistoryResponseListener historyListener) {
        final List<PurchaseHistoryRecord> list = new ArrayList<>();
        for (String sku : OWNED_FOR_TEST) {
            list.add(new PurchaseHistoryRecord(sku));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                historyListener.onPurchaseHistoryResponse(new BillingResult(BillingResponseCode.OK), list);
            }
        });
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> list = new ArrayList<>();
        for (String sku : OWNED_FOR_TEST) {
            list.add(new Purchase(sku));
        }
        return new Purchase.PurchasesResult(BillingResponseCode.OK, list);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener detailsListener) {
        final List<SkuDetails> list = new ArrayList<>();
        for (String sku : params.skus) {
            list.add(new SkuDetails(sku));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                detailsListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), list);
            }
        });
    }

    /** No store to pay in: the flow ends without a purchase (already owned if a test said so). */
    public void launchBillingFlow(Activity activity, BillingFlowParams params) {
        final int code = OWNED_FOR_TEST.contains(params.skuDetails.getSku())
                ? BillingResponseCode.ITEM_ALREADY_OWNED : BillingResponseCode.USER_CANCELED;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(new BillingResult(code), null);
            }
        });
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener ackListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Always OK, whatever the token; Play Billing can fail an acknowledgement.
                ackListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK));
            }
        });
    }
}
