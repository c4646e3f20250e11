// Stand-in for Google Play Billing's Purchase: a bought product (only ever made for a test).
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    public String getSku() {
        return sku;
    }

    /**
     * Every stub purchase reads as purchased and acknowledged, unlike Play Billing, where a
     * purchase can be pending or unacknowledged.
     */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return true;
    }

    public String getPurchaseToken() {
        return sku;
    }

    public static class PurchasesResult {
        private final int responseCode;
        private final List<Purchase> purchasesList;

        PurchasesResult(int responseCode, List<Purchase> purchasesList) {
            this.responseCode = responseCode;
            this.purchasesList = purchasesList;
        }

        public int getResponseCode() {
            return responseCode;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
