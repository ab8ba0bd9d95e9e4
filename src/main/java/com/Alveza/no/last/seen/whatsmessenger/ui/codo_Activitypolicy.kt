/*
 * Acts as the launch gate that picks where the app goes next, based on stored preferences. If the
 * privacy policy is not yet accepted, it shows the policy text read from assets and waits for the
 * accept button. Otherwise, users who have not removed ads get the ad SDKs configured and then a
 * date check in dayIsYesterday, while buyers get fresh timestamps stored. Every accepted path ends
 * by starting MainActivity and finishing this screen. The stored "ifadsclose" value and the two
 * theme times tie onCreate to dayIsYesterday: buyers write them, and dayIsYesterday reads and
 * updates them.
 */
package com.Alveza.no.last.seen.whatsmessenger.ui

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.util.Log
import android.view.View
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate

import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.TransactionDetails

import com.Alveza.no.last.seen.whatsmessenger.MainActivity
import com.Alveza.no.last.seen.whatsmessenger.R
import com.Alveza.no.last.seen.whatsmessenger.db.AppPreferences
import com.Alveza.no.last.seen.whatsmessenger.ui.start.codo_howtoUse
import com.Alveza.no.last.seen.whatsmessenger.utils.AdsInitializer
import com.facebook.ads.AdSettings
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.instacart.library.truetime.TrueTime

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.Arrays
import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class codo_Activitypolicy : AppCompatActivity(), BillingProcessor.IBillingHandler {
    private var billing: BillingProcessor? = null
    private var preferences: AppPreferences? = null
    var infoView: TextView? = null
        private set
    var reader: BufferedReader? = null
    /**
     * Read once in onCreate, so a purchase recorded later by onBillingInitialized only affects the
     * next launch.
     */
    private var adsRemovedAtStart: Boolean? = null
    /**
     * Compared against the billing library's purchases in onBillingInitialized to set the stored
     * bought flag.
     */
    private val removeAdsProductId = "unseen.removeads_01"
    /**
     * Filled by the reader thread and read only inside the main-thread post that runs after
     * reading finishes.
     */
    val total = StringBuilder()

    //TODO : Add your own remove ads inApp Product Id

    override fun onCreate(savedInstanceState: Bundle?) {
        preferences = AppPreferences(this)
        // The stored dark-mode choice is applied before the first window is built, as the settings screen sets it.
        AppCompatDelegate.setDefaultNightMode(if (preferences!!.isDarkTheme()) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO)
        super.onCreate(savedInstanceState)

        Log.d("onBilAonBisor","onBillingInitialized:            "+preferences?.isPrivacyAllow())
        adsRemovedAtStart = preferences?.isProductBought()

        Log.d("onBilAonBisoisAfterr","isAfterisAfterisAfterisAfter    "+preferences?.getAlreadyDeletedDate())

        // If no deletion date is stored, joda's DateTime(null) means "now", so this test is false
        // and the flag stays as it is; it is reset only once more than a full day has passed.
        if(org.joda.time.DateTime.now().isAfter(org.joda.time.DateTime(preferences?.getAlreadyDeletedDate()).plusDays(1))) {
            preferences?.setAlreadyDeleted(false)
            Log.d("onBilAonBisoisAfterr","isAfterisAfterisAfterisAfter")

        }
        if (preferences?.isPrivacyAllow()!!) {

            if (!adsRemovedAtStart!!) {
                val requestConfiguration = RequestConfiguration.Builder()
                        .setTestDeviceIds(Arrays.asList("7E7D52D6ACDB8D2E9D2A0461F519A2B9"))
                        .build()
                MobileAds.setRequestConfiguration(requestConfiguration)
                MobileAds.initialize(this)
                /**         * FACE BOOK  */
                //SDK Initialization
                AdsInitializer.initialize(this)
                AdSettings.addTestDevice("c9aad69a-329b-485c-9e43-3fc086457c8f")
                Log.d("setRequestConfiguration","onCreate:     "+preferences?.getThemeTime())
                // With ifadsclose equal to 1 the stored time is checked against the clock; any
                // other value goes straight to MainActivity.
                if (preferences?.getIfadsclose() == 1) {


                    dayIsYesterday(preferences?.getThemeTime().toString())
                } else {
                    val goMain = Intent(this@codo_Activitypolicy, MainActivity::class.java)

                    startActivity(goMain)
                    this@codo_Activitypolicy.finish()
                }
            } else {
                // Buyers reset the state to 1 and restamp both times, so a later run that sees ads
                // enabled starts its one-day window from this moment.
                preferences?.setIfadsclose(1)
                // The days are stored in the forms their readers parse: Date.parse, then joda's DateTime.
                preferences?.setThemeTime(Date().toGMTString())
                preferences?.setThemeTimeLocal(org.joda.time.DateTime.now().toString())
                val goMain = Intent(this@codo_Activitypolicy, MainActivity::class.java)

                startActivity(goMain)
                this@codo_Activitypolicy.finish()
            }
        } else {

            setContentView(R.layout.codo_terms_activty)
            val scrollViewEnd = findViewById<ScrollView>(R.id.scrollEnd)
            infoView = findViewById(R.id.tv_info)
            // Reading the asset runs off the main thread; only the view update is posted back,
            // because views may be touched only on the main thread.
            Thread(Runnable {
                try {
                    reader = BufferedReader(
                            InputStreamReader(assets.open("policy.txt")))

                    // do reading, usually loop until end of file reading
                    var mLine: String?
                    while (reader!!.readLine().also { mLine = it } != null) {
                        //process line
                        total.append(mLine)
                    }
                    // Since readLine drops line breaks, the lines are joined with no separator,
                    // and the layout comes only from the HTML markup in the file.
                    reader!!.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                Handler(mainLooper).post(Runnable {
                    if (infoView != null) {
                        // The trim removes leading and trailing spaces and control characters
                        // before the text is parsed as HTML.
                        infoView!!.text = Html.fromHtml(total.toString().trim { it <= ' ' })
                    }
                })
            }).start()
            findViewById<View>(R.id.btn_accept).setOnClickListener { view -> acceptPolicy() }
        }
    }
    /**
     * Runs from the accept button. It records consent so the next onCreate skips the policy
     * screen, starts the ads SDK with the app id from resources, then opens the how-to screen
     * instead of MainActivity.
     */
    fun acceptPolicy() {
        preferences?.setPrivacyAllow(true)
        MobileAds.initialize(this, resources.getString(R.string.app_id))
        val intent = Intent(this, codo_howtoUse::class.java)
        startActivity(intent)
        finish()
    }

    /**
     * Mirrors the current purchase state into preferences in both directions, so a refunded or
     * missing purchase clears the flag.
     */
    override fun onBillingInitialized() {
        Log.d("onBilAonBillingError","onBillingInitialized:            "+billing!!.isPurchased(removeAdsProductId))

        if (billing!!.isPurchased(removeAdsProductId)) {
            preferences?.setProductBought(true)
        }else{

            preferences?.setProductBought(false)
        }
    }

    override fun onProductPurchased(productId: String, details: TransactionDetails?) {
    }

    override fun onPurchaseHistoryRestored() {
    }

    override fun onBillingError(errorCode: Int, error: Throwable?) {
    }

    override fun onResume() {
        super.onResume()
        Log.d("onBilAoonResumer","onBillingInitialized:            "+preferences?.isPrivacyAllow())

    }
    /**
     * Checks only that an active network reports itself connected, not that any server can be
     * reached.
     */
    private val isNetworkAvailable: Boolean
        private get() {
            val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork = cm.activeNetworkInfo
            return activeNetwork != null && activeNetwork.isConnected
        }


    /**
     * Decides whether more than one day has passed since the stored time. For example, stored
     * 10:00 on day D: at 10:01 on D+1 ifadsclose becomes 2 and MainActivity gets extra
     * ifadsclose=1, while at 09:59 on D+1 it opens MainActivity plainly.
     */
    fun dayIsYesterday(day: String) {
        // The input is the GMT string written by Date.toGMTString, which Date.parse turns into
        // milliseconds for joda.
        var todayDate = org.joda.time.DateTime(Date.parse(day))
        if (isNetworkAvailable) {
            try {
                CoroutineScope(Dispatchers.Default).launch {
                    withContext(Dispatchers.Default) {
                        // The network time fetch blocks, so it runs on a background dispatcher;
                        // TrueTime.now() below needs this initialize call first.
                        TrueTime.build().initialize()
                    }
                    val today = org.joda.time.DateTime(TrueTime.now())

                    if (today.isAfter(todayDate.plusDays(1))) {

                        preferences?.setIfadsclose(2)
                        // Switches to the main dispatcher before starting the next activity and
                        // finishing this one.
                        CoroutineScope(Dispatchers.Main).launch {

                            val goMain = Intent(this@codo_Activitypolicy, MainActivity::class.java).putExtra("ifadsclose",1)
                            startActivity(goMain)
                            this@codo_Activitypolicy.finish()
                        }

                    }else{

                        val goMain = Intent(this@codo_Activitypolicy, MainActivity::class.java)

                        startActivity(goMain)
                        this@codo_Activitypolicy.finish()
                    }
                }
            } catch (exception: Exception) {
                // Handle exceptions
                Log.d("eprintStaTracee","dayIsYesterday:       "+exception.printStackTrace())

                exception.printStackTrace()
                todayDate = org.joda.time.DateTime(preferences?.getThemeTimeLocal().toString())

                val dayIsYesterday = org.joda.time.DateTime().isAfter(todayDate.plusDays(1))
                if (dayIsYesterday) {
                    Log.d("dayIsYesterday","DateTimesa: ")

                    preferences?.setIfadsclose(2)
                    // The blue style is applied to this activity's theme just before it hands off
                    // to MainActivity.
                    this@codo_Activitypolicy.theme.applyStyle(R.style.AppTheme_NoTitleBar_BLUE, true)
                    setTheme(R.style.AppTheme_NoTitleBar_BLUE)
                    val goMain = Intent(this@codo_Activitypolicy, MainActivity::class.java).putExtra("ifadsclose",1)
                    startActivity(goMain)
                    finish()
                }else{

                    val goMain = Intent(this@codo_Activitypolicy, MainActivity::class.java)

                    startActivity(goMain)
                    this@codo_Activitypolicy.finish()
                }
            }
        } else {
            //is offline
            todayDate = org.joda.time.DateTime(preferences?.getThemeTimeLocal().toString())


            val dayIsYesterday = org.joda.time.DateTime().isAfter(todayDate.plusDays(1))
            if (dayIsYesterday) {
                Log.d("dayIsYesterday","DateTimesa: ")

                preferences?.setIfadsclose(2)
                this@codo_Activitypolicy.theme.applyStyle(R.style.AppTheme_NoTitleBar_BLUE, true)
                setTheme(R.style.AppTheme_NoTitleBar_BLUE)
                val goMain = Intent(this@codo_Activitypolicy, MainActivity::class.java).putExtra("ifadsclose",1)
                startActivity(goMain)
                finish()
            }else{

                val goMain = Intent(this@codo_Activitypolicy, MainActivity::class.java)

                startActivity(goMain)
                this@codo_Activitypolicy.finish()
            }
        }

    }
}
