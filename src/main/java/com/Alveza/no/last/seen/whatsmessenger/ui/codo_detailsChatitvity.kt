/*
 * Shows one contact's stored messages and lets the user select, delete or copy them, or reply
 * through a chosen messaging app, with ads around leaving. onCreate applies the saved theme and
 * sets up ads unless database.isProductBought() is true. It then reads the contact name, picture,
 * type and notification flag from the intent and wires the buttons. onResume observes
 * ChatViewModel.search and rebuilds the list through setupRecyclerView on each emission. Selection
 * state lives in selectionMode and selectedMessages, which toggleSelection, exitSelectionMode and
 * the action mode callback change and refreshAdapter pushes into MessageAdapter. Leaving may first
 * show the Facebook interstitial, gated by a counter kept in the "adCounter" preferences.
 */
package com.Alveza.no.last.seen.whatsmessenger.ui

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.ContactsContract
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.Alveza.no.last.seen.whatsmessenger.MainActivity
import com.Alveza.no.last.seen.whatsmessenger.R
import com.Alveza.no.last.seen.whatsmessenger.adapter.MessageAdapter
import com.Alveza.no.last.seen.whatsmessenger.db.AppPreferences
import com.Alveza.no.last.seen.whatsmessenger.viewmodel.ChatViewModel
import com.Alveza.no.last.seen.whatsmessenger.model.ChatItem
import androidx.appcompat.view.ActionMode
import com.airbnb.lottie.LottieAnimationView
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdOptionsView
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAdLayout
import com.facebook.ads.NativeAdListener
import com.facebook.ads.NativeBannerAd
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView

import de.hdodenhof.circleimageview.CircleImageView

/**
 * Intent extras read: mName, colorText, imageByte, frmNotif and type. Only a non-null mName leads
 * to reading colorText, imageByte and frmNotif, while type is read whenever any extras exist.
 */
@Suppress("DEPRECATION", "CAST_NEVER_SUCCEEDS", "NestedLambdaShadowedImplicitParameter")
class codo_detailsChatitvity : AppCompatActivity() {
    /**
     * Back-press ad gate, reloaded from the "adCounterBck" preference (default 1) before each
     * exit. A value of 1 means try to show the Facebook interstitial first; any other value means
     * finish straight away.
     */
    private var adCounter: Int = 1
    var actionMode: ActionMode? = null
    private var adapter: MessageAdapter? = null
    private lateinit var adFrame: LinearLayout
    var adMobInterstitial: com.google.android.gms.ads.InterstitialAd? = null
    private var clipboardManager: ClipboardManager? = null
    var clipData: ClipData? = null
    private var colorText: String? = null
    var contactName: String? = null
    private lateinit var database: AppPreferences
    var facebookInterstitial: InterstitialAd? = null
    private var imageBytes: ByteArray? = null
    /**
     * Copies of the items from the latest LiveData emission, in emission order. Adapter positions
     * index into this list, so toggleSelection relies on the adapter being built from it.
     */
    var messages: ArrayList<ChatItem>? = null
    private lateinit var nativeAdContainer: NativeAdLayout
    private lateinit var nativeBannerAd: NativeBannerAd
    private var nativeBannerView: LinearLayout? = null
    lateinit var preferences: SharedPreferences
    private lateinit var recyclerView: RecyclerView
    private lateinit var replyButton: Button
    var shimmerLayout: ShimmerFrameLayout? = null
    private lateinit var titleView: TextView
    private var adView: AdView? = null
    private var profileImage: CircleImageView? = null
    /**
     * Selects the reply button's target app, from the "type" extra. A value of 0 (no extra) or any
     * value outside 1..8 leaves the button without a click listener.
     */
    private var messageType: Int = 0
    /**
     * Set to 1 by the frmNotif extra. Leaving then goes to MainActivity instead of taking the ad
     * path.
     */
    var fromNotification: Int = 0
    /**
     * Holds database.isProductBought(). When true, no ads are created or loaded and the ad frame
     * is hidden.
     */
    private var nightMode: Boolean = false
    /**
     * True while messages are being picked. A long click sets it; it is cleared when the last
     * selected item is toggled off or by exitSelectionMode and onDestroyActionMode.
     */
    var selectionMode: Boolean = false
    /**
     * Replaced by a new list rather than cleared when a selection ends, so refreshAdapter must
     * hand the current instance to the adapter again.
     */
    var selectedMessages: ArrayList<ChatItem> = arrayListOf()
    /**
     * Confirms deleting the conversation. If adMobInterstitial is loaded, it is shown and the rows
     * for contactName are deleted in its onAdClosed. Otherwise they are deleted at once. The
     * activity finishes in every branch.
     */
    private val deleteAllListener = object : DialogInterface.OnClickListener{
        override fun onClick(di: DialogInterface?, i: Int) {

            if(adMobInterstitial != null){
                if (adMobInterstitial!!.isLoaded()){
                    adMobInterstitial!!.show()
                    adMobInterstitial!!.setAdListener(object : AdListener() {
                        override fun onAdClosed() {
                            viewModel?.deleteByName(contactName)
                        }
                    })
                    finish()

                } else {
                    viewModel?.deleteByName(contactName)
                    finish()
                }
            }else{
                viewModel?.deleteByName(contactName)
                finish()
            }

        }
    }

    var toolbar: Toolbar? = null
    private var viewModel: ChatViewModel? = null
    /**
     * Contextual action bar callback with a single handled item, R.id.action_delete, which opens a
     * Delete/Copy/Cancel dialog over selectedMessages. Each choice ends the mode, and
     * onDestroyActionMode then resets the selection.
     */
    private val actionModeCallback = object : ActionMode.Callback {
        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
            // Stays false for any other menu item, reporting it as not handled.
            var result = false
            when (item?.itemId) {
                R.id.action_delete -> {

                    var builder = AlertDialog.Builder(this@codo_detailsChatitvity)
                    builder.setCancelable(true)
                    builder.setPositiveButton("Delete Message!",
                            DialogInterface.OnClickListener { dialog, which ->
                                for (message in selectedMessages) {
                                    // Makes one delete call per selected item. This handler does
                                    // not update messages itself.
                                    viewModel!!.delete(message)
                                }
                                if (actionMode != null) {
                                    actionMode!!.finish()
                                }

                            })
                    builder.setNegativeButton("Copy Text!",
                            DialogInterface.OnClickListener { dialog, which ->
                                clipData = ClipData.newPlainText("Source Text", selectedMessages.joinToString("\n") { it.getSendingText() })
                                clipboardManager!!.setPrimaryClip(clipData!!)
                                Toast.makeText(this@codo_detailsChatitvity, "Text Copied", Toast.LENGTH_SHORT).show()
                                if (actionMode != null) {
                                    actionMode!!.finish()
                                }
                            })
                    builder.setNeutralButton("Cancel!",
                            DialogInterface.OnClickListener { dialog, which ->

                                if (actionMode != null) {
                                    actionMode!!.finish()
                                }
                                dialog.cancel()
                            })

                    val dialog: AlertDialog = builder.create()
                    dialog.show()
                    result = true
                }

            }
            return result
        }

        override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            // Fills the bar from menu_multi_select, then lets prepareMenu adjust it before the
            // mode is shown.
            mode?.menuInflater?.inflate(R.menu.menu_multi_select, menu)
            prepareMenu(menu)

            return true
        }

        override fun onDestroyActionMode(mode: ActionMode?) {
            // action mode has been closed
            this@codo_detailsChatitvity.actionMode = null
            this@codo_detailsChatitvity.selectionMode = false
            // Uses a fresh list, as exitSelectionMode does, so refreshAdapter below passes the new
            // empty selection to the adapter.
            selectedMessages = arrayListOf()
            toolbar!!.visibility = View.VISIBLE
            refreshAdapter()
            // Reapplies the status bar flags once the contextual bar goes away.
            setStatusBarTransparent(this@codo_detailsChatitvity)
        }

        override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            return true
        }
    }

    /**
     * Order matters here. The notification case wins over selection mode. An open selection is
     * then closed instead of leaving. Only after that does the ad gate run.
     */
    override fun onBackPressed() {

        if (fromNotification == 1) {
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
            finish()
        } else {
            if (selectionMode) {
                exitSelectionMode()
            } else {

                // Example: on the first exit with no stored value, this reads 1. If the
                // interstitial is loaded, it is shown, and onInterstitialDismissed stores 0 and
                // finishes, so a later exit reads 0 and finishes with no ad. If it is not loaded,
                // 1 is written back and the activity finishes.
                adCounter = preferences.getInt("adCounterBck", 1)
                Log.d("adcounterasd", "onResume:             " + adCounter)

                if (adCounter == 1) {
                    if (facebookInterstitial != null && facebookInterstitial!!.isAdLoaded()) {
                        // The activity stays open here; finish happens in the interstitial
                        // listener's onInterstitialDismissed.
                        facebookInterstitial!!.show()

                    } else {
                        preferences.edit().putInt("adCounterBck", 1).apply()
                        finish()
                    }
                } else {
                    finish()
                }

            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        database = AppPreferences(this)
        nightMode = database.isProductBought()
        val theme: String? = database.getThemesValue()

        // Styles are applied before setContentView so the inflated views pick them up. Unknown or
        // null theme names, and disabled theming, fall back to AppTheme_NoTitleBar.
        if (database.getThemesEnable() == 1) {
            when (theme) {
                "Default" -> {
                    getTheme().applyStyle(R.style.AppTheme_NoTitleBar, true)
                    setTheme(R.style.AppTheme_NoTitleBar)
                }
                "Green" -> getTheme().applyStyle(R.style.AppTheme_NoTitleBar_GREEN, true)
                "Red" -> getTheme().applyStyle(R.style.AppTheme_NoTitleBar_RED, true)
                "Blue" -> getTheme().applyStyle(R.style.AppTheme_NoTitleBar_BLUE, true)
                "Yellow" -> getTheme().applyStyle(R.style.AppTheme_NoTitleBar_YELLOW, true)
                "Purple" -> getTheme().applyStyle(R.style.AppTheme_NoTitleBar_PURPLE, true)
                "Black" -> getTheme().applyStyle(R.style.AppTheme_NoTitleBar_BLACK, true)
                "Orange" -> getTheme().applyStyle(R.style.AppTheme_NoTitleBar_ORANGE, true)
                "Pink" -> getTheme().applyStyle(R.style.AppTheme_NoTitleBar_PINK, true)
                "Grey" -> getTheme().applyStyle(R.style.AppTheme_NoTitleBar_GREY, true)
                else -> {
                    getTheme().applyStyle(R.style.AppTheme_NoTitleBar, true)
                    setTheme(R.style.AppTheme_NoTitleBar)
                }
            }
        } else {
            getTheme().applyStyle(R.style.AppTheme_NoTitleBar, true)
            setTheme(R.style.AppTheme_NoTitleBar)
        }

        setContentView(R.layout.activity_codo_details_chatitvity)

        // Created even when ads are disabled. In that case it is never loaded, so isAdLoaded() is
        // false and both back paths just finish.
        facebookInterstitial = InterstitialAd(this, resources.getString(R.string.fb_interstatial_detail))
        adFrame = findViewById(R.id.ad_frame)

        // Network state is checked once, at creation; the frame does not follow later connectivity
        // changes.
        if (isNetworkAvailable(this)) {
            if (adFrame.visibility == View.GONE) {
                adFrame.visibility = View.VISIBLE
            }
        } else {
            if (adFrame.visibility == View.VISIBLE) {
                adFrame.visibility = View.GONE
            }
        }

        if (!nightMode) {

            // Within this class, this interstitial is only used by deleteAllListener. Loading
            // starts now so it may be ready by the time the user confirms.
            adMobInterstitial = com.google.android.gms.ads.InterstitialAd(this)
            adMobInterstitial!!.setAdUnitId(resources.getString(R.string.interstitial))
            adMobInterstitial!!.loadAd(AdRequest.Builder().build())

            shimmerLayout = findViewById(R.id.shimmer_layout)
            // The shimmer placeholder runs until the native banner loads or fails; both callbacks
            // hide it.
            shimmerLayout?.startShimmer()

            nativeAdContainer = findViewById<NativeAdLayout>(R.id.native_banner_ad_container_main)
            nativeBannerAd = NativeBannerAd(this, getString(R.string.native_banner_etail))

            val nativeAdListener: NativeAdListener = object : NativeAdListener {
                override fun onMediaDownloaded(ad: Ad) {}
                override fun onError(ad: Ad, adError: AdError) {
                    Log.e("onError", "Native ad failed to load: " + adError.errorMessage)
                    shimmerLayout?.visibility = View.GONE
                }

                override fun onAdLoaded(ad: Ad) {
                    // Ignores callbacks for any ad other than the one created above.
                    if (nativeBannerAd !== ad) {
                        return
                    }

                    val nativeBannerAdContainer = findViewById<NativeAdLayout>(R.id.native_banner_ad_container_main)
                    nativeBannerAdContainer.visibility = View.VISIBLE
                    shimmerLayout?.visibility = View.GONE
                    // Builds the banner views only after the ad data has arrived, since they are
                    // filled from that data.
                    inflateNativeBanner(nativeBannerAd)
                }

                override fun onAdClicked(ad: Ad) {}
                override fun onLoggingImpression(ad: Ad) {}
            }

            nativeBannerAd.loadAd(nativeBannerAd.buildLoadAdConfig().withAdListener(nativeAdListener).build())

            val interstitialListener: InterstitialAdListener = object : InterstitialAdListener {
                override fun onError(ad: Ad, adError: AdError) {
                    Log.e("error", "Interstitial ad failed to load: " + adError.errorMessage)
                }

                // Storing 0 makes later exits skip the ad. Finishing here completes the exit that
                // onBackPressed or the back button started by showing the ad.
                override fun onInterstitialDismissed(ad: Ad) {
                    adCounter = 0
                    preferences.edit().putInt("adCounterBck", adCounter).apply()
                    finish()

                }

                override fun onAdLoaded(ad: Ad) {}
                override fun onInterstitialDisplayed(ad: Ad) {}
                override fun onAdClicked(ad: Ad) {}
                override fun onLoggingImpression(ad: Ad) {}
            }

            if (facebookInterstitial != null) {
                val interstitialAdConfig = facebookInterstitial?.buildLoadAdConfig()?.withAdListener(interstitialListener)?.build()
                facebookInterstitial!!.loadAd(interstitialAdConfig)
            }


        } else {
            if (adFrame.visibility == View.VISIBLE) {
                adFrame.visibility = View.GONE
            }
        }

        // Initialised after the ad listeners that write to it, which is fine because they only run
        // once an ad has been shown. The back handlers read it only after onCreate returns.
        preferences = getSharedPreferences("adCounter", Context.MODE_PRIVATE)
        profileImage = findViewById<CircleImageView>(R.id.img_name)
        messages = arrayListOf()
        recyclerView = findViewById(R.id.recycler_view_one_chat)
        titleView = findViewById(R.id.tvTittleUser)
        replyButton = findViewById(R.id.btn_sendwhats)


        supportActionBar?.setDisplayShowTitleEnabled(false)
        viewModel = ViewModelProviders.of(this).get(ChatViewModel::class.java)
        // A non-null "mName" extra triggers reading the other extras. Without it, contactName
        // becomes " ", which blocks setting the title and opening a contact chat. With no extras
        // at all, contactName stays null.
        if (intent != null && intent.extras != null) {
            if (intent != null && intent.getStringExtra("mName") != null) {
                try {

                    contactName = intent.getStringExtra("mName")
                    colorText = intent.getStringExtra("colorText")

                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Needed later by the Copy Text actions, which use it with !!.
                clipboardManager = (getSystemService(Context.CLIPBOARD_SERVICE)) as ClipboardManager

                try {
                    val drawable = GradientDrawable()
                    drawable.shape = GradientDrawable.OVAL
                    // Throws on a null or malformed colorText; the catch keeps that from stopping
                    // onCreate.
                    drawable.setColor(Color.parseColor("#" + colorText))
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                try {
                    // The title is set only for names that are neither empty nor a single space.
                    if (contactName != null && contactName != " " && contactName!!.isEmpty().not()) {
                        titleView.text = contactName
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                try {
                    if (intent != null && intent.getByteArrayExtra("imageByte") != null) {
                        imageBytes = intent.getByteArrayExtra("imageByte")
                        // decodeByteArray returns null for bytes it cannot decode. Any exception
                        // in this block is caught, and the default image stays.
                        val bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes?.size!!)
                        profileImage?.setImageBitmap(Bitmap.createBitmap(bitmap))
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }

                try {
                    // A value of 1 means the screen was opened from a notification; the default is
                    // 0.
                    fromNotification = intent.getIntExtra("frmNotif", 0)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                contactName = " "
            }

            if (intent != null) {
                // Read whenever extras exist, even when mName is missing.
                messageType = intent.getIntExtra("type", 0)
            }

        }

        // Called with whatever contactName holds, which is null when the intent had no extras.
        viewModel?.clearStatus(contactName)
        // Each type from 1 to 8 sets the button label and a listener that opens one app by package
        // name. getLaunchIntentForPackage returns null for an app that is not installed, and the
        // !! turns that into an exception the catch handles.
        when (messageType) {
            1 -> {
                replyButton.text = "REPLY VIA WHATSAPP"
                findViewById<View>(R.id.btn_sendwhats).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // Contact lookup needs READ_CONTACTS. Without it, this tap only requests
                        // the permission (request code 201), and a later tap opens the chat once
                        // it is granted.
                        if (ContextCompat.checkSelfPermission(this@codo_detailsChatitvity, "android.permission.READ_CONTACTS") != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(this@codo_detailsChatitvity, arrayOf("android.permission.READ_CONTACTS"), 201)
                        } else {

                            try {
                                if (contactName != null && contactName != " " && contactName!!.length != 0) {

                                    openChatByContact(contactName!!)
                                }
                            } catch (e: java.lang.Exception) {
                                // Shown for any exception from the lookup or from starting the
                                // chat.
                                showAppNotFoundError()
                                e.printStackTrace()
                            }
                        }
                    }
                })
            }
            2 -> {
                replyButton.text = "REPLY VIA MESSENGER"
                findViewById<View>(R.id.btn_sendwhats).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        try {
                            // Tries the first package, then the second one, and shows an install
                            // message only if neither can be launched.
                            val launchIntent: Intent = packageManager.getLaunchIntentForPackage("com.facebook.orca")!!
                            startActivity(launchIntent)
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                            try {
                                val launchIntent: Intent = packageManager.getLaunchIntentForPackage("com.facebook.mlite")!!
                                startActivity(launchIntent)
                            } catch (e2: java.lang.Exception) {
                                Toast.makeText(this@codo_detailsChatitvity, "Please Install Facebook Messenger", Toast.LENGTH_LONG).show()

                            }
                        }
                    }
                })
            }
            3 -> {
                replyButton.text = "REPLY VIA INSTAGRAM"
                findViewById<View>(R.id.btn_sendwhats).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        try {
                            val launchIntent: Intent = packageManager.getLaunchIntentForPackage("com.instagram.android")!!
                            startActivity(launchIntent)
                        } catch (e: java.lang.Exception) {
                            showAppNotFoundError()
                            e.printStackTrace()
                        }
                    }
                })
            }
            4 -> {
                replyButton.text = "REPLY VIA IMO"
                findViewById<View>(R.id.btn_sendwhats).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        try {
                            val launchIntent: Intent = packageManager.getLaunchIntentForPackage("com.imo.android.imoim")!!
                            startActivity(launchIntent)
                        } catch (e: java.lang.Exception) {
                            showAppNotFoundError()
                            e.printStackTrace()
                        }
                    }
                })
            }
            5 -> {
                replyButton.text = "REPLY VIA LINE"
                findViewById<View>(R.id.btn_sendwhats).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        try {
                            val launchIntent: Intent = packageManager.getLaunchIntentForPackage("jp.naver.line.android")!!
                            startActivity(launchIntent)
                        } catch (e: java.lang.Exception) {
                            showAppNotFoundError()
                            e.printStackTrace()
                        }
                    }
                })
            }
            6 -> {
                replyButton.text = "REPLY VIA VIBER"
                findViewById<View>(R.id.btn_sendwhats).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        try {
                            val launchIntent: Intent = packageManager.getLaunchIntentForPackage("com.viber.voip")!!
                            startActivity(launchIntent)
                        } catch (e: java.lang.Exception) {
                            showAppNotFoundError()
                            e.printStackTrace()
                        }
                    }
                })
            }
            7 -> {
                replyButton.text = "REPLY VIA TELEGRAM"
                findViewById<View>(R.id.btn_sendwhats).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        try {
                            val launchIntent: Intent = packageManager.getLaunchIntentForPackage("org.telegram.messenger")!!
                            startActivity(launchIntent)
                        } catch (e: java.lang.Exception) {
                            showAppNotFoundError()
                            e.printStackTrace()
                        }
                    }
                })
            }
            8 -> {
                replyButton.text = "REPLY VIA SIGNAL"
                findViewById<View>(R.id.btn_sendwhats).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        try {
                            val launchIntent: Intent = packageManager.getLaunchIntentForPackage("org.thoughtcrime.securesms")!!
                            startActivity(launchIntent)
                        } catch (e: java.lang.Exception) {
                            showAppNotFoundError()
                            e.printStackTrace()
                        }
                    }
                })
            }
        }


        // Confirms deleting the whole conversation. "Yes" runs deleteAllListener; "No" only
        // cancels the dialog.
        findViewById<View>(R.id.delteAll).setOnClickListener {
            val builder: AlertDialog.Builder? = AlertDialog.Builder(this)
            builder?.setMessage("Are You sure you want to delete this Conversation ?")
            builder?.setCancelable(true)
            builder?.setPositiveButton("Yes", deleteAllListener)
            builder?.setNegativeButton("No", CancelClickListener.CANCEL)
            val dialog: AlertDialog? = builder?.create()
            dialog!!.show()
        }

        Log.d("sd2d2ad", "onCreate: " + contactName)
        toolbar = findViewById<Toolbar>(R.id.toolbarImagesMain)
        toolbar?.setTitle(contactName)
        setSupportActionBar(toolbar)
        // Title display stays off, so the name appears only through titleView.
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        // Mirrors onBackPressed except for selection mode: this button leaves even while messages
        // are selected.
        findViewById<View>(R.id.back_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (fromNotification == 1) {
                    val intent = Intent(this@codo_detailsChatitvity, MainActivity::class.java)
                    startActivity(intent)
                    finish()
                } else {

                    adCounter = preferences.getInt("adCounterBck", 1)

                    Log.d("adcounterasd", "onResume:             " + adCounter)


                    if (adCounter == 1) {
                        if (facebookInterstitial != null && facebookInterstitial!!.isAdLoaded()) {
                            facebookInterstitial!!.show()
                        } else {
                            preferences.edit().putInt("adCounterBck", 1).apply()
                            finish()
                        }
                    } else {
                        finish()
                    }

                }

            }
        })
    }

    override fun onDestroy() {
        adView?.destroy()
        facebookInterstitial?.destroy()
        // nativeBannerAd is lateinit and only created when ads are enabled, so it is checked
        // before destroy.
        if (::nativeBannerAd.isInitialized) nativeBannerAd.destroy()
        super.onDestroy()

    }

    override fun onResume() {
        super.onResume()

        // Each emission clears messages, refills it and recreates the adapter through
        // setupRecyclerView. A null list keeps the previous messages but still rebuilds the view.
        viewModel!!.search(contactName).observe(this, object : Observer<List<ChatItem?>?> {
            override fun onChanged(items: List<ChatItem?>?) {

                if (items != null) {

                    messages!!.clear()
                    Log.d("getsetSms_arraylist", "onResume:  " + items.size)
                    for (item in items) {

                        // Each element must be non-null because of item!!. A fresh ChatItem is
                        // built from the getters rather than keeping the emitted object.
                        val copy = ChatItem(item!!.getSendingText(), item.getSendingName(), item.getSendingDate(), item.getSendingName(), item.getDeleteFlag(), item.getUserColor(), item.getAppType(), item.getIcon())
                        messages!!.add(copy)
                    }
                }
                setupRecyclerView(messages)

            }
        })
    }

    /**
     * Requires setupRecyclerView to have run, since adapter is used with !!. The selection is
     * passed again because selectedMessages may have been replaced by a new list.
     */
    fun refreshAdapter() {
        adapter!!.selectedItems = (selectedMessages)
        adapter!!.items = messages
        adapter!!.notifyDataSetChanged()
    }

    fun showAppNotFoundError() {
        Toast.makeText(this, "An Issue occured, App not found.", Toast.LENGTH_SHORT).show()
    }

    fun prepareMenu(menu: Menu?) {
        // Use `menu` to hide/show menu items based on actions you allow

    }

    fun onMessageSelected(model: ChatItem?) {
        // Called when a message is long-pressed
    }


    /**
     * Ends a selection made by long click: it resets the state, shows the toolbar and hides the
     * top_delete bar.
     */
    fun exitSelectionMode() {
        selectionMode = false
        selectedMessages = arrayListOf()
        toolbar!!.visibility = View.VISIBLE
        refreshAdapter()
        findViewById<RelativeLayout>(R.id.top_delete).visibility = View.GONE

    }

    /**
     * position must be a valid index into messages, matching the adapter built from it. Example:
     * with two items selected, toggling one shows 1 in tvCounter; toggling the last one leaves
     * selection mode, as exitSelectionMode does.
     */
    fun toggleSelection(position: Int) {

        // contains and remove match by ChatItem's equals.
        if (selectedMessages.contains(messages!![position])) {
            selectedMessages.remove(messages!![position])
        } else {
            selectedMessages.add(messages!![position])
        }
        if (selectedMessages.size > 0) {
            findViewById<LottieAnimationView>(R.id.delteA_msg).playAnimation()

            val textCount = findViewById<TextView>(R.id.tvCounter)
            textCount.text = selectedMessages.size.toString()
            toolbar!!.visibility = View.GONE
        } else {
            selectionMode = false
            selectedMessages = arrayListOf()
            toolbar!!.visibility = View.VISIBLE
            refreshAdapter()
            findViewById<RelativeLayout>(R.id.top_delete).visibility = View.GONE
        }
        refreshAdapter()

    }

    /**
     * Builds a new adapter on each call, which means on every LiveData emission. It gets the
     * current messages list and the selection list as they are at that moment.
     */
    fun setupRecyclerView(items: ArrayList<ChatItem>?) {
        recyclerView.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = layoutManager
        adapter = MessageAdapter(this, items, selectedMessages)
        adapter!!.setOnItemClickListener(object : MessageAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int, model: ChatItem) {

                val text = model.getSendingText()
                val words = text.split("\\s+".toRegex()).toTypedArray()
                // Plain clicks change the selection only while selection mode is on.
                if (selectionMode) {
                    toggleSelection(position)
                }
            }
        })


        adapter!!.setOnItemLongClickListener(object : MessageAdapter.OnItemLongClickListener {
            override fun onItemLongClick(view: View, position: Int, model: ChatItem) {
                val text = model.getSendingText()
                val words = text.split("\\s+".toRegex()).toTypedArray()
                onMessageSelected(model)
                // The first long click starts selection mode with an empty list and swaps the
                // toolbar for the top_delete bar. It then toggles the pressed item so it becomes
                // the first selection; later long clicks only toggle.
                if (!selectionMode) {
                    selectedMessages = arrayListOf()
                    selectionMode = true

                    toolbar?.visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.top_delete).visibility = View.VISIBLE

                }
                toggleSelection(position)
            }
        })
        adapter!!.refresh()
        recyclerView.adapter = adapter

        // Selection dialog: Delete removes each selected item through the view model, Copy puts
        // their texts on the clipboard, and Cancel just closes. All three leave selection mode.
        findViewById<LottieAnimationView>(R.id.delteA_msg).setOnClickListener {

            val builder = AlertDialog.Builder(this)
            builder.setCancelable(true)
            builder.setPositiveButton("Delete Message!", object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface?, i: Int) {

                    for (message in selectedMessages) {

                        viewModel!!.delete(message)
                    }
                    Toast.makeText(this@codo_detailsChatitvity, "Messages Deleted", Toast.LENGTH_SHORT).show()
                    exitSelectionMode()
                }
            })

            builder.setNegativeButton("Copy Text!", object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface?, i: Int) {
                    // The texts of all selected messages are copied, one per line, in the order
                    // they were selected.
                    clipData = ClipData.newPlainText("Source Text", selectedMessages.joinToString("\n") { it.getSendingText() })
                    clipboardManager!!.setPrimaryClip(clipData!!)
                    Toast.makeText(this@codo_detailsChatitvity, "Text Copied", Toast.LENGTH_SHORT).show()
                    exitSelectionMode()

                }
            })

            builder.setNeutralButton("Cancel!", object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, i: Int) {

                    exitSelectionMode()
                    dialog.cancel()
                }
            })


            val dialog = builder.create()
            dialog.show()
        }


        // Scrolls to the last item of messages after the adapter is attached.
        recyclerView.scrollToPosition(messages!!.size - 1)

    }

    /**
     * True only if an active network exists and reports itself connected at this moment.
     */
    fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager = context.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        return networkInfo != null && networkInfo.isConnected
    }

    /**
     * Looks up displayName among all phone contacts by exact, case-sensitive match. It then opens
     * a chat through openWhatsAppNumber, with the found number or, when none matches, with
     * displayName itself.
     */
    fun openChatByContact(displayName: String) {

        val projection = arrayOf(
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER)
        val cursor: Cursor? = contentResolver.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                projection,
                null,
                null,
                null)
        var nameIndex = 0
        var numberIndex = 0
        // " " marks "no match yet" and is tested after the scan.
        var phone = " "
        if (cursor != null) {
            nameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)
            numberIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
        }
        if (cursor != null && cursor.moveToFirst()) {
            // Scans every row, so with several matching rows the last one wins. Example: rows (A,
            // 111), (B, 222), (A, 333) with displayName A give 333.
            do {
                val name: String? = cursor.getString(nameIndex)
                val number: String = cursor.getString(numberIndex)
                if (name == displayName) {
                    Log.d("cponntact", "openApp: " + number)
                    phone = number
                }
            } while (cursor.moveToNext())
        }
        // Closed before starting the chat activity, whether or not a match was found.
        cursor?.close()
        if (phone != " " ) {
            openWhatsAppNumber(this, phone)
        } else {
            openWhatsAppNumber(this, displayName)
        }
    }

    /**
     * Fills the native banner layout from the loaded ad and registers it for clicks. It is called
     * only from onAdLoaded for the current nativeBannerAd.
     */
    private fun inflateNativeBanner(nativeBannerAd: NativeBannerAd) {
        // Detaches the ad from any previously registered view before binding it to a new one.
        nativeBannerAd.unregisterView()

        // Add the Ad view into the ad container.
        val inflater = LayoutInflater.from(this)
        // Inflated without attaching, so the layout's own params are kept, and then added to the
        // container explicitly.
        nativeBannerView = inflater.inflate(
                R.layout.native_banner_layout,
                nativeAdContainer,
                false) as LinearLayout?
        nativeAdContainer.addView(nativeBannerView)

        // Add the AdChoices view.
        val adChoicesContainer: RelativeLayout? = nativeBannerView?.findViewById(R.id.ad_choices_container)
        // Placed at index 0 after clearing, so the container holds only this options view.
        val adOptionsView = AdOptionsView(this, nativeBannerAd, nativeAdContainer)
        adChoicesContainer?.removeAllViews()
        adChoicesContainer?.addView(adOptionsView, 0)

        // Create native UI using the ad metadata.
        val nativeAdTitle: TextView? = nativeBannerView?.findViewById(R.id.native_ad_title)
        val nativeAdSocialContext: TextView? = nativeBannerView?.findViewById(R.id.native_ad_social_context)
        val sponsoredLabel: TextView? = nativeBannerView?.findViewById(R.id.native_ad_sponsored_label)
        val nativeAdIconView: MediaView? = nativeBannerView?.findViewById(R.id.native_icon_view)
        val nativeAdCallToAction: Button? = nativeBannerView?.findViewById(R.id.native_ad_call_to_action)
        nativeAdCallToAction?.text = nativeBannerAd.adCallToAction
        // INVISIBLE rather than GONE keeps the button's space when the ad has no call to action.
        nativeAdCallToAction?.visibility = if (nativeBannerAd.hasCallToAction()) View.VISIBLE else View.INVISIBLE
        nativeAdTitle?.text = nativeBannerAd.advertiserName
        nativeAdSocialContext?.text = nativeBannerAd.adSocialContext
        sponsoredLabel?.text = nativeBannerAd.sponsoredTranslation
        // Only the title and the call-to-action button respond to clicks; the icon is passed
        // separately as the media view.
        val clickableViews: MutableList<View> = java.util.ArrayList()
        nativeAdTitle?.let { clickableViews.add(it) }
        nativeAdCallToAction?.let { clickableViews.add(it) }

        nativeBannerAd.registerViewForInteraction(
                nativeBannerView,
                nativeAdIconView,
                clickableViews)
    }

    /**
     * phoneNumber goes into the phone query parameter as given. From openChatByContact's fallback
     * it can be a display name rather than a number. ACTION_VIEW lets the system pick the app that
     * handles the link.
     */
    private fun openWhatsAppNumber(context: Context, phoneNumber: String?) {
        val uri = Uri.parse("https://api.whatsapp.com/send?phone=$phoneNumber")
        context.startActivity(Intent(Intent.ACTION_VIEW, uri))
    }

    /**
     * Applies only on API 21 and later. It lets the window draw the status bar background and
     * removes the translucent-status flag, and is called when the action mode ends.
     */
    fun setStatusBarTransparent(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window: Window = activity.getWindow()
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

}
