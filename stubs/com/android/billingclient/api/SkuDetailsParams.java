// Stand-in for Play Billing's SkuDetailsParams: which products a query asks for.
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams {
    List<String> skus;

    public static Builder newBuilder() { return new Builder(); }

    public static class Builder {
        private final SkuDetailsParams p = new SkuDetailsParams();
        public Builder setSkusList(List<String> skus) { p.skus = skus; return this; }
        public Builder setType(String type) { return this; }
        public SkuDetailsParams build() { return p; }
    }
}
