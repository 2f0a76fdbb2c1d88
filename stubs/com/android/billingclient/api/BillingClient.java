// Stand-in for Play Billing's BillingClient: a local store, empty unless a test stocks it.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    public interface BillingResponseCode { int OK = 0, USER_CANCELED = 1, ERROR = 6; }
    public interface SkuType { String INAPP = "inapp"; }

    public static class Builder {
        private PurchasesUpdatedListener listener;
        public Builder enablePendingPurchases() { return this; }
        public Builder setListener(PurchasesUpdatedListener l) { listener = l; return this; }
        public BillingClient build() { return new BillingClient(listener); }
    }

    private static final List<SkuDetails> products = new ArrayList<>();
    private static final List<Purchase> purchases = new ArrayList<>();
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener l) { listener = l; }

    public static Builder newBuilder(Context context) { return new Builder(); }

    public static void stockForTest(SkuDetails... p) { for (SkuDetails d : p) products.add(d); }
    public static void stockPurchaseForTest(Purchase p) { purchases.add(p); }
    public static void clearForTest() { products.clear(); purchases.clear(); }

    // Answers come later on the main thread, as the real client's do.
    private static void later(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
    private static BillingResult ok() { return new BillingResult(BillingResponseCode.OK); }

    public boolean isReady() { return ready; }

    /**
     * Unlike Play Billing, setup here always succeeds at once: isReady turns true before the
     * callback arrives, and onBillingServiceDisconnected is never called.
     */
    public void startConnection(BillingClientStateListener l) {
        ready = true;
        later(() -> l.onBillingSetupFinished(ok()));
    }

    public void endConnection() { ready = false; }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener l) {
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.skus) for (SkuDetails d : products) if (d.getSku().equals(sku)) found.add(d);
        later(() -> l.onSkuDetailsResponse(ok(), found));
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener l) {
        List<Purchase> owned = new ArrayList<>(purchases);
        later(() -> l.onQueryPurchasesResponse(ok(), owned));
    }

    /**
     * Unlike Play Billing, no purchase screen appears: stocked purchases of the product come back
     * as bought, or USER_CANCELED when none are stocked.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        List<Purchase> bought = new ArrayList<>();
        for (Purchase p : purchases) if (p.getSku().equals(params.skuDetails.getSku())) bought.add(p);
        List<Purchase> list = bought.isEmpty() ? null : bought;
        later(() -> listener.onPurchasesUpdated(new BillingResult(list == null ? BillingResponseCode.USER_CANCELED : BillingResponseCode.OK), list));
        return ok();
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener l) {
        for (Purchase p : purchases) if (p.getPurchaseToken().equals(params.getPurchaseToken())) p.acknowledged = true;
        later(() -> l.onAcknowledgePurchaseResponse(ok()));
    }
}
