// Stand-in for Play Billing's BillingResult: the response code of a billing call.
package com.android.billingclient.api;

public class BillingResult {
    private final int responseCode;
    BillingResult(int code) { responseCode = code; }
    public int getResponseCode() { return responseCode; }
}
