/*
 * Shows banner, interstitial and native ads from two ad networks, and each Facebook entry point
 * first reads the IS_REMOVE_ADS value through ShareUtils, doing nothing or hiding its container
 * when it is true. The Facebook banner falls back to an AdMob banner on error, and both native
 * paths fall back to AdmobHelp after swapping which container is visible. A native ad goes from
 * request to downloadMedia (only once onAdLoaded confirms the same ad) to inflateAd, which fills
 * the activity's native_ad_container. A delayed Handler callback may inflate the same ad again
 * later, so inflateAd runs at least twice for one ad when both paths succeed.
 */
package com.mirevik.boostmobile.extendbatterylife.utilsb

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.ads.control.AdmobHelp
import com.mirevik.boostmobile.extendbatterylife.R
import com.mirevik.boostmobile.extendbatterylife.billingUtils.ShareUtils
import com.facebook.ads.Ad
import com.facebook.ads.AdIconView
import com.facebook.ads.AdError
import com.facebook.ads.AdOptionsView
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdLayout
import com.facebook.ads.NativeAdListener
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

/**
 * Holds no state; every member lives in the companion object, so callers use the class name
 * without creating an instance.
 */
class AdsClass {

    companion object {
        /**
         * Attaches the AdMob banner to the container at once, before loading finishes, and returns
         * it so the caller can keep a reference. The default size is MEDIUM_RECTANGLE, while the
         * Facebook fallback passes SMART_BANNER. It reads no remove-ads value itself, so callers
         * decide whether to call it.
         */
        fun loadAdmobBannerTo(
            context: Context,
            container: ViewGroup,
            size: com.google.android.gms.ads.AdSize = com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE
        ): AdView {
            val mAdView = AdView(context)
            mAdView.setAdSize(size)
            mAdView.adUnitId = context.getString(R.string.admob_banner)
            mAdView.adListener = object : AdListener() {
                override fun onAdClosed() {}
                override fun onAdFailedToLoad(loadAdError: LoadAdError?) {
                    // Code to be executed when an ad request fails.
                    super.onAdFailedToLoad(loadAdError)
                    // Hiding the whole container, not just the AdView, collapses any space the
                    // layout reserved for the banner.
                    container.visibility = View.GONE
                }

                override fun onAdLeftApplication() {
                    // Code to be executed when the user has left the app.
                }

                override fun onAdOpened() {}
                override fun onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                }
            }

            // Create an ad request.
            val adRequest = AdRequest.Builder().build()

            // Start loading the ad in the background.
            mAdView.loadAd(adRequest)
            // Unlike the Facebook banner below, this view is added before the load result is
            // known.
            container.addView(mAdView)
            return mAdView
        }

        /**
         * Loads a Facebook interstitial and shows it as soon as loading completes; no reference is
         * returned, and onError does nothing, so a failed request shows nothing and tries no
         * fallback.
         */
        fun showFullFacebookAds(context: Context) {
            if (!ShareUtils.getBooleanValue("IS_REMOVE_ADS", context)) {
                val interstitialAd =
                    InterstitialAd(context, context.getString(R.string.fan_full))
                interstitialAd.setAdListener(object : InterstitialAdListener {
                    override fun onInterstitialDisplayed(ad: Ad) {

                    }

                    override fun onAdLoaded(ad: Ad) {
                        // The ad appears at the moment loading completes, not at a point the
                        // caller chooses.
                        interstitialAd.show()
                    }

                    override fun onError(ad: Ad?, adError: AdError?) {

                    }

                    override fun onAdClicked(ad: Ad) {

                    }

                    override fun onLoggingImpression(ad: Ad) {}

                    override fun onInterstitialDismissed(ad: Ad) {

                    }
                })
                interstitialAd.loadAd()
            }
        }


        /**
         * Returns the Facebook AdView in both branches, but only loads it when ads are not
         * removed; when they are removed the container is hidden and the returned view is never
         * loaded or attached.
         */
        fun showBannerFacebook(context: Context, viewGroup: ViewGroup): com.facebook.ads.AdView {
            val adView =
                com.facebook.ads.AdView(context, context.getString(R.string.fan_banner), com.facebook.ads.AdSize.BANNER_HEIGHT_50)
            if (!ShareUtils.getBooleanValue("IS_REMOVE_ADS", context)) {
                adView.setAdListener(object : com.facebook.ads.AdListener {
                    override fun onError(ad: Ad?, adError: AdError?) {
                        // The AdMob banner goes into the same container, and the Facebook view is
                        // never added on this path, so only one banner occupies it.
                        loadAdmobBannerTo(context, viewGroup, com.google.android.gms.ads.AdSize.SMART_BANNER)
                    }

                    override fun onAdLoaded(ad: Ad?) {
                        // Attaching only after a successful load means a failed Facebook request
                        // leaves no empty Facebook view behind.
                        viewGroup.addView(adView)
                    }

                    override fun onAdClicked(ad: Ad?) {}

                    override fun onLoggingImpression(ad: Ad?) {}

                })
                adView.loadAd()
            } else {
                viewGroup.visibility = View.GONE
            }
            return adView
        }

        /**
         * Activity variant: its onError looks up layoutAdmob and native_ad_container without null
         * checks, so the activity layout must contain both ids for the AdmobHelp fallback to be
         * reached.
         */
        fun showNativeFan(context: Activity) {

            if (!ShareUtils.getBooleanValue("IS_REMOVE_ADS",context)) {
                val nativeAd = NativeAd(context, context.getString(R.string.fan_native))
                nativeAd.setAdListener(object : NativeAdListener {
                    override fun onMediaDownloaded(ad: Ad) {
                        // Callbacks receive the ad that fired; only the ad created in this call
                        // goes on to inflation.
                        if (nativeAd != ad) {
                            return
                        }
                        // An IllegalStateException from inflation is caught here, so it does not
                        // propagate out of the ad callback.
                        try {
                            inflateAd(nativeAd, context)
                        } catch (e: IllegalStateException) {
                        }
                    }

                    override fun onError(ad: Ad, adError: AdError) {
                        context.findViewById<View>(R.id.layoutAdmob).visibility = View.VISIBLE
                        context.findViewById<NativeAdLayout>(R.id.native_ad_container).visibility = View.GONE
                        AdmobHelp.getInstance().loadNative(context)
                    }

                    override fun onAdLoaded(ad: Ad) {
                        if (nativeAd != ad) {
                            return
                        }
                        // Media download starts only after a successful load, and inflation waits
                        // for onMediaDownloaded so the media view has content to show.
                        nativeAd.downloadMedia()
                    }

                    override fun onAdClicked(ad: Ad) {}

                    override fun onLoggingImpression(ad: Ad) {}

                })
                nativeAd.loadAd()
                // Scheduled at request time, not on load, so the delay counts from the request,
                // and it runs whether or not onMediaDownloaded already inflated the ad.
                showNativeAdWithDelay(nativeAd, context)
            } else {
                // Only the native container is hidden here; layoutAdmob keeps whatever visibility
                // the layout gives it.
                if (context.findViewById<NativeAdLayout>(R.id.native_ad_container) != null) {
                    context.findViewById<NativeAdLayout>(R.id.native_ad_container).visibility = View.GONE
                }
            }
        }

        /**
         * Same flow as showNativeFan, but onError checks each lookup for null and sends the AdMob
         * fallback through loadNativeFragment into fl_adplaceholder, so layouts missing some of
         * these ids still reach the fallback.
         */
        fun showNativeFanFragment(context: Activity) {
            if (!ShareUtils.getBooleanValue("IS_REMOVE_ADS", context)) {
                val nativeAd = NativeAd(context, context.getString(R.string.fan_native))
                nativeAd.setAdListener(object : NativeAdListener {

                    override fun onMediaDownloaded(ad: Ad) {
                        if (nativeAd != ad) {
                            return
                        }
                        try {
                            inflateAd(nativeAd, context)
                        } catch (e: IllegalStateException) {
                        }
                    }

                    override fun onError(ad: Ad, adError: AdError) {
                        if (context.findViewById<View>(R.id.layoutAdmob) != null) {
                            context.findViewById<View>(R.id.layoutAdmob).visibility = View.VISIBLE
                        }
                        if (context.findViewById<NativeAdLayout>(R.id.native_ad_container) != null) {
                            context.findViewById<NativeAdLayout>(R.id.native_ad_container).visibility = View.GONE
                        }
                        // The placeholder found on the activity is handed to AdmobHelp as the
                        // target container.
                        AdmobHelp.getInstance().loadNativeFragment(context,context.findViewById(R.id.fl_adplaceholder))
                    }

                    override fun onAdLoaded(ad: Ad) {
                        if (nativeAd != ad) {
                            return
                        }
                        nativeAd.downloadMedia()
                    }

                    override fun onAdClicked(ad: Ad) {
                    }

                    override fun onLoggingImpression(ad: Ad) {

                    }
                })
                nativeAd.loadAd()
                showNativeAdWithDelay(nativeAd, context)
            } else {
                if (context.findViewById<NativeAdLayout>(R.id.native_ad_container) != null) {
                    context.findViewById<NativeAdLayout>(R.id.native_ad_container).visibility = View.GONE
                }
            }
        }

        /**
         * This may run more than once for the same ad, from onMediaDownloaded and again after the
         * delay. Unregistering first lets the views be registered again, and the container's old
         * ad layout is removed so that the lookups below reach the new one.
         */
        private fun inflateAd(nativeAd: NativeAd, context: Activity) {
            // Unregister last ad
            nativeAd.unregisterView()

            // Add the Ad view into the ad container.
            val inflater = LayoutInflater.from(context)
            // Inflate the Ad view.
            val adView: LinearLayout =
                inflater.inflate(
                    R.layout.custom_native_fb,
                    context.findViewById<NativeAdLayout>(R.id.native_ad_container), false
                ) as LinearLayout
            // If any lookup in this block comes back null, the resulting NullPointerException is
            // caught below, and the steps already done stay applied.
            try {
                // Clearing first keeps a single ad layout in the container across repeated
                // inflations of the same ad.
                context.findViewById<NativeAdLayout>(R.id.native_ad_container).removeAllViews()
                context.findViewById<NativeAdLayout>(R.id.native_ad_container).addView(adView)

                // Add the AdOptionsView
                val adChoicesView =
                    AdOptionsView(context, nativeAd, context.findViewById<NativeAdLayout>(R.id.native_ad_container))

                // Clearing ad_choices_container stops options views piling up on re-inflation, and
                // index 0 puts the options view first in it.
                context.findViewById<LinearLayout>(R.id.ad_choices_container).removeAllViews()
                context.findViewById<LinearLayout>(R.id.ad_choices_container).addView(adChoicesView, 0)

                // Create native UI using the ad metadata.
                val nativeAdTitle: TextView = context.findViewById(R.id.native_ad_title)
                nativeAdTitle.text = nativeAd.advertiserName
                val nativeAdBody: TextView = context.findViewById(R.id.native_ad_body)
                nativeAdBody.text = nativeAd.adBodyText
                val nativeAdSocialContext: TextView = context.findViewById(R.id.native_ad_social_context)
                nativeAdSocialContext.text = nativeAd.adSocialContext
                // INVISIBLE rather than GONE keeps the button's space, so the layout does not
                // shift when an ad has no call to action.
                context.findViewById<Button>(R.id.native_ad_call_to_action).visibility =
                    if (nativeAd.hasCallToAction()) View.VISIBLE else View.INVISIBLE
                context.findViewById<Button>(R.id.native_ad_call_to_action).text = nativeAd.adCallToAction
                val sponsoredLabel: TextView = context.findViewById(R.id.native_ad_sponsored_label)
                sponsoredLabel.text = nativeAd.sponsoredTranslation


                // Create a list of clickable views
                val clickableViews = ArrayList<View>()
                // Only the title and call-to-action button are registered as clickable; body,
                // social context and sponsored label are not.
                clickableViews.add(context.findViewById<TextView>(R.id.native_ad_title))
                clickableViews.add(context.findViewById<Button>(R.id.native_ad_call_to_action))

                // Register the Title and CTA button to listen for clicks.
                nativeAd.registerViewForInteraction(
                    adView,
                    context.findViewById<MediaView>(R.id.native_ad_media),
                    context.findViewById<AdIconView>(R.id.native_ad_icon),
                    clickableViews
                )
            } catch (e: NullPointerException) {
            }
        }

        /**
         * One minute after the request, a loaded ad that has not been invalidated is inflated
         * again. The no-argument Handler binds to the calling thread's Looper, so this must be
         * called from a thread that has one, such as the main thread. The pending inflation is
         * dropped when the screen is destroyed.
         */
        private fun showNativeAdWithDelay(nativeAd: NativeAd, context: Activity) {
            // Each call creates its own Handler and registers its own lifecycle observer, so every
            // native request adds one observer to the activity.
            val handler = Handler()
            (context as? LifecycleOwner)?.lifecycle?.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) handler.removeCallbacksAndMessages(null)
            })
            handler.postDelayed({
                // Example: if the request has not loaded by the time this runs, nothing happens;
                // if it loaded but has been invalidated, it is skipped; only a loaded, valid ad
                // reaches inflateAd.
                if (nativeAd.isAdLoaded) {
                    if (nativeAd.isAdInvalidated()) {
                        return@postDelayed
                    }
                    inflateAd(nativeAd, context)
                }
            }, 60000)
        }
    }
}
