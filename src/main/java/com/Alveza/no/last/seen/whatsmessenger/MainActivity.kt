/*
 * Runs the app's main screen. onCreate first reads stored preferences to pick a theme, then builds
 * a sliding root drawer around the toolbar. It fills a view pager with an "All Messages" tab plus
 * one tab for each messaging app whose enable flag equals 1, and links the drawer entries to other
 * screens. Users not marked as having bought the product get a banner from each of two ad SDKs and
 * a preloaded native ad, which later fills the exit bottom sheet. Back presses follow a fixed
 * order, and the exitPending flag links the press that shows the exit sheet to the press that
 * finishes.
 */
package com.Alveza.no.last.seen.whatsmessenger

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.judemanutd.autostarter.AutoStartPermissionHelper
import com.yarolegovich.slidingrootnav.SlidingRootNav
import com.yarolegovich.slidingrootnav.SlidingRootNavBuilder
import com.yarolegovich.slidingrootnav.callback.DragStateListener
import com.Alveza.no.last.seen.whatsmessenger.adapter.FragmentTab
import com.Alveza.no.last.seen.whatsmessenger.adapter.TabPagerAdapter
import com.Alveza.no.last.seen.whatsmessenger.chats.AllMessagesFragment
import com.Alveza.no.last.seen.whatsmessenger.chats.InstaFragment
import com.Alveza.no.last.seen.whatsmessenger.chats.LineChatFragment
import com.Alveza.no.last.seen.whatsmessenger.chats.MessengerChatFragment
import com.Alveza.no.last.seen.whatsmessenger.chats.ImoChatFragment
import com.Alveza.no.last.seen.whatsmessenger.chats.SignalChatFragment
import com.Alveza.no.last.seen.whatsmessenger.chats.TelegramChatFragment
import com.Alveza.no.last.seen.whatsmessenger.chats.ViberChatFragment
import com.Alveza.no.last.seen.whatsmessenger.chats.WhatsAppChatFragment
import com.Alveza.no.last.seen.whatsmessenger.db.AppPreferences
import com.Alveza.no.last.seen.whatsmessenger.ui.FaqsActivity
import com.Alveza.no.last.seen.whatsmessenger.ui.MainSettingsActivity
import com.Alveza.no.last.seen.whatsmessenger.ui.ThemesActovtiy
import com.Alveza.no.last.seen.whatsmessenger.ui.codo_DirectsChatActvity
import com.Alveza.no.last.seen.whatsmessenger.ui.codo_PrivcyScreenInside
import com.Alveza.no.last.seen.whatsmessenger.ui.codo_RemoveAdsActivity
import com.Alveza.no.last.seen.whatsmessenger.ui.codo_AudioLKistActivity
import com.Alveza.no.last.seen.whatsmessenger.ui.gallery.codo_VideosActivity
import com.Alveza.no.last.seen.whatsmessenger.ui.gallery.uis.codo_galleryImagesdd
import com.Alveza.no.last.seen.whatsmessenger.ui.start.codo_howtoUse
import com.Alveza.no.last.seen.whatsmessenger.utils.codo_mainNotifcationsListnerService
import com.facebook.ads.AdSettings
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.flyco.tablayout.SlidingTabLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.formats.MediaView
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.util.ArrayList

class MainActivity : AppCompatActivity() {


    /**
     * Passed both to setSupportActionBar and to the drawer builder as its menu toggle target.
     */
    private var toolbar: Toolbar? = null

    /**
     * Assigned in onCreate and dereferenced with !! in onBackPressed, so a back press assumes
     * onCreate has already run past that assignment.
     */
    private var viewPager: ViewPager? = null

    /**
     * Its image and click target follow the drawer. While the drawer is open it shows the back
     * drawable and calls closeMenu. Once the drawer closes it shows the menu drawable and calls
     * openMenu.
     */
    var drawerIcon: ImageView? = null

    /**
     * Created only on the non-pro path and released in onDestroy.
     */
    private var bannerAd: com.google.android.gms.ads.AdView? = null
    /**
     * lateinit and assigned only on the non-pro path, so onDestroy checks isInitialized before
     * destroying it.
     */
    private lateinit var adView: AdView
    /**
     * The most recently loaded native ad. It is destroyed when a newer one arrives and again in
     * onDestroy.
     */
    private var nativeAd: UnifiedNativeAd? = null
    /**
     * Stays null until builder.inject() in onCreate, so every use goes through ?.
     */
    var drawer: SlidingRootNav? = null
    /**
     * Inflated view that carries the native ad. In onBackPressed, whether it exists decides
     * between showing the exit sheet and finishing at once.
     */
    private var nativeAdView: UnifiedNativeAdView? = null
    /**
     * Created first in onCreate because the theme has to be chosen from it before setContentView.
     * It is also read for the purchase flag, the tab flags and the power restriction flag.
     */
    private var database: AppPreferences? = null
    /**
     * Set to 1 by the drag listener when the drawer ends open, and to 0 when it ends closed or
     * when onBackPressed closes it.
     */
    private var state = 0
    /**
     * Copied from the database in onCreate and unwrapped with !! in the ad branch, so it must be
     * read before that branch runs.
     */
    private var proUser: Boolean? = null
    /**
     * Set when a back press opens the exit sheet. The next back press on the first tab finishes
     * while it is set, and the sheet's exit text clears it.
     */
    private var exitPending = false
    /**
     * Opened late in onCreate under the name "adCounter". Every path that finishes from this
     * screen first writes 1 under "adCounterBck".
     */
    var preferences: SharedPreferences? = null
    /**
     * Behaviour of the layout's bottom_sheet view. showExitSheet collapses it if it is expanded.
     */
    private var bottomSheet: BottomSheetBehavior<View>? = null
    /**
     * The exit dialog currently showing. Its dismiss listener sets it back to null, so each
     * showExitSheet call builds a new one.
     */
    private var bottomSheetDialog: BottomSheetDialog? = null
    private var bottomSheetView: View? = null


    /**
     * Only logs load results. Because of that, a failed native load leaves nativeAdView as it was,
     * which is null if no ad has ever loaded, and the back press then finishes directly.
     */
    class AdLoadLogger : AdListener() {
        override fun onAdFailedToLoad(errorCode: Int) {
            Log.d("onAdFailedToLos", "onAdFailedToLoad:         " + errorCode)
        }

        override fun onAdLoaded() {
            Log.d("onAdFailedToLos", "onAdLoaded ")
            super.onAdLoaded()
        }
    }

    /**
     * Asks for every running service (Integer.MAX_VALUE means no cap) and compares each class name
     * with the listener service class. It returns true on the first match and false if the list
     * runs out.
     */
    private fun isNotificationServiceRunning(): Boolean {
        val manager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
            if (codo_mainNotifcationsListnerService::class.java.name == service.service.className) {
                return true
            }
        }
        return false
    }

    /**
     * Called once from onCreate. The dialog appears only when the listener service is not found
     * among the running services.
     */
    private fun checkNotificationAccess() {
        if (!isNotificationServiceRunning()) {
            showNotificationDialog()
        }
    }

    /**
     * Requests one native ad for the unit id stored in resources. Video assets start muted. It is
     * called from onCreate for non-pro users and from showExitSheet when no ad view exists yet.
     */
    private fun loadNativeAd() {
        val builder = AdLoader.Builder(this, resources.getString(R.string.nativead))
        builder.forUnifiedNativeAd { unifiedNativeAd ->
            val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // Destroys the previous ad before replacing it, so only one loaded ad is held at a
            // time.
            if (nativeAd != null) {
                nativeAd!!.destroy()
            }
            nativeAd = unifiedNativeAd
            // Inflated with no parent so that showExitSheet can attach it to the sheet's container
            // later.
            nativeAdView = inflater.inflate(R.layout.unified_native_exit, null) as UnifiedNativeAdView
            populateAdView(unifiedNativeAd, nativeAdView!!)


        }
        val videoOptions = VideoOptions.Builder()
                .setStartMuted(true)
                .build()

        val adOptions = NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build()
        builder.withNativeAdOptions(adOptions)
        val adLoader: AdLoader = builder.withAdListener(AdLoadLogger()).build()
        adLoader.loadAd(AdRequest.Builder().build())
    }

    /**
     * Inflates bottomsheet_main again on every call and places it in a new BottomSheetDialog, so
     * nothing from an earlier sheet's layout is reused except the ad view.
     */
    private fun showExitSheet() {
        if (bottomSheet != null && bottomSheet!!.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheet!!.setState(BottomSheetBehavior.STATE_COLLAPSED)
        }
        val contentView = layoutInflater.inflate(R.layout.bottomsheet_main, null)
        val container = contentView.findViewById<FrameLayout>(R.id.native_ad_container)
        // A view can have only one parent. If the ad view is still attached from an earlier sheet
        // it is detached here. Only an ad view without a parent is added to this sheet's
        // container.
        if (nativeAdView != null) {
            if (nativeAdView!!.getParent() != null) {
                (nativeAdView!!.getParent() as ViewGroup).removeView(nativeAdView)
            } else {
                container.addView(nativeAdView)
            }
        } else {
            // This sheet is already built at this point, so an ad loaded now can only appear in a
            // later sheet.
            loadNativeAd()
        }
        // Tapping exit clears the pending flag, closes the sheet, records the counter and
        // finishes, which is the same end state as a second back press.
        contentView.findViewById<View>(R.id.txt_exit).setOnClickListener(View.OnClickListener { view ->
            exitPending = false
            bottomSheetDialog?.dismiss()
            preferences!!.edit().putInt("adCounterBck", 1).apply()
            finish()
        })
        bottomSheetDialog = BottomSheetDialog(this)
        if (bottomSheetDialog != null) {
            bottomSheetDialog!!.setContentView(contentView)
        }
        // The translucent status flag is added only on API 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bottomSheetDialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        bottomSheetDialog?.show()

        // Only the dialog reference is cleared here. Dismissing by swipe or outside tap leaves
        // exitPending true, so the next back press on the first tab finishes the activity.
        bottomSheetDialog?.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(dialog: DialogInterface) {
                bottomSheetDialog = null
            }
        })
    }

    /**
     * The yes button closes the dialog, swallowing any error from dismiss. It then opens the
     * notification listener settings with request code 1234, which onActivityResult matches to
     * offer the power dialog.
     */
    private fun showNotificationDialog() {
        val dialog = Dialog(this, R.style.CustomDialog)
        dialog.setContentView(R.layout.dialog_notification)

        val yesButton = dialog.findViewById<Button>(R.id.noti_yes)

        yesButton.setOnClickListener {

            try {
                dialog.dismiss()
            } catch (e: Exception) {
            }

            val intent = Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS")
            startActivityForResult(intent, 1234)
        }

        dialog.show()
    }

    /**
     * Opened from checkAdCloseIntent. This cancelable dialog offers three actions: start the
     * remove-ads screen, start the themes screen with extra "frommain" set to 1, or close through
     * the icon. The first two also dismiss the dialog after starting their screen.
     */
    private fun showTimeOverDialog() {
        val f = Dialog(this, R.style.CustomDialog)
        f.setContentView(R.layout.dialog_timeover)
        f.setCancelable(true)

        val noti_yes = f.findViewById<View>(R.id.noti_removeads) as Button

        noti_yes.setOnClickListener {

            startActivity(Intent(this, codo_RemoveAdsActivity::class.java))

            f.dismiss()
        }

        val dialog_themes = f.findViewById<View>(R.id.btn_dialog_themes) as TextView

        dialog_themes.setOnClickListener {
            startActivity(Intent(this, ThemesActovtiy::class.java).putExtra("frommain", 1))

            f.dismiss()

        }


        val closestickerbutta = f.findViewById<View>(R.id.close_ringtone) as ImageView

        closestickerbutta.setOnClickListener(DismissOnClickListener(f))


        f.show()
    }



    /**
     * Opens this app's own detail settings through a "package:" URI. If starting that screen
     * throws, it falls back to the general app management list, and that second call is not
     * guarded.
     */
    private fun openAppDetails() {
        try {
            val detailsIntent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
            detailsIntent.data = Uri.parse("package:" + packageName)
            startActivity(detailsIntent)
        } catch (ignore: Exception) {

            startActivity(Intent("android.settings.MANAGE_APPLICATIONS_SETTINGS"))
        }
    }

    /**
     * Only the presence of the "ifadsclose" extra matters; its value is never read. onCreate calls
     * this before setContentView, and the dialog shows in its own window.
     */
    fun checkAdCloseIntent() {
        if (intent != null && intent.hasExtra("ifadsclose")) {
            Log.d("intentasd", "onCreate: frommain")

            showTimeOverDialog()

        }

    }

    /**
     * Shares the store listing address built from packageName as plain text through a chooser. Any
     * exception is printed and otherwise ignored.
     */
    fun shareApp() {
        try {

            val appPackageName = packageName
            val neededText = "https://play.google.com/store/apps/details?id=$appPackageName"

            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "text/plain"
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here")
            shareIntent.putExtra(Intent.EXTRA_TEXT, neededText)
            startActivity(Intent.createChooser(shareIntent, "Share via"))
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    @SuppressLint("NewApi")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)


        // Runs only when returning from the notification listener settings screen opened with
        // request code 1234, on devices whose manufacturer string differs from the one
        // checked, and only while the power restriction flag is still unset. The flag is set only
        // after both calls in the click handler succeed, so a throw there leaves it unset and the
        // dialog returns next time.
        if (requestCode == 1234 && Build.MANUFACTURER != "samsung" && database != null && !database!!.isPowerRestriction) {

            val dialog = Dialog(this, R.style.CustomDialog)
            dialog.setContentView(R.layout.dialog_power)

            val batteryButton = dialog.findViewById<Button>(R.id.noti_batery)

            batteryButton.setOnClickListener {

                try {
                    dialog.dismiss()
                } catch (e: Exception) {
                }

                try {
                    openAppDetails()

                    // Runs right after the app details screen has been started. If this helper
                    // throws, the power restriction flag on the next line is not set.
                    val helper = AutoStartPermissionHelper.getInstance()
                    helper.getAutoStartPermission(this)
                    database?.setPowerRestriction(true)

                } catch (e: Exception) {
                }
            }

            dialog.show()
        }
    }

    /**
     * Each press takes the first case that matches. Example with the drawer closed, the third tab
     * showing and an ad view loaded: the first press moves to tab 0, the second sets exitPending
     * and shows the sheet, and the third records the counter and finishes.
     */
    override fun onBackPressed() {
        if (state == 1) {
            drawer?.closeMenu()
            state = 0
        } else if (viewPager!!.getCurrentItem() != 0) {
            viewPager!!.setCurrentItem(0)
        } else if (exitPending) {
            preferences!!.edit().putInt("adCounterBck", 1).apply()
            finish()
            exitPending = false
        } else if (nativeAdView == null) {
            preferences!!.edit().putInt("adCounterBck", 1).apply()
            finish()
        } else {
            exitPending = true
            showExitSheet()
        }

    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Window features have to be requested before setContentView, which comes later in this
        // method.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        database = AppPreferences(this)

        val themeValue = database!!.getThemesValue()

        // The theme is applied before setContentView so that inflated views pick up its
        // attributes. With themes enabled (flag 1), a known colour name selects its style. A null
        // name, "Minee" or any unknown name falls back to blue, and a disabled flag gives the
        // plain style. Only the fallbacks also call setTheme.
        if (database!!.getThemesEnable() == 1) {
            if (themeValue != null) {
                when (themeValue) {

                    "Blue" -> theme.applyStyle(R.style.AppTheme_NoTitleBar_BLUE, true)

                    "Yellow" -> theme.applyStyle(R.style.AppTheme_NoTitleBar_YELLOW, true)

                    "Green" -> theme.applyStyle(R.style.AppTheme_NoTitleBar_GREEN, true)

                    "Red" -> theme.applyStyle(R.style.AppTheme_NoTitleBar_RED, true)

                    "Purple" -> theme.applyStyle(R.style.AppTheme_NoTitleBar_PURPLE, true)

                    "Orange" -> theme.applyStyle(R.style.AppTheme_NoTitleBar_ORANGE, true)

                    "Grey" -> theme.applyStyle(R.style.AppTheme_NoTitleBar_GREY, true)

                    "Pink" -> theme.applyStyle(R.style.AppTheme_NoTitleBar_PINK, true)

                    "Black" -> theme.applyStyle(R.style.AppTheme_NoTitleBar_BLACK, true)

                    "Minee" -> {
                        theme.applyStyle(R.style.AppTheme_NoTitleBar_BLUE, true)
                        setTheme(R.style.AppTheme_NoTitleBar_BLUE)
                    }
                    else -> {
                        theme.applyStyle(R.style.AppTheme_NoTitleBar_BLUE, true)
                        setTheme(R.style.AppTheme_NoTitleBar_BLUE)
                    }
                }
            } else {
                theme.applyStyle(R.style.AppTheme_NoTitleBar_BLUE, true)
                setTheme(R.style.AppTheme_NoTitleBar_BLUE)
            }
        } else {
            theme.applyStyle(R.style.AppTheme_NoTitleBar, true)
            setTheme(R.style.AppTheme_NoTitleBar)
        }

        AdSettings.addTestDevice("00000000-0000-0000-0000-000000000000")



        checkAdCloseIntent()

        // Read here because the !! check in the ad branch further down depends on it.
        proUser = database!!.isProductBought

        setContentView(R.layout.drawer_menu_layout)

        Log.d("onBilAonBiMainAcror", "onBillingInitialized:            " + proUser)


        drawerIcon = findViewById(R.id.drawer_menu_icon)
        toolbar = findViewById(R.id.my_toolbar)
        drawerIcon?.setOnClickListener { drawer?.openMenu() }
        val settingsButton = findViewById<ImageView>(R.id.settings_main)
        settingsButton?.setOnClickListener { startActivity(Intent(this, MainSettingsActivity::class.java)) }
        bottomSheetView = findViewById<View>(R.id.bottom_sheet)
        // BottomSheetBehavior.from throws unless the view is a child of a CoordinatorLayout that
        // has a bottom sheet behaviour, so the layout has to provide one.
        bottomSheet = BottomSheetBehavior.from(bottomSheetView!!)
        checkNotificationAccess()
        // The numbers are passed to the library as they are. withRootViewScale(0.37f) shrinks the
        // content to that fraction while the menu is open. withSavedState restores the open or
        // closed state after the activity is recreated. withContentClickableWhenMenuOpened(false)
        // blocks taps on the content while the menu is open.
        val builder = SlidingRootNavBuilder(this)
        builder.withToolbarMenuToggle(toolbar)
        builder.withMenuLocked(false)
        builder.withContentClickableWhenMenuOpened(false)
        builder.withSavedState(savedInstanceState)
        builder.withRootViewYTranslation(66)
        builder.withDragDistance(170)
        builder.withRootViewScale(0.37f)
        builder.withRootViewElevation(122)
        builder.withMenuLayout(R.layout.drawer_xml)
        // The only place state becomes 1, so a drawer opened through this library is what makes
        // back close it.
        builder.addDragStateListener(object : DragStateListener {
            override fun onDragEnd(opened: Boolean) {
                if (opened) {
                    state = 1
                    drawerIcon?.setImageDrawable(resources.getDrawable(R.drawable.back))
                } else {
                    state = 0
                    // diff_hollow is hidden again once the drawer settles closed, which undoes
                    // what onDragStart showed.
                    val diff_hollow = findCachedViewById<RelativeLayout>(R.id.diff_hollow)
                    diff_hollow.visibility = View.GONE
                    drawerIcon?.setImageDrawable(resources.getDrawable(R.drawable.drawer_menu_ico))
                    drawerIcon?.setOnClickListener { drawer?.openMenu() }
                }
            }

            // Shows diff_hollow and points the icon, the drawer body and the main view at
            // drawer.closeMenu() until the closed callback resets the icon.
            override fun onDragStart() {
                val diff_hollow = findCachedViewById<RelativeLayout>(R.id.diff_hollow)
                diff_hollow.visibility = View.VISIBLE
                drawerIcon?.setOnClickListener { drawer?.closeMenu() }
                val drawerMain = findViewById<LinearLayout>(R.id.drawer_main)
                drawerMain?.setOnClickListener { drawer?.closeMenu() }
                val main = findViewById<View>(R.id.activit_mmain)
                main?.setOnClickListener { drawer?.closeMenu() }
            }
        })
        // inject wraps the layout set above. Until this line, click handlers that reference drawer
        // do nothing because it is still null.
        drawer = builder.inject()
        // Non-pro users get a banner from both SDKs and a native ad preload. Pro users see the two
        // crown views, and their themes flag is stored as 1; that flag only takes effect on the
        // next onCreate because this screen's theme is already set.
        if (!proUser!!) {
            bannerAd = com.google.android.gms.ads.AdView(this)
            bannerAd!!.setAdUnitId(getString(R.string.banner_id))
            adView = AdView(this, resources.getString(R.string.fb_banner_main),
                    AdSize.BANNER_HEIGHT_50)
            (findViewById<View>(R.id.banner_container) as LinearLayout).addView(adView)
            adView.loadAd()
            loadNativeAd()
        } else {
            database?.setThemesEnable(1)
            val removeadsKing = findCachedViewById<LinearLayout>(R.id.removeadsKing)
            removeadsKing.visibility = View.VISIBLE
            val removeadsKinginside = findCachedViewById<ImageView>(R.id.removeadsKinginside)
            removeadsKinginside.visibility = View.VISIBLE
        }
        // These listeners are set on both paths. The views are made visible only in the pro branch
        // above.
        val removeadsKing = findCachedViewById<LinearLayout>(R.id.removeadsKing)
        removeadsKing.setOnClickListener { Toast.makeText(this, "Congratulations Pro User! Enjoy themes and ads less app experience", Toast.LENGTH_SHORT).show() }
        val removeadsKinginside = findCachedViewById<ImageView>(R.id.removeadsKinginside)
        removeadsKinginside.setOnClickListener { Toast.makeText(this, "Congratulations Pro User! Enjoy themes and ads less app experience", Toast.LENGTH_SHORT).show() }
        // Assigned only here, after the ad loads above have started. Every back handler that uses
        // it relies on onCreate having reached this line.
        preferences = getSharedPreferences("adCounter", Context.MODE_PRIVATE)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        viewPager = findViewById(R.id.my_viewpager)
        // The tab list always starts with All Messages at index 0, which onBackPressed returns to.
        // Other tabs follow the fixed order of the if blocks below, not the order of the flag
        // reads. For example, if only the Telegram and Whatsapp flags are 1, the tabs are All
        // Messages, Whatsapp, Telegram.
        val tabList: MutableList<FragmentTab?> = ArrayList()
        tabList.add(FragmentTab(AllMessagesFragment(), "All Messages"))
        val enableWhatsapp = database!!.getWhatsappEnable()
        val enableMessenger = database!!.getMessengerAppEnable()
        val enableInsta = database!!.getInstaAppEnable()
        val enableViber = database!!.getViberEnable()
        val enableImo = database!!.getImoEnable()
        val enableLine = database!!.getLineEnable()
        val enableSignal = database!!.getSignalEnable()
        val enableTelegram = database!!.getTelegramEnable()

        if (enableWhatsapp == 1) {
            tabList.add(FragmentTab(WhatsAppChatFragment(), "Whatsapp"))
        }
        if (enableMessenger == 1) {
            tabList.add(FragmentTab(MessengerChatFragment(), "Messenger"))
        }
        if (enableInsta == 1) {
            tabList.add(FragmentTab(InstaFragment(), "Instagram"))
        }
        if (enableImo == 1) {
            tabList.add(FragmentTab(ImoChatFragment(), "Imo"))
        }
        if (enableLine == 1) {
            tabList.add(FragmentTab(LineChatFragment(), "Line"))
        }
        if (enableViber == 1) {
            tabList.add(FragmentTab(ViberChatFragment(), "Viber"))
        }
        if (enableTelegram == 1) {
            tabList.add(FragmentTab(TelegramChatFragment(), "Telegram"))
        }
        if (enableSignal == 1) {
            tabList.add(FragmentTab(SignalChatFragment(), "Signal"))
        }


        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page's fragment reaches
        // resumed; the other fragments stay started.
        val mainPagerAdapter = TabPagerAdapter(supportFragmentManager,
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, tabList)
        viewPager?.setAdapter(mainPagerAdapter)
        viewPager?.setCurrentItem(0)
        // Keeps up to six pages on each side of the current one alive. From tab 0, that covers
        // pages up to index 6 of at most nine tabs.
        viewPager?.offscreenPageLimit = 6
        // The tab strip reads its titles from the pager's adapter, so this call has to come after
        // setAdapter.
        findViewById<SlidingTabLayout>(R.id.tl_10).setViewPager(viewPager)
        // Each drawer entry closes the menu before starting its screen, so the drawer is shut when
        // the user comes back.
        findViewById<LinearLayout>(R.id.direct_chat).setOnClickListener {
            drawer?.closeMenu()
            startActivity(Intent(this, codo_DirectsChatActvity::class.java))
        }
        findViewById<LinearLayout>(R.id.settings).setOnClickListener {
            drawer?.closeMenu()
            startActivity(Intent(this, MainSettingsActivity::class.java))
        }
        findViewById<LinearLayout>(R.id.help).setOnClickListener {
            drawer?.closeMenu()
            startActivity(Intent(this, codo_howtoUse::class.java).putExtra("Type", 1))
        }
        findViewById<LinearLayout>(R.id.faq).setOnClickListener {
            drawer?.closeMenu()
            startActivity(Intent(this, FaqsActivity::class.java))
        }
        findViewById<LinearLayout>(R.id.ln_priv).setOnClickListener {
            drawer?.closeMenu()
            startActivity(Intent(this, codo_PrivcyScreenInside::class.java))
        }
        findViewById<LinearLayout>(R.id.ln_images).setOnClickListener {
            drawer?.closeMenu()
            startActivity(Intent(this, codo_galleryImagesdd::class.java))
        }
        findViewById<LinearLayout>(R.id.ln_videos).setOnClickListener {
            drawer?.closeMenu()
            startActivity(Intent(this, codo_VideosActivity::class.java))
        }
        findViewById<LinearLayout>(R.id.ln_voice_notes).setOnClickListener {
            drawer?.closeMenu()
            startActivity(Intent(this, codo_AudioLKistActivity::class.java))
        }
        findViewById<LinearLayout>(R.id.ln_update).setOnClickListener {
            drawer?.closeMenu()
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID&hl=en&gl=US")))

            } catch (ex: Exception) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID&hl=en&gl=US")))
            }}
        findViewById<LinearLayout>(R.id.ln_share).setOnClickListener { shareApp() }
        // Rating reuses openStore with this app's own package name.
        findViewById<LinearLayout>(R.id.ln_rateus).setOnClickListener {
            openStore(packageName)
        }
    }



    /**
     * Releases every ad object that may have been created. adView is lateinit and is checked
     * first, because pro users never initialize it.
     */
    override fun onDestroy() {
        if (bannerAd != null) {
            bannerAd!!.destroy()
        }
        if (nativeAdView != null) {
            nativeAdView!!.destroy()
        }
        nativeAd?.destroy()
        if (::adView.isInitialized) adView.destroy()
        super.onDestroy()
    }

    /**
     * slideDown and slideOut only play the slide_in and slide_out animation resources. Visibility
     * is not changed.
     */
    fun slideDown(view: View) {
        view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in))
    }

    fun slideOut(view: View) {
        view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out))
    }

    /**
     * Makes the view visible and moves it from one view height below its spot back into place over
     * 500 ms. fillAfter keeps the final position. Example: a 200 px view starts 200 px lower.
     */
    fun slideUp(view: View) {
        view.visibility = View.VISIBLE
        val animate = TranslateAnimation(0f, 0f, view.height.toFloat(), 0f)
        animate.duration = 500
        animate.fillAfter = true
        view.startAnimation(animate)
    }

    /**
     * Tries the store app through the market scheme first. An ActivityNotFoundException, raised
     * when no app handles that scheme, leads to the web listing instead, and that second start is
     * not guarded.
     */
    fun openStore(appPackageName: String) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
        } catch (anfe: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")))
        }
    }

    /**
     * Registers each asset view on the ad view, then fills it from the ad. A missing body, call to
     * action or rating is made INVISIBLE, which keeps its space, while a missing icon is made
     * GONE. setNativeAd runs after all asset views are assigned.
     */
    private fun populateAdView(nativeAd: UnifiedNativeAd, adView: UnifiedNativeAdView) {
        val mediaView = adView.findViewById<MediaView>(R.id.ad_media)
        adView.mediaView = mediaView
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        adView.bodyView = adView.findViewById(R.id.ad_body)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById(R.id.ad_icon)
        adView.starRatingView = adView.findViewById(R.id.ad_stars)
        (adView.getHeadlineView() as TextView).setText(nativeAd.headline)
        if (nativeAd.body == null) {
            adView.bodyView!!.visibility = View.INVISIBLE
        } else {
            adView.bodyView!!.visibility = View.VISIBLE
            (adView.bodyView as TextView).text = nativeAd.body
        }
        if (nativeAd.callToAction == null) {
            adView.callToActionView!!.visibility = View.INVISIBLE
        } else {
            adView.callToActionView!!.visibility = View.VISIBLE
            (adView.callToActionView as Button).text = nativeAd.callToAction
        }
        if (nativeAd.icon == null) {
            adView.iconView!!.visibility = View.GONE
        } else {
            (adView.iconView as ImageView).setImageDrawable(
                    nativeAd.icon!!.drawable)
            adView.iconView!!.visibility = View.VISIBLE
        }
        if (nativeAd.starRating == null) {
            adView.starRatingView!!.visibility = View.INVISIBLE
        } else {
            (adView.starRatingView as RatingBar).rating = nativeAd.starRating!!.toFloat()
            adView.starRatingView!!.visibility = View.VISIBLE
        }
        adView.setNativeAd(nativeAd)
        val videoController = nativeAd.videoController
        // The lifecycle callbacks object is empty, so video events are received but not acted on.
        if (videoController.hasVideoContent()) {
            videoController.setVideoLifecycleCallbacks(object : VideoController.VideoLifecycleCallbacks() {})
        }
    }

    /**
     * Closes the dialog it was built with, used by the close icon in showTimeOverDialog.
     */
    private class DismissOnClickListener(private val dialog: Dialog) : View.OnClickListener {
        override fun onClick(v: View) {
            dialog.dismiss()
        }
    }

    /**
     * Calls findViewById every time and makes an unchecked cast to T. An id missing from the
     * current layout yields null under a non-null type, so callers must pass ids that exist.
     */
    private fun <T : View?> Activity.findCachedViewById(@IdRes id: Int): T {
        return findViewById<View>(id) as T
    }
}
