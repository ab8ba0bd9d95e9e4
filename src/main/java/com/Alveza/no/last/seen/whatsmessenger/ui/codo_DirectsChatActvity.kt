/*
 * Lets the user pick a country code and type a phone number, then opens a WhatsApp chat link for
 * that number, while showing a native ad unless a stored purchase flag turns ads off. onCreate
 * reads stored preferences to apply a theme before inflating the layout, sets the ad frame's
 * visibility from connectivity and the purchase flag, and wires the send and back buttons.
 * loadNativeAd requests an ad whose callback inflates an ad layout, fills it through
 * populateAdView and swaps it into the container. The ad is kept in nativeAd so onDestroy can
 * release it, and views used by the ad listener and back button go through findViewCached.
 */
package com.Alveza.no.last.seen.whatsmessenger.ui

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.Alveza.no.last.seen.whatsmessenger.R
import com.Alveza.no.last.seen.whatsmessenger.ResourceIds
import com.Alveza.no.last.seen.whatsmessenger.db.AppPreferences
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.google.android.gms.ads.AdView
import com.hbb20.CountryCodePicker

class codo_DirectsChatActvity : AppCompatActivity() {
    private var bannerAdView: AdView? = null
    private var adFrame: LinearLayout? = null
    private var shimmerLayout: ShimmerFrameLayout? = null
    /**
     * Set from the stored purchase flag in onCreate; when true no native ad is requested and the
     * ad frame is hidden.
     */
    private var adsDisabled: Boolean = false
    private var sendButton: Button? = null
    private var countryCodePicker: CountryCodePicker? = null
    private var dbHelper: AppPreferences? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        dbHelper = AppPreferences(this)

        // Theme and purchase values are read before setContentView, because a theme applied after
        // the layout is inflated would not style the views already created.
        val appTheme = dbHelper?.getThemesValue()
        adsDisabled = dbHelper?.isProductBought() ?: false
        val themeNumber = dbHelper?.getThemesEnable()
        // Add main theme
        if (themeNumber == 1) {
            if (appTheme != null) {
                // Default and unrecognised names apply the base style and also call setTheme,
                // while each colour name only overlays its own style on the current theme.
                when (appTheme) {
                    "Default" -> {
                        theme.applyStyle(R.style.AppTheme_NoTitleBar, true)
                        setTheme(R.style.AppTheme_NoTitleBar)
                    }
                    "Black" -> theme.applyStyle(R.style.AppTheme_NoTitleBar_BLACK, true)
                    "Grey" -> theme.applyStyle(R.style.AppTheme_NoTitleBar_GREY, true)
                    "Blue" -> theme.applyStyle(R.style.AppTheme_NoTitleBar_BLUE, true)
                    "Orange" -> theme.applyStyle(R.style.AppTheme_NoTitleBar_ORANGE, true)
                    "Pink" -> theme.applyStyle(R.style.AppTheme_NoTitleBar_PINK, true)
                    "Purple" -> theme.applyStyle(R.style.AppTheme_NoTitleBar_PURPLE, true)
                    "Green" -> theme.applyStyle(R.style.AppTheme_NoTitleBar_GREEN, true)
                    "Red" -> theme.applyStyle(R.style.AppTheme_NoTitleBar_RED, true)
                    "Yellow" -> theme.applyStyle(R.style.AppTheme_NoTitleBar_YELLOW, true)
                    else -> {
                        theme.applyStyle(R.style.AppTheme_NoTitleBar, true)
                        setTheme(R.style.AppTheme_NoTitleBar)
                    }
                }
            } else {
                theme.applyStyle(R.style.AppTheme_NoTitleBar, true)
                setTheme(R.style.AppTheme_NoTitleBar)
            }
        } else {
            theme.applyStyle(R.style.AppTheme_NoTitleBar, true)
            setTheme(R.style.AppTheme_NoTitleBar)
        }

        setContentView(R.layout.activity_direct_msggs)

        val bannerContainer = findViewById<FrameLayout>(R.id.ll_adview_settings)
        bannerAdView = AdView(this)
        bannerAdView?.adUnitId = getString(R.string.banner_id)

        adFrame = findViewById<LinearLayout>(R.id.ad_frame)

        // The ad frame follows connectivity: it is shown when an active connected network exists
        // and hidden otherwise, and the purchase check below can still hide it.
        if (isNetworkConnected(this)) {

            if (adFrame?.getVisibility() == View.GONE) {
                adFrame?.setVisibility(View.VISIBLE)
            }
        } else {
            if (adFrame?.getVisibility() == View.VISIBLE) {
                adFrame?.setVisibility(View.GONE)
            }
        }

        // Only non-purchasers get the shimmer placeholder and an ad request. The request is made
        // even when offline, and the ad listener then hides the shimmer on failure.
        if (!adsDisabled) {
            shimmerLayout = findViewById<ShimmerFrameLayout>(R.id.shimmer_layout)
            shimmerLayout?.startShimmer()
            loadNativeAd()
        } else if (adFrame?.getVisibility() == View.VISIBLE) {
            adFrame?.setVisibility(View.GONE)
        }

        val editText = findViewById<EditText>(R.id.number_edittext)
        sendButton = findViewById<Button>(R.id.direct_messge_butn)
        countryCodePicker = findViewById<CountryCodePicker>(R.id.number_code)

        // Registering the edit text lets the picker combine the chosen country code with the typed
        // digits for getFullNumberWithPlus and isValidFullNumber.
        countryCodePicker?.registerCarrierNumberEditText(editText)
        sendButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val fullNumber = countryCodePicker?.getFullNumberWithPlus()
                // Trimming drops every leading and trailing character at or below a space, so
                // input made only of spaces or control characters counts as empty.
                val isEmpty = if (fullNumber != null) fullNumber.trim { it <= ' ' }.isEmpty() else null
                if (isEmpty!!) {

                    Toast.makeText(this@codo_DirectsChatActvity, "Please Enter Correct Number", Toast.LENGTH_SHORT).show()
                } else if (countryCodePicker?.isValidFullNumber() == true) {
                    // The plus sign is replaced with a space before the number goes into the link,
                    // so a full number of +15550001234 becomes " 15550001234".
                    val number = if (fullNumber != null) fullNumber.replace("+", " ") else null
                    if (number != null) {
                        // Starting a view intent throws when no app can handle it, and that is
                        // turned into a toast instead of crashing the activity.
                        try {
                            openWhatsApp(this@codo_DirectsChatActvity, number)
                        } catch (e: Exception) {
                            Toast.makeText(this@codo_DirectsChatActvity, "WhatsApp cannot be opened", Toast.LENGTH_SHORT).show()
                        }

                    }



                } else {
                    Toast.makeText(this@codo_DirectsChatActvity, "Please Enter Correct Number", Toast.LENGTH_SHORT).show()
                }
            }
        })

        (findViewCached(ResourceIds.back_btn) as FrameLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })
    }

    /**
     * Holds the ad currently on screen so it can be destroyed when a newer one arrives or when the
     * activity is destroyed.
     */
    private var nativeAd: UnifiedNativeAd? = null

    private fun loadNativeAd() {

        val builder = AdLoader.Builder(this, resources.getString(R.string.nativead))
        // Runs once for each delivered ad. The previous ad is destroyed first, so only one native
        // ad is held at a time.
        builder.forUnifiedNativeAd { unifiedNativeAd ->

            val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

            if (nativeAd != null) {

                nativeAd?.destroy()
            }

            nativeAd = unifiedNativeAd
            val frameLayout = findViewById<FrameLayout>(R.id.ll_adview_direct)
            // The ad layout is inflated without a parent, so it only joins the hierarchy when it
            // is added to the frame below.
            val adView = inflater.inflate(R.layout.unified_native_chat, null) as UnifiedNativeAdView

            populateAdView(unifiedNativeAd, adView)
            // Clearing the container before adding keeps a single ad view in it when a later ad
            // replaces an earlier one.
            frameLayout.removeAllViews()
            frameLayout.addView(adView)
        }

        // Video ads start muted.
        val videoOptions = VideoOptions.Builder().setStartMuted(true).build()

        val adOptions = NativeAdOptions.Builder().setVideoOptions(videoOptions).build()

        builder.withNativeAdOptions(adOptions)

        // Both outcomes hide the shimmer placeholder. Only a successful load reveals the ad
        // container, which otherwise keeps the visibility the layout gave it.
        builder.withAdListener(object : AdListener() {
            override fun onAdFailedToLoad(errorCode: Int) {
                Log.d("onAdFailedToLos", "onAdFailedToLoad:         " + errorCode)
                findViewCached(ResourceIds.ad_frame_shimmer)!!.visibility = View.GONE
            }

            override fun onAdLoaded() {
                Log.d("onAdFailedToLos", "onAdFailedToLoadonA     dLoaded")

                findViewCached(ResourceIds.ad_frame_shimmer)!!.visibility = View.GONE
                (findViewCached(ResourceIds.ll_adview_direct) as FrameLayout).visibility = View.VISIBLE
                super.onAdLoaded()
            }
        })

        val adLoader = builder.build()


        adLoader.loadAd(AdRequest.Builder().build())
    }

    class VideoLifecycleListener internal constructor() : VideoController.VideoLifecycleCallbacks() {

        override fun onVideoEnd() {

            super.onVideoEnd()
        }
    }

    /**
     * Releases the held ad before the activity goes away.
     */
    override fun onDestroy() {
        if (nativeAd != null) {
            nativeAd?.destroy()
        }
        super.onDestroy()
    }

    /**
     * Returns true only when there is an active network and it reports being connected. No active
     * network at all gives false.
     */
    fun isNetworkConnected(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = connectivityManager.activeNetworkInfo
        return activeNetwork != null && activeNetwork.isConnected
    }

    /**
     * Builds a chat link with the number as the phone query value and hands it to whichever app
     * handles view intents for that link. The caller has to handle the exception thrown when no
     * app does.
     */
    fun openWhatsApp(context: Context, numberWithCountryCode: String) {
        val url = "https://api.whatsapp.com/send?phone=$numberWithCountryCode"
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        context.startActivity(intent)
    }

    /**
     * Asset views are registered on the ad view before setNativeAd is called, so the ads library
     * can tie clicks and impressions to them.
     */
    private fun populateAdView(nativeAd: UnifiedNativeAd, adView: UnifiedNativeAdView) {

        adView.headlineView = adView.findViewById(R.id.ad_headline)
        adView.bodyView = adView.findViewById(R.id.ad_body)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById(R.id.ad_app_icon)
        adView.starRatingView = adView.findViewById(R.id.ad_stars)
        adView.advertiserView = adView.findViewById(R.id.ad_advertiser)


        (adView.headlineView as TextView).text = nativeAd.headline


        // A missing optional text asset hides its view with INVISIBLE, which keeps its space so
        // the layout does not shift, whereas a missing icon uses GONE and collapses its slot.
        if (nativeAd.body == null) {
            adView.bodyView.visibility = View.INVISIBLE
        } else {
            adView.bodyView.visibility = View.VISIBLE
            (adView.bodyView as TextView).text = nativeAd.body
        }


        if (nativeAd.callToAction == null) {
            adView.callToActionView.visibility = View.INVISIBLE
        } else {
            adView.callToActionView.visibility = View.VISIBLE
            (adView.callToActionView as Button).text = nativeAd.callToAction
        }

        if (nativeAd.icon == null) {
            adView.iconView.visibility = View.GONE
        } else {
            (adView.iconView as ImageView).setImageDrawable(
                nativeAd.icon.drawable
            )
            adView.iconView.visibility = View.VISIBLE
        }

        if (nativeAd.starRating == null) {
            adView.starRatingView.visibility = View.INVISIBLE
        } else {
            (adView.starRatingView as RatingBar).rating = nativeAd.starRating.toFloat()
            adView.starRatingView.visibility = View.VISIBLE
        }

        if (nativeAd.advertiser == null) {
            adView.advertiserView.visibility = View.INVISIBLE
        } else {
            (adView.advertiserView as TextView).text = nativeAd.advertiser
            adView.advertiserView.visibility = View.VISIBLE
        }


        adView.setNativeAd(nativeAd)

        val videoController = nativeAd.videoController

        // Lifecycle callbacks are attached only for ads that carry video content.
        if (videoController.hasVideoContent()) {
            videoController.setVideoLifecycleCallbacks(VideoLifecycleListener())
        }

    }


    /**
     * Created on first use; maps view ids to the views found for them by findViewCached.
     */
    private var viewToCache: MutableMap<Int, View?>? = null

    // Looks up a view by id once and keeps it for later calls
    fun findViewCached(id: Int): View? {
        if (viewToCache == null) {
            viewToCache = HashMap()
        }
        var view = (viewToCache ?: error(""))[id]
        // A null stored for a missing id reads back as null, so such ids are looked up again on
        // every call instead of being cached.
        if (view == null) {
            view = findViewById(id)
            (viewToCache ?: error(""))[id] = view
        }
        return view
    }

}
