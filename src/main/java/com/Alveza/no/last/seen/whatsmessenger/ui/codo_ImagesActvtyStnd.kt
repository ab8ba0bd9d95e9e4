/*
 * Shows one image whose path arrives in the launching intent's extras under "StringIneed", loads
 * it with Glide, and shares it to other apps as a content uri. onCreate first applies a colour
 * theme from AppPreferences, then inflates the layout. Unless the stored purchase flag is set, it
 * also builds an adaptive banner and preloads an interstitial. The banner joins its container only
 * after it has loaded. The system back key and the on-screen back control both show the
 * interstitial when it is ready and finish once it closes; otherwise they finish at once.
 * onDestroy destroys the banner.
 */
package com.Alveza.no.last.seen.whatsmessenger.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.Alveza.no.last.seen.whatsmessenger.R
import com.Alveza.no.last.seen.whatsmessenger.db.AppPreferences
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import java.io.File

class codo_ImagesActvtyStnd: AppCompatActivity() {
    private lateinit var imageView: ImageView
    /**
     * Holds the launching intent's extras. It stays null when the intent carried none, which
     * leaves imageUrl null.
     */
    private var intentExtras: Bundle? = null
    private var adView: AdView? = null
    private var settings: AppPreferences? = null
    /**
     * Copied from isProductBought in onCreate. When true, no ad objects are built, so adContainer,
     * adView and interstitialAd all stay null.
     */
    private var adsDisabled:Boolean? = null
    /**
     * Parent for the banner. The banner is added to it only from onAdLoaded, never in onCreate.
     */
    var adContainer: FrameLayout? = null
        private set
    var imageUrl: String ?= null
        private set
    /**
     * Null when ads are disabled. Both back handlers test this before trying to show it.
     */
    var interstitialAd: InterstitialAd? = null
        private set

    /**
     * Read-only view of adView, used by the banner listener in loadBannerAd.
     */
    val bannerAd: AdView?
        get() = adView

    // Banner size from the screen width in dp
    private fun computeAdSize(): AdSize {
        val display = (getSystemService(WINDOW_SERVICE) as WindowManager).defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        // Pixels divided by density give dp, truncated by toInt. For example, 1080 px at density
        // 2.625 gives 411.
        val width = (outMetrics.widthPixels / outMetrics.density).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
            this,
            width
        )
    }

    private fun loadBannerAd() {
        val adRequest = AdRequest.Builder().build()
        val adSize = computeAdSize()
        // Precondition: adView must already exist with its ad unit id set. onCreate calls this
        // only after creating it. The size must be set before loadAd.
        adView!!.setAdSize(adSize)
        adView!!.setAdListener(object : AdListener() {
            override fun onAdClosed() {
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                Log.d("asd22333", "onAdFailedToLoad:        $errorCode")
                super.onAdFailedToLoad(errorCode)
            }

            override fun onAdOpened() {
            }

            override fun onAdLoaded() {
                // The parent check stops a later onAdLoaded from adding the same view twice.
                // addView throws when a child already has a parent.
                if (bannerAd?.parent == null) adContainer?.addView(bannerAd)
            }

            override fun onAdImpression() {
            }

            override fun onAdClicked() {
            }
        })
        // Loading starts here, but the view stays off screen until onAdLoaded attaches it.
        adView?.loadAd(adRequest)
    }

    fun shareImage(url: String) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "image/*"
        // Receiving apps get a content uri from the app's FileProvider and the right to read it.
        val imageUri = FileProvider.getUriForFile(this, packageName + ".fileprovider", File(url))
        intent.putExtra(Intent.EXTRA_STREAM, imageUri)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(Intent.createChooser(intent, "Share"))
    }

    override fun onBackPressed() {
        if (interstitialAd != null){
            // If the interstitial is shown, finishing is deferred to its listener and
            // super.onBackPressed below is skipped.
            if (interstitialAd?.isLoaded()!!) {
                interstitialAd?.show()
                // This listener finishes the activity when the user closes the ad; nothing else
                // ends the activity on this path.
                interstitialAd?.setAdListener(object: AdListener() {
                    override fun onAdClosed() {
                        finish()
                    }
                })
                return
            }
            else{
                // The interstitial exists but has not loaded yet: finish immediately, and
                // super.onBackPressed below also runs.
                finish()
            }
            super.onBackPressed()
        }
        else{
            // No interstitial means ads are disabled, so there is nothing to show first.
            finish()
            super.onBackPressed()
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Preferences are read before setContentView so the chosen style applies to the views
        // inflated from the layout.
        settings = AppPreferences(this)
        val themeSetting = settings?.getThemesValue()
        adsDisabled = settings?.isProductBought()

        // Colour styles apply only when the enable flag equals 1. The when matches exact strings,
        // so "Red" picks the RED style, while "red", null or a disabled flag fall back to
        // AppTheme_NoTitleBar.
        if(settings?.getThemesEnable() == 1){
            if (themeSetting != null) {
                when(themeSetting){
                    "Black" -> {
                        theme.applyStyle(R.style.AppTheme_NoTitleBar_BLACK, true)

                    }
                    "Purple" -> {
                        theme.applyStyle(R.style.AppTheme_NoTitleBar_PURPLE, true)

                    }
                    "Pink" -> {
                        theme.applyStyle(R.style.AppTheme_NoTitleBar_PINK, true)

                    }
                    "Blue" -> {
                        theme.applyStyle(R.style.AppTheme_NoTitleBar_BLUE, true)

                    }
                    "Red" -> {
                        theme.applyStyle(R.style.AppTheme_NoTitleBar_RED, true)

                    }
                    "Grey" -> {
                        theme.applyStyle(R.style.AppTheme_NoTitleBar_GREY, true)

                    }
                    "Green" -> {
                        theme.applyStyle(R.style.AppTheme_NoTitleBar_GREEN, true)

                    }
                    "Yellow" -> {
                        theme.applyStyle(R.style.AppTheme_NoTitleBar_YELLOW, true)

                    }
                    "Orange" -> {
                        theme.applyStyle(R.style.AppTheme_NoTitleBar_ORANGE, true)

                    }
                    "Default" -> {
                        theme.applyStyle(R.style.AppTheme_NoTitleBar, true)
                        setTheme(R.style.AppTheme_NoTitleBar)

                    }
                    else  -> {
                        theme.applyStyle(R.style.AppTheme_NoTitleBar, true)
                        setTheme(R.style.AppTheme_NoTitleBar)

                    }
                }
            }
            else{
                theme.applyStyle(R.style.AppTheme_NoTitleBar, true)
                setTheme(R.style.AppTheme_NoTitleBar)
            }
        }
        else{
            theme.applyStyle(R.style.AppTheme_NoTitleBar, true)
            setTheme(R.style.AppTheme_NoTitleBar)

        }
        setContentView(R.layout.codo_image_alone)

        if (intent.extras != null) {
            intentExtras = getIntent().extras
        }
        imageView = findViewById(R.id.image)
        // Order matters here: the container and AdView are created before loadBannerAd, which
        // dereferences adView.
        if (!adsDisabled!!) {
            adContainer = findViewById(R.id.ll_adview_image_alone)
            adView = AdView(this)
            adView?.setAdUnitId(getString(R.string.banner_id))
            loadBannerAd()
            interstitialAd = InterstitialAd(this)
            interstitialAd?.setAdUnitId(resources.getString(R.string.interstitial))
            // Preloaded now so that it may be ready by the time the user presses back.
            interstitialAd?.loadAd(AdRequest.Builder()
                .build())
        }

        // Same choice as onBackPressed, but super.onBackPressed is never called here.
        findViewById<FrameLayout>(R.id.back_btn_imagee).setOnClickListener {
            if (interstitialAd != null){
                if (interstitialAd?.isLoaded()!!) {
                    interstitialAd?.show()
                    interstitialAd?.setAdListener(object: AdListener() {
                        override fun onAdClosed() {
                            finish()
                        }
                    })
                }
                else{
                    finish()
                }
            }
            else{
                finish()
            }
        }

        if (intentExtras == null) {
            imageUrl = null
        } else {
            // The value may be null, in which case Glide is skipped and the view keeps its layout
            // content.
            imageUrl = intentExtras!!.getString("StringIneed")
            val requestOptions =
                RequestOptions.placeholderOf(R.drawable.img_act).diskCacheStrategy(DiskCacheStrategy.ALL).centerInside()

            if (imageUrl != null) {
                // Glide.with(this) ties the request to this activity's lifecycle. asBitmap decodes
                // a still bitmap, so an animated file shows a single frame.
                Glide.with(this).applyDefaultRequestOptions(requestOptions).asBitmap().load(imageUrl).into(imageView)
            }

        }
        // Shares whatever imageUrl holds at click time.
        findViewById<LinearLayout>(R.id.shareImassge).setOnClickListener {
            shareImage(imageUrl!!)
        }

    }



    override fun onDestroy() {
        // The banner is destroyed before super.onDestroy runs.
        if (adView != null) {
            adView?.destroy()
        }
        super.onDestroy()
    }

}
