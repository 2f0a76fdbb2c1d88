/*
 * Sells the remove-ads in-app product through the Play Billing client and records ownership in the
 * IS_REMOVE_ADS preference. onCreate connects billing, and only when setup finishes is the layout
 * inflated and, by date, either the regular screen or the late-December sale screen wired up.
 * Setup also starts the product details query, whose list is filled asynchronously and read by the
 * buy buttons, and asks SubHelper for existing purchases. Purchase results arrive in the listener,
 * which writes the preference, acknowledges new purchases and returns to SplashActivity.
 */
package com.mirevik.boostmobile.extendbatterylife

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.mirevik.boostmobile.extendbatterylife.activity.SplashActivity
import com.mirevik.boostmobile.extendbatterylife.billingUtils.ShareUtils
import com.mirevik.boostmobile.extendbatterylife.billingUtils.SubHelper
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import android.os.CountDownTimer

class RemoveAdsActivity : AppCompatActivity() {
    /**
     * Built in initBilling and used with !! by callbacks, click handlers and onDestroy, so it must
     * be assigned before any of them run.
     */
    private var billingClient: BillingClient? = null
    /**
     * Entry 0 is treated as the regular product and entry 1 as the sale product. The list stays
     * empty until the details response arrives.
     */
    private var listSkuDetails: ArrayList<SkuDetails> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            initBilling()
        } catch (e: RuntimeException) {

        }
    }
    private fun initBilling() {
        billingClient = BillingClient.newBuilder(this@RemoveAdsActivity)
            .enablePendingPurchases()
            .setListener(object:PurchasesUpdatedListener {
                override fun onPurchasesUpdated(
                    billingResult: BillingResult,
                    purchases: MutableList<Purchase>?
                ) {
                    // OK with a non-null list hands the purchases to processPurchases. A cancel or
                    // error clears the remove-ads flag, and any other response code leaves it
                    // untouched.
                    when (billingResult.responseCode) {
                        BillingClient.BillingResponseCode.OK -> {
                            if (purchases != null) {
                                processPurchases(billingClient!!, purchases.toSet())
                            }
                        }
                        BillingClient.BillingResponseCode.USER_CANCELED, BillingClient.BillingResponseCode.ERROR -> {
                            ShareUtils.putBooleanValue("IS_REMOVE_ADS", false, this@RemoveAdsActivity)
                        }
                    }
                }
            })
            .build()
        if (!billingClient!!.isReady) {
            billingClient!!.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    if (billingResult.responseCode ==  BillingClient.BillingResponseCode.OK) {
                        // The returned list is the same object the details callback fills later,
                        // so the buy buttons find entries only once that response has arrived.
                        listSkuDetails = querySkuDetailsAsync(SubHelper.INAPPS_SKUS_SALE) as ArrayList<SkuDetails>
                        SubHelper.queryPurchasesAsync(this@RemoveAdsActivity, billingClient!!)
                    }
                    // The layout is inflated here, after setup, whatever the result code, so no
                    // view lookup may run before this callback; checkDay relies on these views
                    // existing.
                    setContentView(R.layout.activity_remove_ads)
                    checkDay()
                }
                // Losing the billing service closes this screen and reopens SplashActivity rather
                // than reconnecting.
                override fun onBillingServiceDisconnected() {
                    finish()
                    startActivity(Intent(this@RemoveAdsActivity, SplashActivity::class.java))
                }
            })
        }
    }

    // The sale screen is shown from December 23 to December 28
    private fun checkDay() {
        val calendar = Calendar.getInstance()

        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)

        // MONTH is compared with the Calendar.DECEMBER constant, so zero-based month numbering
        // does not matter. For example, December 22 or 29 takes the regular screen, while December
        // 23 through 28 inclusive takes the sale screen.
        if (23 > day || 28 < day || month != Calendar.DECEMBER) {
            iniViewAndClick()
        } else {
            showSale()
        }
    }

    private fun iniViewAndClick() {
        findViewById<ConstraintLayout>(R.id.bgXmas).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.bgRemoveAds).visibility = View.VISIBLE

        findViewById<TextView>(R.id.textPolicyVip).movementMethod = ScrollingMovementMethod()

        findViewById<AppCompatImageView>(R.id.imageRemoveAds).setOnClickListener {
            // An empty list, as before the details response or after a failed query, shows a toast
            // instead of launching the flow.
            if (listSkuDetails.size > 0) {
                SubHelper.launchBillingFlow(billingClient!!, this@RemoveAdsActivity, listSkuDetails[0])
            } else {
                Toast.makeText(this, "Item is not available, please try again!", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun showSale() {
        findViewById<ConstraintLayout>(R.id.bgXmas).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.bgRemoveAds).visibility = View.GONE

        // OR-ing in the strike-through flag keeps the view's other paint flags while crossing out
        // the regular price.
        findViewById<TextView>(R.id.textNotSale).paintFlags = findViewById<TextView>(R.id.textNotSale).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

        findViewById<RelativeLayout>(R.id.btnSale).setOnClickListener {
            // The sale product needs a second entry, so fewer than two details show the toast.
            if (listSkuDetails.size > 1) {
                SubHelper.launchBillingFlow(billingClient!!, this@RemoveAdsActivity, listSkuDetails[1])
            } else {
                Toast.makeText(this, "Item is not available, please try again!", Toast.LENGTH_SHORT).show()
            }
        }

        findViewById<TextView>(R.id.textPolicyVipSale).movementMethod = ScrollingMovementMethod()

        countDownToMidnight()
    }

    // Counts down the time left until midnight
    @SuppressLint("SetTextI18n")
    private fun countDownToMidnight() {
        // Formatting in UTC makes Date(millis) print a raw duration as hours, minutes and seconds
        // with no local offset added.
        val dateFormat = SimpleDateFormat("HH:mm:ss", Locale.US)
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        val calendar = Calendar.getInstance()
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val mins = calendar.get(Calendar.MINUTE)
        val sec = calendar.get(Calendar.SECOND)
        // Milliseconds left in the local day. At 22:30:00 the elapsed part is 81000 seconds, so
        // 86400000 - 81000000 = 5400000 ms, shown as 01:30:00. The largest value, 86400000 at
        // midnight, fits in Int before the widening.
        val timeRemain: Long = (86400000 - ((hour * 60 + mins) * 60 + sec) * 1000).toLong()
        object : CountDownTimer(timeRemain, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                findViewById<TextView>(R.id.timeLeftRemain).text = dateFormat.format(Date(millisUntilFinished))
            }

            override fun onFinish() {

            }
        }.start()
    }

    /**
     * Runs in an IO-dispatcher coroutine with its own Job, not tied to this activity's lifecycle.
     * Each purchase in PURCHASED state sends the user to SplashActivity, sets IS_REMOVE_ADS when
     * its SKU is either remove-ads key, and is acknowledged if not yet acknowledged. Any other
     * state, such as pending, writes false.
     */
    private fun processPurchases(playStoreBillingClient: BillingClient, purchasesResult: Set<Purchase>) = CoroutineScope(Job() + Dispatchers.IO).launch {
        val validPurchases = HashSet<Purchase>(purchasesResult.size)
        purchasesResult.forEach { purchase ->
            if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                startActivity(Intent(this@RemoveAdsActivity, SplashActivity::class.java))
                finish()
                if (purchase.sku == SubHelper.KEY_REMOVE_ADS || purchase.sku == SubHelper.KEY_REMOVE_ADS_SALE) {
                    ShareUtils.putBooleanValue("IS_REMOVE_ADS", true, this@RemoveAdsActivity)
                }

                if (SubHelper.isSignatureValid(purchase)) {
                    validPurchases.add(purchase)
                }
                if (!purchase.isAcknowledged) {
                    val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)
                    playStoreBillingClient.acknowledgePurchase(acknowledgePurchaseParams.build(),
                        object :AcknowledgePurchaseResponseListener {
                            override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
                            }
                        })
                }
            } else {
                ShareUtils.putBooleanValue("IS_REMOVE_ADS", false, this@RemoveAdsActivity)
            }
        }
    }
    /**
     * Starts an INAPP details query and returns at once with a list that the callback fills later.
     * On an OK response the callback also writes both policy texts and both price labels, taking
     * the regular price from entry 0 and the sale price from entry 1.
     */
    private fun querySkuDetailsAsync(skuList: List<String>): List<SkuDetails> {
        val listDetails: MutableList<SkuDetails> = mutableListOf()
        val skuQuery = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(BillingClient.SkuType.INAPP).build()
        billingClient!!.querySkuDetailsAsync(skuQuery, object : SkuDetailsResponseListener{
            override fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: MutableList<SkuDetails>?) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    skuDetailsList!!.forEach {
                        listDetails.add(it)
                    }
                    if (listDetails.size > 0) {
                        findViewById<TextView>(R.id.textPolicyVip).text = "One-time products that you can purchase with a " +
                                "single, you just pay ${listDetails[0].price} & payment will be charged to your " +
                                "Google account at confirmation of purchase. After that you will get remove ads permanent & " +
                                "non-recurring charge to the your form of payment."
                        findViewById<TextView>(R.id.textPolicyVipSale).text = "One-time products that you can purchase with a " +
                                "single, you just pay ${listDetails[1].price} & payment will be charged to your " +
                                "Google account at confirmation of purchase. After that you will get remove ads permanent & " +
                                "non-recurring charge to the your form of payment."
                        findViewById<TextView>(R.id.textNotSale).text = listDetails[0].price
                        findViewById<TextView>(R.id.textSale).text = listDetails[1].price
                    }
                }
            }
        })
        return listDetails
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the billing connection so the client's service binding does not outlive the
        // activity.
        billingClient!!.endConnection()
    }
}
