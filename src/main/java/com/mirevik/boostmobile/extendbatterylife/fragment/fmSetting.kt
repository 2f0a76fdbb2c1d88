/*
 * Runs a settings screen whose switches mirror flags stored through SharePreferenceUtils, and can
 * also sell ad removal through the Play Billing library. onCreateView inflates the layout, then
 * intView binds the rows and switches and sets up the banner, then intData copies the stored flags
 * into the switches; that order matters because intData dereferences the fields intView assigns.
 * Each row click flips one stored flag and the matching switch, opens another screen, or
 * broadcasts an update. When the COUNTRY_REMOVE_ADS flag is set, initBilling connects, loads
 * product details into listSkuDetails and checks existing purchases. A tap on the banner buys the
 * product whose index isSale selects, and processPurchases writes the result to IS_REMOVE_ADS.
 */
package com.mirevik.boostmobile.extendbatterylife.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.mirevik.boostmobile.extendbatterylife.MainActivity
import com.mirevik.boostmobile.extendbatterylife.R
import com.mirevik.boostmobile.extendbatterylife.activity.BaseActivity
import com.mirevik.boostmobile.extendbatterylife.activity.ChargeSettingActivity
import com.mirevik.boostmobile.extendbatterylife.activity.DoNotDisturbActivity
import com.mirevik.boostmobile.extendbatterylife.activity.LanguageActivity
import com.mirevik.boostmobile.extendbatterylife.activity.WhiteListActivity
import com.mirevik.boostmobile.extendbatterylife.billingUtils.ShareUtils
import com.mirevik.boostmobile.extendbatterylife.billingUtils.SubHelper
import com.mirevik.boostmobile.extendbatterylife.utilsb.AdsClass
import com.mirevik.boostmobile.extendbatterylife.utilsb.SharePreferenceUtils
import com.mirevik.boostmobile.extendbatterylife.utilsb.Utils

import java.util.Calendar
import java.util.concurrent.Callable

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class fmSetting : Fragment(), View.OnClickListener {
    /**
     * Stays null until initBilling runs, which happens only when COUNTRY_REMOVE_ADS is set;
     * onDestroy ends the connection if one was made.
     */
    private var billingClient: BillingClient? = null
    /**
     * Filled later by the product query callback; the banner click reads index 1 during the sale
     * window and index 0 otherwise.
     */
    private var listSkuDetails = ArrayList<SkuDetails>()
    /**
     * Set in intView from the current date and read by the banner click to pick which product to
     * buy.
     */
    private var isSale = false

    private fun initBilling() {
        // The listener built here receives results of purchase flows started from this fragment;
        // OK with a non-null list goes to processPurchases, cancel or error clears IS_REMOVE_ADS,
        // and any other response code is ignored.
        billingClient = BillingClient.newBuilder(activity!!)
            .enablePendingPurchases()
            .setListener(PurchasesUpdatedListener { billingResult, purchases ->
                when (billingResult.responseCode) {
                    BillingClient.BillingResponseCode.OK -> {
                        if (purchases != null) {
                            processPurchases(billingClient!!, purchases.toSet())
                        }
                    }
                    BillingClient.BillingResponseCode.USER_CANCELED,
                    BillingClient.BillingResponseCode.ERROR -> {
                        // Purchase cancelled or failed
                        ShareUtils.putBooleanValue("IS_REMOVE_ADS", false, activity)
                    }
                }
            })
            .build()

        // Product details and existing purchases are only requested after setup reports OK,
        // because the client cannot serve queries before the connection is established.
        if (!billingClient!!.isReady) {
            billingClient!!.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        listSkuDetails =
                            querySkuDetailsAsync(SubHelper.INAPPS_SKUS_SALE) as ArrayList<SkuDetails>
                        // SubHelper is handed the activity and the connected client to look up
                        // purchases already owned.
                        SubHelper.queryPurchasesAsync(activity!!, billingClient!!)
                    }
                }

                // On disconnect the purchase banner is hidden so the user cannot start a flow on a
                // dead connection.
                override fun onBillingServiceDisconnected() {
                    view!!.findViewById<ImageView>(R.id.bannerAdsSetting).visibility = View.GONE
                }
            })
        }
    }

    /**
     * Returns the list object at once and fills it later inside the callback, so the caller must
     * keep this same instance; reading it right after the call usually finds it empty. A response
     * other than OK leaves it empty for good.
     */
    private fun querySkuDetailsAsync(skuList: List<String>): MutableList<SkuDetails> {
        val returnedList = mutableListOf<SkuDetails>()
        val skuDetailsParams = SkuDetailsParams.newBuilder()
            .setSkusList(skuList)
            .setType(BillingClient.SkuType.INAPP)
            .build()
        // The list is filled asynchronously once the query completes
        billingClient!!.querySkuDetailsAsync(skuDetailsParams) { billingResult, skuDetailsList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {

                // The null list is treated as impossible once the response is OK; an empty list
                // adds nothing.
                if (skuDetailsList!!.isNotEmpty()) {
                    for (skuDetails in skuDetailsList) {
                        returnedList.add(skuDetails)
                    }
                }
            }
        }
        return returnedList
    }

    /**
     * Work runs on the IO dispatcher in a scope created for this call, so any view change has to
     * be posted back to the UI thread.
     */
    private fun processPurchases(
        playStoreBillingClient: BillingClient, purchasesResult: Set<Purchase>
    ) = CoroutineScope(Job() + Dispatchers.IO).launch {
        val purchaseList = HashSet<Purchase>(purchasesResult.size)
        for (purchase in purchasesResult) {
            when (purchase.purchaseState) {
                // Only completed purchases grant ad removal; every other state, pending included,
                // falls to the branch that sets IS_REMOVE_ADS to false, so with a mixed set the
                // last purchase visited decides the flag.
                Purchase.PurchaseState.PURCHASED -> {
                    // Both the regular and the sale product unlock the same flag; a purchased
                    // product with any other id changes nothing here.
                    when (purchase.sku) {
                        SubHelper.KEY_REMOVE_ADS,
                        SubHelper.KEY_REMOVE_ADS_SALE ->{
                            ShareUtils.putBooleanValue("IS_REMOVE_ADS", true, activity)
                            // Hiding the banner must happen on the main thread because this
                            // coroutine runs on an IO thread.
                            activity!!.runOnUiThread { view!!.findViewById<ImageView>(R.id.bannerAdsSetting).visibility = View.GONE }
                        }
                    }
                    if (SubHelper.isSignatureValid(purchase)) {
                        purchaseList.add(purchase)
                    }

                    // A purchase that has not been acknowledged yet gets acknowledged here; the
                    // acknowledgement callback does nothing with its result.
                    if (!purchase.isAcknowledged) {
                        val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.purchaseToken)
                            .build()
                        playStoreBillingClient.acknowledgePurchase(acknowledgePurchaseParams) {

                        }
                    }
                }
                else -> {
                    ShareUtils.putBooleanValue("IS_REMOVE_ADS", false, activity)
                }
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Safe-call because billingClient is null when billing was never started for this country.
        billingClient?.endConnection()
    }

    var swEnableNotification: SwitchCompat? = null
    var swKillApp: SwitchCompat? = null
    var swLowBattery: SwitchCompat? = null
    var swBatteryFull: SwitchCompat? = null
    var swCoolDown: SwitchCompat? = null
    var swBoost: SwitchCompat? = null
    var swTemp: SwitchCompat? = null
    var tvLanguageDes: TextView? = null
    var tvTempertureDes: TextView? = null
    var tvDNDDes: TextView? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // intView must run before intData, since intData dereferences the switch fields that
        // intView assigns.
        val root = inflater.inflate(R.layout.activity_setting, container, false)
        intView(root)
        intData()
        return root
    }

    /**
     * Registers this fragment as click handler for every row and the banner, caches the switches
     * and description views used by onClick, intData and onResume, and decides how the banner
     * looks.
     */
    fun intView(v: View) {
        v.findViewById<View>(R.id.lrEnableNotification).setOnClickListener(this)
        v.findViewById<View>(R.id.lrFastCharge).setOnClickListener(this)
        v.findViewById<View>(R.id.lrKillApp).setOnClickListener(this)
        v.findViewById<View>(R.id.lrIngoreList).setOnClickListener(this)
        v.findViewById<View>(R.id.lrTemperture).setOnClickListener(this)
        v.findViewById<View>(R.id.lrLanguage).setOnClickListener(this)
        v.findViewById<View>(R.id.lrDnd).setOnClickListener(this)
        v.findViewById<View>(R.id.lrBatteryFull).setOnClickListener(this)
        v.findViewById<View>(R.id.lrCoolDown).setOnClickListener(this)
        v.findViewById<View>(R.id.lrLowPower).setOnClickListener(this)
        v.findViewById<View>(R.id.lrBoost).setOnClickListener(this)
        v.findViewById<View>(R.id.bannerAdsSetting).setOnClickListener(this)
        swEnableNotification = v.findViewById(R.id.swEnableNotification)
        swKillApp = v.findViewById(R.id.swKillApp)
        swLowBattery = v.findViewById(R.id.swLowPower)
        swBatteryFull = v.findViewById(R.id.swBatteryFull)
        swCoolDown = v.findViewById(R.id.swCoolDown)
        swBoost = v.findViewById(R.id.swBoost)
        swTemp = v.findViewById(R.id.swTemp)
        tvLanguageDes = v.findViewById(R.id.tvLanguageDes)
        tvTempertureDes = v.findViewById(R.id.tvTempertureDes)
        tvDNDDes = v.findViewById(R.id.tvDNDDes)


        ////============================banner
        AdsClass.showBannerFacebook(activity!!, v.findViewById<ViewGroup>(R.id.fragment_setting_bottom_ad))


        // Billing is set up only when COUNTRY_REMOVE_ADS is stored as true; otherwise the banner
        // is hidden and billingClient stays null.
        if (ShareUtils.getBooleanValue("COUNTRY_REMOVE_ADS", activity)) {
            initBilling()
            // An earlier purchase recorded in IS_REMOVE_ADS hides the banner right away, before
            // any query to the store.
            if (ShareUtils.getBooleanValue("IS_REMOVE_ADS", activity)) {
                v.findViewById<ImageView>(R.id.bannerAdsSetting).visibility = View.GONE
            }
            // Sale banner from 23 to 28 December
            val calendar = Calendar.getInstance()
            // Calendar months are zero-based, so the month is compared to the Calendar.DECEMBER
            // constant, not to 12.
            val currentMonth = calendar[Calendar.MONTH]
            val currentDay = calendar[Calendar.DAY_OF_MONTH]
            // The range is inclusive at both ends, so day 28 still shows the sale banner and day
            // 29 shows the regular one.
            if (currentDay in 23..28 && currentMonth == Calendar.DECEMBER) {
                isSale = true
                v.findViewById<ImageView>(R.id.bannerAdsSetting).setImageResource(R.drawable.banner_sale)
            } else {
                isSale = false
                v.findViewById<ImageView>(R.id.bannerAdsSetting)
                    .setImageResource(R.drawable.banner_ads)
            }
        }else{
            v.findViewById<ImageView>(R.id.bannerAdsSetting).visibility = View.GONE
        }
    }


    /**
     * Every toggle row follows the same pattern: read the stored flag, store its opposite, and set
     * the switch to match, so the switch state always comes from the stored value.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.lrEnableNotification -> {
                val intent = Intent()
                intent.action = "update_notification_enable"
                // The broadcast carries mode 1 when notifications are turned off and 0 when they
                // are turned on; receivers tell the two apart by the NOTIFICATION_UPDATE_MODE
                // extra.
                if (SharePreferenceUtils.getInstance(activity).notification) {
                    SharePreferenceUtils.getInstance(activity).notification = false
                    swEnableNotification!!.isChecked = false
                    intent.putExtra("NOTIFICATION_UPDATE_MODE", 1)

                } else {
                    SharePreferenceUtils.getInstance(activity).notification = true
                    swEnableNotification!!.isChecked = true
                    intent.putExtra("NOTIFICATION_UPDATE_MODE", 0)


                }
                activity!!.sendBroadcast(intent)
            }

            R.id.lrFastCharge -> {
                try {
                    (activity as BaseActivity?)!!.checkDrawPermission(Callable<Void?> {
                        if (Utils.checkSystemWritePermission(activity)) {
                            startActivity(
                                Intent(
                                    activity,
                                    ChargeSettingActivity::class.java
                                )
                            )
                        } else {
                            Utils.openAndroidPermissionsMenu(activity)
                        }
                        // Callable<Void?> has to return a value, and null is the only value a Void
                        // can take.
                        null
                    })
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            R.id.lrKillApp -> if (SharePreferenceUtils.getInstance(activity).killApp) {
                swKillApp!!.isChecked = false
                SharePreferenceUtils.getInstance(activity).killApp = false
            } else {
                swKillApp!!.isChecked = true
                SharePreferenceUtils.getInstance(activity).killApp = true
            }

            R.id.lrIngoreList -> {
                startActivity(Intent(activity, WhiteListActivity::class.java))
            }

            R.id.lrTemperture -> {
                // A true tempFormat means Celsius, so this branch switches to Fahrenheit; the
                // broadcast afterwards reuses the notification action with no mode extra so that
                // listeners refresh.
                if (SharePreferenceUtils.getInstance(activity).tempFormat) {
                    tvTempertureDes!!.text = getString(R.string.fahrenheit)
                    swTemp!!.isChecked = false
                    SharePreferenceUtils.getInstance(activity).tempFormat = false
                } else {
                    tvTempertureDes!!.text = getString(R.string.celsius)
                    swTemp!!.isChecked = true
                    SharePreferenceUtils.getInstance(activity).tempFormat = true
                }
                val intent = Intent()
                intent.action = "update_notification_enable"
                activity!!.sendBroadcast(intent)
            }

            R.id.lrLanguage -> {
                // The language-change flag is cleared before opening the picker; request code 230
                // is matched in onActivityResult.
                SharePreferenceUtils.getInstance(activity).saveLanguageChange(false)
                startActivityForResult(Intent(activity, LanguageActivity::class.java), 230)
            }

            R.id.lrDnd -> {
                startActivity(Intent(activity, DoNotDisturbActivity::class.java))
            }

            R.id.lrCoolDown -> if (SharePreferenceUtils.getInstance(activity).coolDownReminder) {
                SharePreferenceUtils.getInstance(activity).setCoolDownReminder(false)
                swCoolDown!!.isChecked = false
            } else {
                SharePreferenceUtils.getInstance(activity).setCoolDownReminder(true)
                swCoolDown!!.isChecked = true
            }

            R.id.lrLowPower -> if (SharePreferenceUtils.getInstance(activity).lowBatteryReminder) {
                SharePreferenceUtils.getInstance(activity).setLowBatteryReminder(false)
                swLowBattery!!.isChecked = false
            } else {
                SharePreferenceUtils.getInstance(activity).lowBatteryReminder = true
                swLowBattery!!.isChecked = true
            }

            R.id.lrBatteryFull -> if (SharePreferenceUtils.getInstance(activity).chargeFullReminder) {
                SharePreferenceUtils.getInstance(activity).setChargeFullReminder(false)
                swBatteryFull!!.isChecked = false
            } else {
                SharePreferenceUtils.getInstance(activity).chargeFullReminder = true
                swBatteryFull!!.isChecked = true
            }
            R.id.lrBoost -> if (SharePreferenceUtils.getInstance(activity).boostReminder) {
                SharePreferenceUtils.getInstance(activity).setBoostRemindert(false)
                swBoost!!.isChecked = false
            } else {
                SharePreferenceUtils.getInstance(activity).setBoostRemindert(true)
                swBoost!!.isChecked = true
            }
            // An empty product list means billing was not started, the query failed, or it has not
            // returned yet, and each case shows the toast.
            R.id.bannerAdsSetting -> {
                if (listSkuDetails.isNotEmpty()) {
                    if(isSale)
                        // In the sale window the second product in the query result is bought,
                        // otherwise the first; the index follows the order the query returned.
                        SubHelper.launchBillingFlow(billingClient!!, activity!!, listSkuDetails[1])
                    else
                        SubHelper.launchBillingFlow(billingClient!!, activity!!, listSkuDetails[0])
                } else {
                    Toast.makeText(
                        activity,
                        "Item is not available, please try again!",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    /**
     * Reads every stored flag once and sets the switches without firing onClick; the temperature
     * text is set together with swTemp so the two always agree.
     */
    fun intData() {
        swEnableNotification!!.isChecked = SharePreferenceUtils.getInstance(activity).notification
        swKillApp!!.isChecked = SharePreferenceUtils.getInstance(activity).killApp
        swBatteryFull!!.isChecked = SharePreferenceUtils.getInstance(activity).chargeFullReminder
        swLowBattery!!.isChecked = SharePreferenceUtils.getInstance(activity).lowBatteryReminder
        swBoost!!.isChecked = SharePreferenceUtils.getInstance(activity).boostReminder
        swCoolDown!!.isChecked = SharePreferenceUtils.getInstance(activity).coolDownReminder
        if (SharePreferenceUtils.getInstance(activity).tempFormat) {
            tvTempertureDes!!.text = getString(R.string.celsius)
            swTemp!!.isChecked = true
        } else {
            tvTempertureDes!!.text = getString(R.string.fahrenheit)
            swTemp!!.isChecked = false
        }
    }

    /**
     * The time is stored as hours times 100 plus minutes, so 1305 splits into h = 13 and m = 5 and
     * is shown as "13:05"; 930 gives "09:30".
     */
    fun intTimeOn(time: Int): String {
        val h = time / 100
        val m = time % 100
        val sHour = String.format("%02d", h)
        val sMin = String.format("%02d", m)
        return "$sHour:$sMin"
    }

    /**
     * Uses the same decoding as intTimeOn; for example 2245 gives "22:45".
     */
    fun intTimeOff(time: Int): String {
        val h = time / 100
        val m = time % 100
        val sHour = String.format("%02d", h)
        val sMin = String.format("%02d", m)
        return "$sHour:$sMin"
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so a time range changed in DoNotDisturbActivity shows up when the
        // user comes back; the text is start, then a dash, then stop.
        tvDNDDes!!.text =
            intTimeOff(SharePreferenceUtils.getInstance(activity).dndStart) + " - " + intTimeOn(
                SharePreferenceUtils.getInstance(
                    activity
                ).dndStop
            )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the language picker launched with code 230 that returns RESULT_OK triggers this;
        // the host activity is finished and MainActivity is started again so that the new language
        // takes effect.
        if (requestCode == 230 && resultCode == Activity.RESULT_OK) {
            activity!!.finish()
            startActivity(Intent(activity, MainActivity::class.java))
        }
    }
}
