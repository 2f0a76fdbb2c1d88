// Stand-in for Play Billing's AcknowledgePurchaseParams: the token to acknowledge.
package com.android.billingclient.api;

public class AcknowledgePurchaseParams {
    private String token;
    public String getPurchaseToken() { return token; }

    public static Builder newBuilder() { return new Builder(); }

    public static class Builder {
        private final AcknowledgePurchaseParams p = new AcknowledgePurchaseParams();
        public Builder setPurchaseToken(String t) { p.token = t; return this; }
        /**
         * No missing-token check here, unlike Play Billing, whose build throws.
         */
        public AcknowledgePurchaseParams build() { return p; }
    }
}
