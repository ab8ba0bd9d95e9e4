/*
 * Sells one in-app product through the anjlab BillingProcessor and records ownership with
 * setProductBought, the flag the image screen reads to skip ads. onCreate applies the stored
 * theme, then creates and initializes the processor only if the billing service is available.
 * Results then arrive through the IBillingHandler callbacks. onBillingInitialized either records
 * an existing purchase or shows the price. onProductPurchased records a new purchase and restarts
 * at MainActivity, and restored history is rechecked against the product id. onActivityResult
 * forwards results to the processor, and onDestroy releases it.
 */
package com.Alveza.no.last.seen.whatsmessenger.ui

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.SkuDetails
import com.anjlab.android.iab.v3.TransactionDetails
import com.Alveza.no.last.seen.whatsmessenger.MainActivity
import com.Alveza.no.last.seen.whatsmessenger.R
import com.Alveza.no.last.seen.whatsmessenger.db.AppPreferences

class codo_RemoveAdsActivity : AppCompatActivity(), BillingProcessor.IBillingHandler {


    private var settings: AppPreferences? = null

    /**
     * Stays null when the billing service is unavailable, because initBilling runs only in that
     * case.
     */
    private var billingClient: BillingProcessor? = null

    private var purchasable: Boolean? = null

    /**
     * Every billing callback below compares against this id; owned products with other ids are
     * ignored.
     */
    private val productId = "unseen.removeads_01"

    private var skuDetails: SkuDetails? = null

    private fun initBilling() {
        // The key comes from the baseKeyRemoveAds string resource. This activity is passed as both
        // context and handler, so the callbacks below receive the results.
        billingClient = BillingProcessor(this, resources.getString(R.string.baseKeyRemoveAds), this)
        billingClient!!.initialize()
    }

    private fun startPurchase() {
        // Launches the purchase flow. The outcome comes back through onActivityResult and then
        // onProductPurchased or onBillingError.
        billingClient!!.purchase(this, productId)
    }

    fun openMainActivity() {
        startActivity(Intent(this, MainActivity::class.java))
        // finishAffinity closes this activity and those below it in the task with the same
        // affinity, so back does not return to the old screens.
        finishAffinity()
    }
    override fun onPurchaseHistoryRestored() {

        // Any restored purchase matching productId sets the flag, as onBillingInitialized and
        // onProductPurchased do.
        for (purchase in billingClient!!.listOwnedProducts()) {
            if (purchase == productId) {
                settings?.setProductBought(true)
            }
        }
    }

    override fun onBillingInitialized() {

        // Check if the product was already purchased.
        if (billingClient!!.isPurchased(productId)) {
            settings?.setProductBought(true)
        } else {

            // The price text comes from the listing details. For example, a price text of "$1.99"
            // shows "Only $1.99 + tax".
            skuDetails = billingClient!!.getPurchaseListingDetails(productId)
            val result: TextView = findViewById(R.id.text_price)
            result.setText("Only " + skuDetails?.priceText + " + tax")

        }
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // handleActivityResult returns true when the result belongs to the purchase flow. Only
        // other results reach super.
        if (!billingClient!!.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }



    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        settings = AppPreferences(this)
        val themeSetting = settings?.getThemesValue()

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
        setContentView(R.layout.activity_codo_remove_ads)
        // Checked once. When false, no processor is created, so none of the billing callbacks
        // fire.
        purchasable = BillingProcessor.isIabServiceAvailable(this)

        if (purchasable!!) {
            initBilling()
            Log.d("isInAppPurlable", "onCreate: purchaseable")

        } else {
            Log.d("isInAppPurlable", "onCreate: not purchaseable")
        }

        findViewById<Button>(R.id.getPackage).setOnClickListener {
            startPurchase()
        }

        findViewById<FrameLayout>(R.id.back_btn).setOnClickListener {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The safe call is needed because billingClient is null when billing was unavailable.
        billingClient?.release()
    }

    override fun onProductPurchased(productId: String, purchase: TransactionDetails?) {

        // Callbacks for other product ids, or with no transaction details, change nothing.
        if (productId != this.productId || purchase == null) {
            return
        }
        settings?.setProductBought(true)
        // Navigation happens only for a new purchase; onBillingInitialized and
        // onPurchaseHistoryRestored just set the flag.
        openMainActivity()
    }

    override fun onBillingError(i: Int, throwable: Throwable?) {
        // Codes 0 to 5 and 7 each show a fixed long toast. Any other code, including 6, shows
        // nothing.
        when (i) {
            0 -> showToast("Successful purchase this item!")
            1 -> showToast("Transaction cancel!")
            2 -> showToast("Network connection is down!")
            3 -> showToast("This version is not supported for purchase this item!")
            4 -> showToast("Transaction cancel!")
            5 -> showToast("Developer error!")
            7 -> showToast("This item is already purchase!")
            else->{

            }
        }
    }
    private fun showToast(message: String) {
        Toast.makeText(applicationContext, message, Toast.LENGTH_LONG).show()
    }
}
