// Stand-in for Google Play Billing's SkuDetailsParams: the products to look up.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class SkuDetailsParams {
    final List<String> skus = new ArrayList<>();

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final SkuDetailsParams params = new SkuDetailsParams();

        public Builder setSkusList(List<String> skuList) {
            params.skus.addAll(skuList);
            return this;
        }

        /**
         * Ignored in this stub, unlike Play Billing, which keeps the type for the query.
         */
        public Builder setType(String skuType) {
            return this;
        }

        public SkuDetailsParams build() {
            return params;
        }
    }
}
