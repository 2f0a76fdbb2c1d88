/*
 * Billing helpers for the two remove-ads in-app products. They record whether either product is
 * owned as the IS_REMOVE_ADS flag, start the purchase flow for a chosen product and check a
 * purchase signature against the app's public key.
 */
package com.mirevik.boostmobile.extendbatterylife.billingUtils

import android.app.Activity
import android.content.Context
import android.util.Base64
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec

object SubHelper {
    const val KEY_REMOVE_ADS = "remove_ads"
    const val KEY_REMOVE_ADS_SALE = "remove_ads_sale"
    val INAPPS_SKUS_SALE = listOf(KEY_REMOVE_ADS, KEY_REMOVE_ADS_SALE)

    // The app's licence key from the store console; none ships with the project
    private const val BASE64_PUBLIC_KEY = ""

    // Stores whether either remove-ads product is owned
    fun queryPurchasesAsync(context: Context, billingClient: BillingClient) {
        // Asynchronous: the flag is written in the callback, so a read right after the call may
        // see the old value; an empty purchase list stores false.
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP) { _, purchases ->
            ShareUtils.putBooleanValue("IS_REMOVE_ADS", purchases.any { it.sku in INAPPS_SKUS_SALE }, context)
        }
    }

    fun launchBillingFlow(billingClient: BillingClient, activity: Activity, skuDetails: SkuDetails) {
        billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build())
    }

    /**
     * Verifies a SHA1withRSA signature over the purchase's original JSON; any exception, such as
     * an undecodable key or signature, yields false instead of propagating.
     */
    fun isSignatureValid(purchase: Purchase): Boolean = try {
        val key = KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(Base64.decode(BASE64_PUBLIC_KEY, Base64.DEFAULT)))
        val signature = Signature.getInstance("SHA1withRSA")
        signature.initVerify(key)
        signature.update(purchase.originalJson.toByteArray())
        signature.verify(Base64.decode(purchase.signature, Base64.DEFAULT))
    } catch (e: Exception) {
        false
    }
}
