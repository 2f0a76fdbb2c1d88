// Stand-in for Play Billing's Purchase: a bought product with its token.
package com.android.billingclient.api;

public class Purchase {
    public interface PurchaseState { int PURCHASED = 1; }
    private final String sku, purchaseToken;
    boolean acknowledged;

    public Purchase(String sku, String purchaseToken) { this.sku = sku; this.purchaseToken = purchaseToken; }
    public String getSku() { return sku; }
    public int getPurchaseState() { return PurchaseState.PURCHASED; }
    public boolean isAcknowledged() { return acknowledged; }
    public String getPurchaseToken() { return purchaseToken; }
    public String getOriginalJson() { return "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + purchaseToken + "\"}"; }
    // No store signs anything here.
    public String getSignature() { return ""; }
}
