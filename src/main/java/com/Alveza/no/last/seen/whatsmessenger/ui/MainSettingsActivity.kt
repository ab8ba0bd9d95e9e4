/*
 * Shows a settings screen that loads saved toggles from AppPreferences into checkboxes and
 * switches, then writes each user change straight back. onCreate picks a theme style from stored
 * values before inflating the layout. It then decides whether the ad area shows, based on
 * connectivity and a purchase flag, and only after that reads the three switch flags and wires
 * each control. Per-app enable and notification checkboxes store 1 for on and 2 for off; every
 * enable change and the imo notification change also post an IntHolder(1) on the default EventBus.
 * Banner and native ads load only when no purchase is recorded, and both are destroyed in
 * onDestroy.
 */
package com.Alveza.no.last.seen.whatsmessenger.ui

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.net.ConnectivityManager
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.Checkable
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.AppCompatCheckBox
import com.Alveza.no.last.seen.whatsmessenger.MainActivity
import com.Alveza.no.last.seen.whatsmessenger.R
import com.Alveza.no.last.seen.whatsmessenger.db.AppPreferences
import com.Alveza.no.last.seen.whatsmessenger.db.codo_databseDbMain
import com.Alveza.no.last.seen.whatsmessenger.model.IntHolder
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.kyleduo.switchbutton.SwitchButton
import org.greenrobot.eventbus.EventBus

/**
 * Every setup method must run after setContentView and after settingsDatabase and the three switch
 * flags are assigned, because each one looks up views and unwraps those flags with !!.
 */
class MainSettingsActivity : AppCompatActivity() {

    /**
     * Per-app enable codes read in setupEnabledCheckBoxes. A 1 checks the box, a 2 unchecks it,
     * and null or any other value leaves the box as the layout declared it.
     */
    private var whatsEnabledState: Int? = null
    private var instaEnabledState: Int? = null
    private var messengerEnabledState: Int? = null
    private var viberEnabledState: Int? = null
    private var imoEnabledState: Int? = null
    private var lineEnabledState: Int? = null
    private var telegramEnabledState: Int? = null
    private var signalEnabledState: Int? = null

    /**
     * Per-app notification codes with the same 1/2 meaning, filled in setupNotificationCheckBoxes
     * and read nowhere else.
     */
    private var whatsNotifState: Int? = null
    private var instaNotifState: Int? = null
    private var messengerNotifState: Int? = null
    private var viberNotifState: Int? = null
    private var imoNotifState: Int? = null
    private var lineNotifState: Int? = null
    private var signalNotifState: Int? = null
    private var telegramNotifState: Int? = null

    /**
     * Preferences instance used only in onCreate, for the theme name, the theme-enable code and
     * the purchase flag. settingsDatabase is a second instance built the same way.
     */
    private var themeDatabase: AppPreferences? = null
    /**
     * Result of isProductBought. When true, no ad view is created, nothing is requested and
     * ad_frame is hidden. It is unwrapped with !! in onCreate, so a null result would throw there.
     */
    private var adRemoved: Boolean? = null

    /**
     * Container that receives bannerAdView, but only after the banner reports a successful load.
     * Both are readable from outside but set only here.
     */
    var adLayout: FrameLayout? = null
        private set
    var bannerAdView: AdView? = null
        private set
    /**
     * Wrapper around the ad area. Its visibility follows connectivity first and is then forced to
     * GONE if a purchase is recorded.
     */
    private var adFrame: LinearLayout? = null
    private var shimmerLayout: ShimmerFrameLayout? = null
    /**
     * The native ad currently on screen. It is kept so it can be destroyed when a newer ad
     * replaces it or when the activity is destroyed.
     */
    private var nativeAd: UnifiedNativeAd? = null

    /**
     * Switch flags read in onCreate before the setup methods run. Those methods unwrap them with
     * !!, so a null from preferences would throw.
     */
    private var darkModeOn: Boolean? = null
    private var notificationsOn: Boolean? = null
    private var threeMonthOn: Boolean? = null
    /**
     * Reflects and edits the stored dark-theme flag. The track stays the drivider color in both
     * states, while the thumb takes the theme's colorPrimary when on and white when off.
     */
    private fun setupDarkModeSwitch() {
        val typedValue = TypedValue()
        // Resolves colorPrimary from the theme style already applied in onCreate, so the thumb
        // matches the color scheme the user picked.
        this.theme.resolveAttribute(R.attr.colorPrimary, typedValue, true)
        val primaryColor = typedValue.data


        // setCheckedImmediately sets the starting state without the toggle animation. It runs
        // before the listener below is attached, so loading the state neither saves it back nor
        // restarts anything.
        if(!darkModeOn!!) {

            findViewById<SwitchButton>(R.id.switch_dark)?.setCheckedImmediately(false)

        }

        else {

            findViewById<SwitchButton>(R.id.switch_dark)?.setCheckedImmediately(true)

        }
        // Colors are chosen from the switch state just set, which mirrors darkModeOn, so the first
        // paint matches the stored flag.
        if(findViewById<SwitchButton>(R.id.switch_dark)?.isChecked!!) {

            findViewById<SwitchButton>(R.id.switch_dark)?.backColor = ColorStateList.valueOf(this.resources.getColor(R.color.drivider))
            findViewById<SwitchButton>(R.id.switch_dark)?.thumbColor = ColorStateList.valueOf(primaryColor)
        }




        else {
            findViewById<SwitchButton>(R.id.switch_dark)?.backColor = ColorStateList.valueOf(this.resources.getColor(R.color.drivider))
            findViewById<SwitchButton>(R.id.switch_dark)?.thumbColor = ColorStateList.valueOf(this.resources.getColor(R.color.white))
        }

        // On a user toggle, this persists the flag and switches AppCompat's default night mode for
        // the whole process. It then restarts MainActivity so screens are recreated under the new
        // mode. Both branches restart, so every toggle leaves this screen.
        findViewById<SwitchButton>(R.id.switch_dark).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                findViewById<SwitchButton>(R.id.switch_dark).backColor = ColorStateList.valueOf(this.resources.getColor(R.color.drivider))
                findViewById<SwitchButton>(R.id.switch_dark).thumbColor = ColorStateList.valueOf(primaryColor)
                settingsDatabase?.setDarkTheme(true)
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)

                restartMainActivity()
            } else {
                findViewById<SwitchButton>(R.id.switch_dark).backColor = ColorStateList.valueOf(this.resources.getColor(R.color.drivider))
                findViewById<SwitchButton>(R.id.switch_dark)?.thumbColor = ColorStateList.valueOf(this.resources.getColor(R.color.white))
                settingsDatabase?.setDarkTheme(false)
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
               restartMainActivity()
            }
        }
    }

    /**
     * Preferences instance for every toggle on this screen. It is assigned in onCreate before any
     * setup method runs, and each access uses ?. so reads give null and writes are skipped while
     * it is unset.
     */
    private var settingsDatabase: AppPreferences? = null

    /**
     * Loads the eight per-app enable codes, ticks the matching checkboxes, and then attaches
     * listeners that store each change and post an event.
     */
    private fun setupEnabledCheckBoxes() {
        whatsEnabledState = settingsDatabase?.getWhatsappEnable()
        instaEnabledState = settingsDatabase?.getInstaAppEnable()
        messengerEnabledState = settingsDatabase?.getMessengerAppEnable()
        viberEnabledState = settingsDatabase?.getViberEnable()
        imoEnabledState = settingsDatabase?.getImoEnable()
        lineEnabledState = settingsDatabase?.getLineEnable()
        signalEnabledState = settingsDatabase?.getSignalEnable()
        telegramEnabledState = settingsDatabase?.getTelegramEnable()


        // Only codes 1 and 2 change the box. For example, a stored 0 or a null leaves
        // chec_whats_enab in its layout state, and it is saved only if the user later toggles it.
        if (whatsEnabledState != null && whatsEnabledState == 1) {
            setCheckBoxChecked(R.id.chec_whats_enab, true)
        } else if (whatsEnabledState != null && whatsEnabledState == 2) {
            setCheckBoxChecked(R.id.chec_whats_enab, false)

        }
        if (instaEnabledState != null && instaEnabledState == 1) {
            setCheckBoxChecked(R.id.chec_insta_enab, true)
        } else if (instaEnabledState != null && instaEnabledState == 2) {
            setCheckBoxChecked(R.id.chec_insta_enab, false)

        }
        if (messengerEnabledState != null && messengerEnabledState == 1) {
            setCheckBoxChecked(R.id.chec_mesenger_enab, true)
        } else if (messengerEnabledState != null && messengerEnabledState == 2) {
            setCheckBoxChecked(R.id.chec_mesenger_enab, false)

        }
        if (viberEnabledState != null && viberEnabledState == 1) {
            setCheckBoxChecked(R.id.chec_viber_enab, true)
        } else if (viberEnabledState != null && viberEnabledState == 2) {
            setCheckBoxChecked(R.id.chec_viber_enab, false)

        }

        if (lineEnabledState != null && lineEnabledState == 1) {
            setCheckBoxChecked(R.id.chec_line_enab, true)
        } else if (lineEnabledState != null && lineEnabledState == 2) {
            setCheckBoxChecked(R.id.chec_line_enab, false)

        }
        if (imoEnabledState != null && imoEnabledState == 1) {
            setCheckBoxChecked(R.id.chec_imo_enab, true)

        } else if (imoEnabledState != null && imoEnabledState == 2) {

            setCheckBoxChecked(R.id.chec_imo_enab, false)


        }

        if (telegramEnabledState != null && telegramEnabledState == 1) {
            setCheckBoxChecked(R.id.chec_telegram_enab, true)

        } else if (telegramEnabledState != null && telegramEnabledState == 2) {

            setCheckBoxChecked(R.id.chec_telegram_enab, false)


        }
        if (signalEnabledState != null && signalEnabledState == 1) {
            setCheckBoxChecked(R.id.chec_signal_enab, true)

        } else if (signalEnabledState != null && signalEnabledState == 2) {

            setCheckBoxChecked(R.id.chec_signal_enab, false)


        }



        // Listeners are attached after the initial states above, so loading does not write
        // preferences or post events. Each change stores 1 when checked or 2 when unchecked, then
        // posts IntHolder(1) on the default EventBus for whatever subscribers are registered.
        findViewById<AppCompatCheckBox>(R.id.chec_whats_enab).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                settingsDatabase?.setWhatsappEnable(1)
            } else {
                settingsDatabase?.setWhatsappEnable(2)

            }
            EventBus.getDefault().post(IntHolder(1))
        }

        findViewById<AppCompatCheckBox>(R.id.chec_insta_enab).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                settingsDatabase?.setInstaAppEnable(1)
            } else {
                settingsDatabase?.setInstaAppEnable(2)

            }
            EventBus.getDefault().post(IntHolder(1))

        }
        findViewById<AppCompatCheckBox>(R.id.chec_mesenger_enab).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                settingsDatabase?.setMessengerAppEnable(1)
            } else {
                settingsDatabase?.setMessengerAppEnable(2)

            }
            EventBus.getDefault().post(IntHolder(1))

        }
        findViewById<AppCompatCheckBox>(R.id.chec_imo_enab).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                settingsDatabase?.setImoEnable(1)
            } else {
                settingsDatabase?.setImoEnable(2)

            }
            Log.d("EventBusasd2", "enableViews: ")

            EventBus.getDefault().post(IntHolder(1))

        }
        findViewById<AppCompatCheckBox>(R.id.chec_line_enab).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                settingsDatabase?.setLineEnable(1)
            } else {
                settingsDatabase?.setLineEnable(2)

            }
            EventBus.getDefault().post(IntHolder(1))

        }
        findViewById<AppCompatCheckBox>(R.id.chec_viber_enab).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                settingsDatabase?.setViberEnable(1)
            } else {
                settingsDatabase?.setViberEnable(2)

            }
            EventBus.getDefault().post(IntHolder(1))

        }
        findViewById<AppCompatCheckBox>(R.id.chec_signal_enab).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                settingsDatabase?.setSignalEnable(1)
            } else {
                settingsDatabase?.setSignalEnable(2)

            }
            EventBus.getDefault().post(IntHolder(1))

        }
        findViewById<AppCompatCheckBox>(R.id.chec_telegram_enab).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                settingsDatabase?.setTelegramEnable(1)
            } else {
                settingsDatabase?.setTelegramEnable(2)

            }
            EventBus.getDefault().post(IntHolder(1))

        }

    }

    /**
     * Converts the window width from pixels to dp for an adaptive anchored banner. For example,
     * 1080 px at density 2.75 gives 392.7, which toInt truncates to 392 dp.
     */
    private fun getAdSize(): AdSize {
        // Determine the screen width (less decorations) to use for the ad width.
        val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)

        val density = outMetrics.density

        val adWidth = (outMetrics.widthPixels / density).toInt()

        // The SDK picks the banner height for the current orientation and the given dp width.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
    }

    /**
     * Needs bannerAdView to exist with its ad unit id already set, which onCreate does just before
     * calling this; the !! throws otherwise. The size must be set before loadAd is called below.
     */
    private fun loadBannerAd() {
        val adRequest = AdRequest.Builder().build()
        val adSize = getAdSize()
        bannerAdView!!.adSize = adSize
        bannerAdView!!.adListener = object : AdListener() {
            override fun onAdLoaded() {
                // The view joins the layout only after a successful load, so a failure leaves
                // adLayout without a banner child.
                adLayout?.addView(bannerAdView)
            }


            // Failures are only logged with their error code; no retry is made.
            override fun onAdFailedToLoad(errorCode: Int) {
                Log.d("asd22333", "onAdFailedToLoad:        $errorCode")

                super.onAdFailedToLoad(errorCode)
            }

            override fun onAdOpened() {

            }

            override fun onAdClicked() {
            }

            override fun onAdClosed() {
            }

            override fun onAdImpression() {
            }
        }
        bannerAdView?.loadAd(adRequest)
    }


    /**
     * Follows the same pattern as the dark-mode switch, for the flag read by isSettingsNot. A
     * toggle here only restyles the switch and persists through setSettingsNot; there is no
     * restart or event.
     */
    private fun setupNotificationsSwitch() {
        val typedValue = TypedValue()
        this.theme.resolveAttribute(R.attr.colorPrimary, typedValue, true)
        val primaryColor = typedValue.data

        // The initial state is set before the listener is attached, so it is not saved back.
        if(!notificationsOn!!) {

            findViewById<SwitchButton>(R.id.switch_notifcations)?.setCheckedImmediately(false)

        }

        else {

            findViewById<SwitchButton>(R.id.switch_notifcations)?.setCheckedImmediately(true)

        }

        if(findViewById<SwitchButton>(R.id.switch_notifcations)?.isChecked!!) {

            findViewById<SwitchButton>(R.id.switch_notifcations)?.backColor = ColorStateList.valueOf(this.resources.getColor(R.color.drivider))
            findViewById<SwitchButton>(R.id.switch_notifcations)?.thumbColor = ColorStateList.valueOf(primaryColor)
        }




        else {
            findViewById<SwitchButton>(R.id.switch_notifcations)?.backColor = ColorStateList.valueOf(this.resources.getColor(R.color.drivider))
            findViewById<SwitchButton>(R.id.switch_notifcations)?.thumbColor = ColorStateList.valueOf(this.resources.getColor(R.color.white))
        }
        findViewById<SwitchButton>(R.id.switch_notifcations).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {

                findViewById<SwitchButton>(R.id.switch_notifcations).backColor = ColorStateList.valueOf(this.resources.getColor(R.color.drivider))
                findViewById<SwitchButton>(R.id.switch_notifcations).thumbColor = ColorStateList.valueOf(primaryColor)

                settingsDatabase?.setSettingsNot(true)
            } else {
                findViewById<SwitchButton>(R.id.switch_notifcations).backColor = ColorStateList.valueOf(this.resources.getColor(R.color.drivider))
                findViewById<SwitchButton>(R.id.switch_notifcations)?.thumbColor = ColorStateList.valueOf(this.resources.getColor(R.color.white))
                settingsDatabase?.setSettingsNot(false)
            }
        }
    }


    /**
     * Loads the eight per-app notification codes and ticks the matching checkboxes. It then wires
     * each checkbox to store 1 when checked and 2 when unchecked.
     */
    private fun setupNotificationCheckBoxes() {
        whatsNotifState = settingsDatabase?.getWhatsappNotification()
        instaNotifState = settingsDatabase?.getInstaAppNotification()
        messengerNotifState = settingsDatabase?.getMessengerNotification()
        viberNotifState = settingsDatabase?.getViberNotification()
        lineNotifState = settingsDatabase?.getLineNotification()
        imoNotifState = settingsDatabase?.getImoNotification()
        signalNotifState = settingsDatabase?.getSignalNotification()
        telegramNotifState = settingsDatabase?.getTelegramNotification()

        // As with the enable codes, only 1 and 2 change the box; any other stored value keeps the
        // layout default.
        if (whatsNotifState != null && whatsNotifState == 1) {
            setCheckBoxChecked(R.id.chec_whats_not, true)
        } else if (whatsNotifState != null && whatsNotifState == 2) {

            setCheckBoxChecked(R.id.chec_whats_not, false)

        }
        if (instaNotifState != null && instaNotifState == 1) {


            setCheckBoxChecked(R.id.chec_insta_not, true)
        } else if (instaNotifState != null && instaNotifState == 2) {


            setCheckBoxChecked(R.id.chec_insta_not, false)

        }
        if (messengerNotifState != null && messengerNotifState == 1) {


            setCheckBoxChecked(R.id.chec_mesenger_not, true)
        } else if (messengerNotifState != null && messengerNotifState == 2) {

            setCheckBoxChecked(R.id.chec_mesenger_not, false)

        }
        if (viberNotifState != null && viberNotifState == 1) {


            setCheckBoxChecked(R.id.chec_viber_not, true)


        } else if (viberNotifState != null && viberNotifState == 2) {
            setCheckBoxChecked(R.id.chec_viber_not, false)

        }
        if (lineNotifState != null && lineNotifState == 1) {
            setCheckBoxChecked(R.id.chec_line_not, true)


        } else if (lineNotifState != null && lineNotifState == 2) {
            setCheckBoxChecked(R.id.chec_line_not, false)

        }
        if (imoNotifState != null && imoNotifState == 1) {
            setCheckBoxChecked(R.id.chec_imo_not, true)

        } else if (imoNotifState != null && imoNotifState == 2) {

            setCheckBoxChecked(R.id.chec_imo_not, false)

        }
        if (signalNotifState != null && signalNotifState == 1) {
            setCheckBoxChecked(R.id.chec_signal_not, true)

        } else if (signalNotifState != null && signalNotifState == 2) {

            setCheckBoxChecked(R.id.chec_signal_not, false)

        }
        if (telegramNotifState != null && telegramNotifState == 1) {
            setCheckBoxChecked(R.id.chec_telegram_not, true)

        } else if (telegramNotifState != null && telegramNotifState == 2) {

            setCheckBoxChecked(R.id.chec_telegram_not, false)

        }




        // Most notification listeners only persist the code. Among these eight, only the imo
        // listener also posts an event.
        findViewById<AppCompatCheckBox>(R.id.chec_whats_not).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                settingsDatabase?.setWhatsappNotification(1)
            } else {
                settingsDatabase?.setWhatsappNotification(2)

            }


        }

        findViewById<AppCompatCheckBox>(R.id.chec_insta_not).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                settingsDatabase?.setInstaAppNotification(1)
            } else {
                settingsDatabase?.setInstaAppNotification(2)

            }


        }
        findViewById<AppCompatCheckBox>(R.id.chec_mesenger_not).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                settingsDatabase?.setMessengerNotification(1)
            } else {
                settingsDatabase?.setMessengerNotification(2)

            }

        }
        findViewById<AppCompatCheckBox>(R.id.chec_line_not).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                settingsDatabase?.setLineNotification(1)
            } else {
                settingsDatabase?.setLineNotification(2)

            }

        }
        findViewById<AppCompatCheckBox>(R.id.chec_imo_not).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                settingsDatabase?.setImoNotification(1)
            } else {
                settingsDatabase?.setImoNotification(2)

            }
            Log.d("moblgxMainShredPrefFile", "notificationViews:         a2d2d2d")

           // postSticky keeps this IntHolder as the latest sticky event of its type on the default
           // bus, so subscribers that register later still receive it.
           EventBus.getDefault().postSticky(IntHolder(1))

        }
        findViewById<AppCompatCheckBox>(R.id.chec_viber_not).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                settingsDatabase?.setViberNotification(1)
            } else {
                settingsDatabase?.setViberNotification(2)

            }

        }
        findViewById<AppCompatCheckBox>(R.id.chec_signal_not).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                settingsDatabase?.setSignalNotification(1)
            } else {
                settingsDatabase?.setSignalNotification(2)

            }


        }
        findViewById<AppCompatCheckBox>(R.id.chec_telegram_not).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                settingsDatabase?.setTelegramNotification(1)
            } else {
                settingsDatabase?.setTelegramNotification(2)

            }

        }

    }

    /**
     * Checking the switch stores true at once. Unchecking only restyles it and opens a
     * confirmation dialog; the stored false is written by that dialog's noti_dontagree_no button,
     * not here.
     */
    private fun setupThreeMonthSwitch() {
        val typedValue = TypedValue()
        this.theme.resolveAttribute(R.attr.colorPrimary, typedValue, true)
        val primaryColor = typedValue.data
        // The initial state is set before the listener is attached, so a stored false neither
        // opens the dialog nor is saved back.
        if(!threeMonthOn!!) {
            findViewById<SwitchButton>(R.id.switch_three_month)?.setCheckedImmediately(false)

        }

        else {

            findViewById<SwitchButton>(R.id.switch_three_month)?.setCheckedImmediately(true)

        }
        if(findViewById<SwitchButton>(R.id.switch_three_month)?.isChecked!!) {

            findViewById<SwitchButton>(R.id.switch_three_month)?.backColor = ColorStateList.valueOf(this.resources.getColor(R.color.drivider))
            findViewById<SwitchButton>(R.id.switch_three_month)?.thumbColor = ColorStateList.valueOf(primaryColor)
        }

        else {
            findViewById<SwitchButton>(R.id.switch_three_month)?.backColor = ColorStateList.valueOf(this.resources.getColor(R.color.drivider))
            findViewById<SwitchButton>(R.id.switch_three_month)?.thumbColor = ColorStateList.valueOf(this.resources.getColor(R.color.white))
        }
        findViewById<SwitchButton>(R.id.switch_three_month).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                findViewById<SwitchButton>(R.id.switch_three_month).backColor = ColorStateList.valueOf(this.resources.getColor(R.color.drivider))
                findViewById<SwitchButton>(R.id.switch_three_month).thumbColor = ColorStateList.valueOf(primaryColor)
                settingsDatabase?.setDeleteThree(true)

            } else {
                // show() does not block, so the restyle lines below run right away while the
                // dialog is open.
                showThreeMonthDialog()

                findViewById<SwitchButton>(R.id.switch_three_month).backColor = ColorStateList.valueOf(this.resources.getColor(R.color.drivider))
                findViewById<SwitchButton>(R.id.switch_three_month)?.thumbColor = ColorStateList.valueOf(this.resources.getColor(R.color.white))

            }
        }
    }
    /**
     * Requests one unified native ad under the nativead string id, with video assets set to start
     * muted.
     */
    private fun loadNativeAd() {
        var adLoader: AdLoader? = null


        val builder = AdLoader.Builder(
            this,
            getString(R.string.nativead)
        )

        // Runs for each delivered ad. The previous ad is destroyed before the field is replaced,
        // and the container's old children are removed so only the new ad view shows.
        builder.forUnifiedNativeAd { unifiedNativeAd ->
            val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            if (nativeAd != null) {
                nativeAd?.destroy()
            }
            nativeAd = unifiedNativeAd
            var adView: UnifiedNativeAdView =
                inflater.inflate(R.layout.unified_native_chat, null) as UnifiedNativeAdView
            populateNativeAdView(unifiedNativeAd, adView)
            findViewById<FrameLayout>(R.id.ll_adview_native_settings).removeAllViews()
            findViewById<FrameLayout>(R.id.ll_adview_native_settings).addView(adView)

        }
        val videoOptions = VideoOptions.Builder()
            .setStartMuted(true)
            .build()

        val adOptions = NativeAdOptions.Builder()
            .setVideoOptions(videoOptions)
            .build()

        builder.withNativeAdOptions(adOptions)

        // Both callbacks hide the shimmer placeholder, so it never stays on screen after the
        // request ends.
        builder.withAdListener(object : AdListener() {
            override fun onAdFailedToLoad(errorCode: Int) {
                Log.d("onAdFailedToLos", "onAdFailedToLoad:         $errorCode")
                findViewById<View>(R.id.ad_frame_shimmer).visibility = View.GONE
            }

            override fun onAdLoaded() {
                Log.d("onAdFailedToLos", "onAdFailedToLoadonA     dLoaded")
                // The shimmer placeholder is swapped for the ad container only on a successful
                // load. On failure the shimmer is hidden and the container stays hidden.
                findViewById<View>(R.id.ad_frame_shimmer).visibility = View.GONE
                findViewById<FrameLayout>(R.id.ll_adview_native_settings).visibility = View.VISIBLE
                super.onAdLoaded()
            }
        })
        // A new loader is built on each call, and loadAd asks it for a single ad.
        adLoader = builder.build()
        adLoader.loadAd(AdRequest.Builder().build())
    }



    /**
     * startActivity runs first so MainActivity is launched. finishAffinity then finishes this
     * activity and those below it in the task with the same affinity, leaving the new MainActivity
     * to start under the current night mode.
     */
    fun restartMainActivity() {
        val intent = Intent(
            this,
            MainActivity::class.java
        )
        startActivity(intent)
        finishAffinity()
    }




    /**
     * Sets the theme, inflates the layout, sets up ads, reads the switch flags and wires every
     * control, in that order.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        // The theme has to be chosen before setContentView, because views resolve theme attributes
        // such as colorPrimary while inflating.
        themeDatabase = AppPreferences(this)

        val themeState = themeDatabase?.getThemesValue()
        adRemoved = themeDatabase?.isProductBought()

        // A stored theme name is used only when getThemesEnable returns 1. Otherwise, or for a
        // name outside this list, the base NoTitleBar style applies. applyStyle with force true
        // overlays the named style's attributes on the current theme.
        if (themeDatabase?.getThemesEnable() == 1) {
            when (themeState) {
                "Default" -> {
                    this.theme.applyStyle(R.style.AppTheme_NoTitleBar, true)
                    setTheme(R.style.AppTheme_NoTitleBar)
                }
                "Blue" -> this.theme.applyStyle(R.style.AppTheme_NoTitleBar_BLUE, true)
                "Purple" -> this.theme.applyStyle(R.style.AppTheme_NoTitleBar_PURPLE, true)
                "Pink" -> this.theme.applyStyle(R.style.AppTheme_NoTitleBar_PINK, true)
                "Orange" -> this.theme.applyStyle(R.style.AppTheme_NoTitleBar_ORANGE, true)
                "Green" -> this.theme.applyStyle(R.style.AppTheme_NoTitleBar_GREEN, true)
                "Yellow" -> this.theme.applyStyle(R.style.AppTheme_NoTitleBar_YELLOW, true)
                "Red" -> this.theme.applyStyle(R.style.AppTheme_NoTitleBar_RED, true)
                "Black" -> this.theme.applyStyle(R.style.AppTheme_NoTitleBar_BLACK, true)
                "Grey" -> this.theme.applyStyle(R.style.AppTheme_NoTitleBar_GREY, true)
                else -> {
                    this.theme.applyStyle(R.style.AppTheme_NoTitleBar, true)
                    setTheme(R.style.AppTheme_NoTitleBar)
                }
            }
        } else {
            this.theme.applyStyle(R.style.AppTheme_NoTitleBar, true)
            setTheme(R.style.AppTheme_NoTitleBar)
        }

        setContentView(R.layout.activity_main_settings)
        adFrame = findViewById(R.id.ad_frame)
        // ad_frame is shown when a connected network exists and hidden when it does not. The
        // purchase check below can still hide it.
        if (isNetworkAvailable(this)) {
            if (adFrame != null &&
                adFrame!!.visibility == View.GONE
            ) {
                if (adFrame != null) {
                    adFrame!!.visibility = View.VISIBLE
                }
            }
        } else {
            if (adFrame != null &&
                adFrame!!.visibility == View.VISIBLE
            ) {
                if (adFrame != null) {
                    adFrame!!.visibility = View.GONE
                }
            }
        }
        // Without a purchase, this builds the banner view, sets its unit id before loadBannerAd
        // uses it, starts the shimmer and requests both ads. With a purchase, nothing is requested
        // and ad_frame is hidden whatever the network state.
        if(!adRemoved!!) {
            adLayout = findViewById(R.id.ll_adview_settings)
            bannerAdView = AdView(this)
            bannerAdView?.adUnitId = getString(R.string.banner_id)
            shimmerLayout = findViewById(R.id.shimmer_layout)
            shimmerLayout?.startShimmer()
            loadBannerAd()
            loadNativeAd()
        }

        else {

            if (adFrame != null &&
                adFrame!!.visibility == View.VISIBLE
            ) {
                if (adFrame != null) {
                    adFrame!!.visibility = View.GONE
                }
            }
        }

        val database: codo_databseDbMain = codo_databseDbMain.getInstance(application)
        val dao = database.messageDao
        // Must be assigned before the three flags and the setup calls below read it.
        settingsDatabase = AppPreferences(this)
        darkModeOn = settingsDatabase?.isDarkTheme()
        notificationsOn = settingsDatabase?.isSettingsNot()
        threeMonthOn = settingsDatabase?.isDeleteThree()
        // Checkboxes are set up before the switches. Each setup method sets its initial states
        // before attaching listeners.
        setupNotificationCheckBoxes()


        setupEnabledCheckBoxes()

        setupNotificationsSwitch()
        setupThreeMonthSwitch()
        setupDarkModeSwitch()
        // Shows the package's versionName prefixed with v. If the package lookup fails, the stack
        // trace is printed and the label keeps its layout text.
        try {
            val manager = this.packageManager
            val info = manager.getPackageInfo(
                this.packageName, 0
            )
            var version = info.versionName

                findViewById<TextView>(R.id.txt_version).text = "v$version"

        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
    }

    /**
     * Releases the banner and the last native ad. Both are null when the purchase flag skipped
     * ads, and the null checks then do nothing.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (bannerAdView != null) {
            bannerAdView?.destroy()
        }

        if (nativeAd != null) {
            nativeAd?.destroy()
        }
    }

    /**
     * Returns true only when an active network exists and reports itself connected. No active
     * network gives false.
     */
    fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.getActiveNetworkInfo()
        return networkInfo != null && networkInfo.isConnected()
    }

    /**
     * Binds each asset view to the ad view and fills it from the ad. It then registers the ad with
     * setNativeAd, so the SDK can track that view.
     */
    private fun populateNativeAdView(
        nativeAd: UnifiedNativeAd,
        adView: UnifiedNativeAdView
    ) {
        // These asset views are registered on adView before setNativeAd is called below.
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        adView.bodyView = adView.findViewById(R.id.ad_body)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById(R.id.ad_app_icon)
        adView.starRatingView = adView.findViewById(R.id.ad_stars)
        adView.advertiserView = adView.findViewById(R.id.ad_advertiser)

        (adView.headlineView as TextView).text = nativeAd.headline

        // Optional assets are hidden when the ad doesn't provide them.
        if (nativeAd.body == null) {
            // INVISIBLE keeps a missing asset's space in the layout, whereas the icon below uses
            // GONE, which collapses its space.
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
            (adView.iconView as ImageView).setImageDrawable(nativeAd.icon.drawable)
            adView.iconView.visibility = View.VISIBLE
        }

        // starRating is a Double and is converted to Float for the RatingBar when present.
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

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd)

        // Get the video controller for the ad.
        val videoController = nativeAd.videoController

        if (videoController.hasVideoContent()) {
            // Create a new VideoLifecycleCallbacks object and pass it to the VideoController. The
            // VideoController will call methods on this object when events occur in the video
            // lifecycle.
            videoController.setVideoLifecycleCallbacks(object : VideoController.VideoLifecycleCallbacks() {
                // Defers to the default behavior; nothing extra happens when a video ends.
                override fun onVideoEnd() {
                    super.onVideoEnd()
                }
            })
        }
    }



    /**
     * Works for any Checkable view and throws if the id is missing or the view is not Checkable.
     * It is called before listeners are attached, so none of this screen's listeners fire.
     */
    fun setCheckBoxChecked(id: Int, checked: Boolean) {
        (findViewById<View>(id) as Checkable).isChecked = checked
    }

    /**
     * Confirmation dialog shown when the three-month switch is turned off, using the
     * dialog_delete_three layout in the CustomDialog style.
     */
    private fun showThreeMonthDialog() {
        val dialog = Dialog(this, R.style.CustomDialog)
        dialog.setContentView(R.layout.dialog_delete_three)
        // This button puts the switch back on and closes the dialog. It makes no direct preference
        // write; any exception is caught and ignored.
        dialog.findViewById<Button>(R.id.noti_agree_e).setOnClickListener {
            try {
                findViewById<SwitchButton>(R.id.switch_three_month).setCheckedImmediately(true)
                findViewById<SwitchButton>(R.id.switch_three_month).setChecked(true)

                dialog.dismiss()
            } catch (e: Exception) {
            }
        }
        // This button writes false for the three-month flag, forces the switch off and closes the
        // dialog.
        dialog.findViewById<Button>(R.id.noti_dontagree_no).setOnClickListener {
            try {

                settingsDatabase?.setDeleteThree(false)
                findViewById<SwitchButton>(R.id.switch_three_month).setCheckedImmediately(false)

                findViewById<SwitchButton>(R.id.switch_three_month).setChecked(false)
                dialog.dismiss()
            } catch (e: Exception) {
            }
        }
        dialog.show()


    }

}
