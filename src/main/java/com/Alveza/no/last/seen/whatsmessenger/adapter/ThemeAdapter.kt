/*
 * Fills a RecyclerView of theme thumbnails in which position 1 is a native-ad row. getItemViewType
 * sends position 1 to AdViewHolder, and when ads are not removed that holder starts loadAd. The
 * loaded ad is inflated, filled by populateAdView and placed in the row's placeholder frame, while
 * AdLoadListener hides the shimmer whether the load succeeds or fails. onBindViewHolder fills
 * theme rows in two modes: unlocked rows highlight the saved theme, and a tap saves a theme and
 * calls restartApp; locked rows appear dimmed and open codo_RemoveAdsActivity. The preferences
 * object is created in onCreateViewHolder, so binding depends on a holder having been created
 * first.
 */
package com.Alveza.no.last.seen.whatsmessenger.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.Alveza.no.last.seen.whatsmessenger.MainActivity
import com.Alveza.no.last.seen.whatsmessenger.R
import com.Alveza.no.last.seen.whatsmessenger.ResourceIds
import com.Alveza.no.last.seen.whatsmessenger.db.AppPreferences
import com.Alveza.no.last.seen.whatsmessenger.model.ThemeItem
import com.Alveza.no.last.seen.whatsmessenger.ui.codo_RemoveAdsActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import java.util.ArrayList

/**
 * adsRemoved is unwrapped with !! both in binding and when an ad holder is created, so it must be
 * non-null. adType 1 unlocks the themes the same way a true adsRemoved does.
 */
class ThemeAdapter(
    private val mContext: Context,
    private val modelList: ArrayList<ThemeItem>,
    private val adsRemoved: Boolean?,
    private val adType: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Only viewTypeTheme is matched in onCreateViewHolder; any other type, including viewTypeAd,
     * gets an AdViewHolder.
     */
    private val viewTypeAd: Int = 1
    private val viewTypeTheme: Int = 2
    /**
     * Indexed by adapter position. Position 0 and position 1 (the ad row) both read "Minee", and
     * positions 2 to 10 map to the colours in order; for example, position 4 gives "Grey". A
     * position above 10 throws, and the try block in onBindViewHolder catches it.
     */
    private val themeNames = arrayOf(
        "Minee",
        "Minee",
        "Orange",
        "Purple",
        "Grey",
        "Green",
        "Pink",
        "Yellow",
        "Red",
        "Black",
        "Blue"
    )

    // Member variable for the Pref utility
    private var database: AppPreferences? = null

    // The ad that's retrieved from the ad loader
    private var nativeAd: UnifiedNativeAd? = null

    /**
     * The safe call is a no-op because modelList is non-null; get throws for a position outside
     * the list.
     */
    private fun getModel(position: Int): ThemeItem {
        return modelList?.get(position)!!
    }

    /**
     * finishAffinity closes the current activity and those beneath it in its task affinity, so the
     * newly started MainActivity becomes the only screen left. The cast throws if mContext is a
     * non-null context that is not an Activity.
     */
    fun restartApp() {
        val intent = Intent(mContext, MainActivity::class.java)
        mContext.startActivity(intent)
        (mContext as Activity?)?.finishAffinity()
    }

    /**
     * Each asset view is registered on the ad view and then filled. A missing optional asset is
     * hidden with INVISIBLE, which keeps its layout space, except the icon, which uses GONE and
     * collapses. The headline is set without a null check.
     */
    private fun populateAdView(nativeAd: UnifiedNativeAd, adView: UnifiedNativeAdView) {
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        // Set the secondary view to be the body.
        adView.bodyView = adView.findViewById(R.id.ad_body)

        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById(R.id.ad_app_icon)
        adView.starRatingView = adView.findViewById(R.id.ad_stars)

        adView.advertiserView = adView.findViewById(R.id.ad_advertiser)

        (adView.headlineView as TextView).text = nativeAd.headline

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
            (adView.iconView as ImageView).setImageDrawable(nativeAd.icon!!.drawable)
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

        // Called after every asset view is assigned, so the SDK links those views to this ad.
        adView.setNativeAd(nativeAd)

        // Get the video controller for the ad.
        val videoController = nativeAd.videoController

        // Callbacks are set only when videoController.hasVideoContent() is true; NoOpVideoCallback overrides nothing.
        if (videoController.hasVideoContent()) {
            // Create a new VideoLifecycleCallbacks object and pass it to the VideoController. The
            // VideoController will call methods on this object when events occur in the video
            // lifecycle.
            videoController.setVideoLifecycleCallbacks(NoOpVideoCallback())
        }
    }


    /**
     * A companion object that acts as a click listener doing nothing. Position 0 in locked mode
     * uses it to replace any listener left on a recycled holder by an earlier unlocked bind.
     */
    companion object NoOpClickListener : View.OnClickListener {
        override fun onClick(v: View?) {}
    }

    /**
     * No overrides, so every video lifecycle event is ignored.
     */
    class NoOpVideoCallback : VideoController.VideoLifecycleCallbacks() {

    }


    /**
     * Both branches rebuild the shared database field on every holder creation, and later binds
     * read whichever instance was created last.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            viewTypeTheme -> {
                database = AppPreferences(mContext)
                ThemeViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.codo_themes_item, parent, false)
                )
            }
            else -> {
                database = AppPreferences(mContext)
                AdViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.my_template_native, parent, false)
                )
            }
        }

    /**
     * The id is the position itself, so an item's id changes whenever it moves.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Only position 1 is an ad row. modelList still needs an entry at index 1, because
     * getItemCount counts the whole list.
     */
    override fun getItemViewType(position: Int): Int = when (position) {
        1 -> viewTypeAd
        else -> viewTypeTheme
    }


    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // AdViewHolder extends ThemeViewHolder, so this check also passes for the ad row.
        if (viewHolder is ThemeViewHolder) {
            val themeItem = this.getModel(position)
            Log.d("onBindViewHolder", "onBindViewHolder:            ${position}")

            try {
                // img_act shows while Glide loads, and DiskCacheStrategy.ALL caches both the
                // source image and the resized image.
                val options = RequestOptions.placeholderOf(R.drawable.img_act)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                Log.d("genericViewHoldera", "onBindViewHolder:           ${adsRemoved}")
                if (adsRemoved!! || adType == 1) {

                    Glide.with(mContext)
                        .applyDefaultRequestOptions(options)
                        .load(themeItem.image)
                        .into(viewHolder.mainTheme)
                    val themesColor = themeNames[position]

                    // Compares the row's name with the saved theme. If "Purple" is saved, position
                    // 3 shows at alpha 1 and the other rows at 0.3.
                    if (themesColor == database?.getThemesValue()) {
                        viewHolder.mainTheme?.alpha = 1f
                    } else {
                        viewHolder.mainTheme?.alpha = .3f
                    }

                    viewHolder.proCard?.visibility = View.GONE
                    viewHolder.mainTheme?.setOnClickListener {


                        // These strings must match themeNames, because highlighting compares
                        // against themeNames[position]. Position 1 has no case, so a tap there
                        // saves nothing but still shows the toast and restarts.
                        when (position) {
                            0 -> database?.setThemesValue("Minee")
                            2 -> database?.setThemesValue("Orange")
                            3 -> database?.setThemesValue("Purple")
                            4 -> database?.setThemesValue("Grey")
                            5 -> database?.setThemesValue("Green")
                            6 -> database?.setThemesValue("Pink")
                            7 -> database?.setThemesValue("Yellow")
                            8 -> database?.setThemesValue("Red")
                            9 -> database?.setThemesValue("Black")
                            10 -> database?.setThemesValue("Blue")
                        }

                        Toast.makeText(mContext, "Theme Selected", Toast.LENGTH_SHORT).show()
                        restartApp()


                    }


                } else {
                    // Locked mode: position 0 shows the free main_theme2 image, position 1 is left
                    // as inflated, and every other position shows a dimmed main_themex that opens
                    // the remove-ads screen.
                    when {
                        (viewHolder.mainTheme2 != null) && (viewHolder.mainTheme != null) && (viewHolder.proCard != null) -> {
                            when (position) {

                                0 -> {
                                    viewHolder.mainTheme2?.visibility = View.VISIBLE
                                    viewHolder.mainTheme?.visibility = View.GONE
                                    viewHolder.mainThemeX?.visibility = View.GONE
                                    viewHolder.proCard?.visibility = View.GONE
                                    // mainTheme is hidden here, yet it still receives the no-op
                                    // listener, so a recycled holder loses any theme-saving click.
                                    viewHolder.mainTheme?.setOnClickListener(
                                        NoOpClickListener
                                    )
                                }

                                1 -> {
                                }

                                else -> {
                                    if (viewHolder.mainThemeX != null) {
                                        Glide.with(mContext)
                                            .applyDefaultRequestOptions(options)
                                            .load(themeItem.image)
                                            .into(viewHolder.mainThemeX)
                                        viewHolder.mainThemeX?.visibility = View.VISIBLE
                                        // The fixed 0.3 alpha marks the theme as locked no matter
                                        // which theme is saved.
                                        viewHolder.mainThemeX?.alpha = .3f
                                        viewHolder.mainThemeX?.setOnClickListener(object :
                                            View.OnClickListener {
                                            override fun onClick(v: View?) {
                                                mContext.startActivity(
                                                    Intent(
                                                        mContext,
                                                        codo_RemoveAdsActivity::class.java
                                                    )
                                                )
                                            }

                                        })
                                    }
                                    // Hides the views used by position 0 and by unlocked mode,
                                    // because a recycled holder may still show them.
                                    viewHolder.mainTheme2?.visibility = View.GONE
                                    viewHolder.mainTheme?.visibility = View.GONE
                                }
                            }
                        }
                    }


                }
            } catch (e: Exception) {

            }


        }
    }

    /**
     * The count includes the entry sitting at the ad position.
     */
    override fun getItemCount(): Int {
        return modelList.size
    }

    /**
     * Open so that AdViewHolder can extend it. The four image views are looked up once, when the
     * holder is created.
     */
    open inner class ThemeViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mainThemeX: ImageView = itemView.findViewById(R.id.main_themex)
        val mainTheme2: ImageView = itemView.findViewById(R.id.main_theme2)
        val mainTheme: ImageView = itemView.findViewById(R.id.main_theme)
        val proCard: ImageView = itemView.findViewById(R.id.card_pro)
    }


    private inner class AdViewHolder internal constructor(itemView: View) :
        ThemeViewHolder(itemView) {

        /**
         * Runs once per created ad holder rather than on every bind, so rebinding a recycled ad
         * row starts no new request.
         */
        init {
            when {
                !adsRemoved!! -> {
                    loadAd(itemView)
                }
                else -> {
                    itemView.findViewById<View>(ResourceIds.ad_frame_shimmer)?.visibility =
                        View.GONE
                }
            }
        }

    }

    /**
     * The ad unit id comes from the nativead string resource, and video ads start muted. Results
     * reach the loaded-ad callback below and the AdLoadListener.
     */
    private fun loadAd(itemView: View) {
        val builder =
            AdLoader.Builder(mContext, mContext.resources.getString(R.string.nativead))

        builder.forUnifiedNativeAd(object : UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
            override fun onUnifiedNativeAdLoaded(unifiedNativeAd: UnifiedNativeAd) {

                val inflater =
                    mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
                            as LayoutInflater

                // nativeAd is one field shared by the whole adapter, so the earlier ad is released
                // before the new one replaces it.
                nativeAd?.destroy()

                // Only the latest ad is kept; the previous one is destroyed first.
                nativeAd = unifiedNativeAd

                // The ad layout is inflated without a parent; the placeholder is cleared and then
                // receives it, so it never holds more than one ad view.
                val frameView = itemView.findViewById<FrameLayout>(R.id.fl_adplaceholder)

                val adView = inflater.inflate(R.layout.unified_native_themes, null)
                        as UnifiedNativeAdView
                populateAdView(unifiedNativeAd, adView)
                frameView.removeAllViews()
                frameView.addView(adView)
            }
        })
        val videoOptions = VideoOptions.Builder()
            .setStartMuted(true)
            .build()

        val adOptions = NativeAdOptions.Builder()
            .setVideoOptions(videoOptions)
            .build()

        builder.withNativeAdOptions(adOptions)
        builder.withAdListener(AdLoadListener(itemView))

        val adLoader = builder.build()

        adLoader.loadAd(AdRequest.Builder().build())
    }

    /**
     * Hides the shimmer frame on both outcomes. On success the ad view has already been placed by
     * the loaded-ad callback in loadAd.
     */
    class AdLoadListener(private val itemView: View) : AdListener() {
        /**
         * A failed load is logged and the shimmer frame is hidden.
         */
        override fun onAdFailedToLoad(errorCode: Int) {
            Log.d("onAdFailedToLoad", "onAdFailedToLoad:                 ${errorCode}")
            itemView.findViewById<View>(ResourceIds.ad_frame_shimmer)?.visibility = View.GONE
        }

        /**
         * A successful load also removes the shimmer, which leaves the filled placeholder frame
         * showing.
         */
        override fun onAdLoaded() {
            itemView.findViewById<View>(ResourceIds.ad_frame_shimmer)?.visibility = View.GONE
            super.onAdLoaded()
        }


    }


}
