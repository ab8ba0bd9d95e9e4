/*
 * Shows the pictures from a fixed media folder under external storage as a three-column grid, with
 * a banner ad that is set up only when ads are not hidden. onCreate applies the saved colour theme
 * before inflating the layout, then either asks for storage permissions or calls loadImages
 * directly. loadImages sorts the folder newest first, then runs three coroutines in a set order:
 * an IO job collects ".jpg" paths into imagePaths, a Main job wraps them in galleryItems, and
 * loadJob hides the progress bar and attaches the adapter. A permission result with code 20 calls
 * loadImages again. onActivityReenter scrolls to the position handed back by the opened image
 * screen and holds the return transition until the grid is about to draw.
 */
package com.Alveza.no.last.seen.whatsmessenger.ui.gallery.uis

import android.Manifest
import android.app.SharedElementCallback
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Environment
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.Alveza.no.last.seen.whatsmessenger.R
import com.Alveza.no.last.seen.whatsmessenger.ui.gallery.item.GalleryItem
import com.Alveza.no.last.seen.whatsmessenger.utils.PermissionUtils
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import java.io.File
import java.util.ArrayList
import java.util.Arrays

class codo_galleryImagesdd : AppCompatActivity() {
    
    /**
     * Preferences store that supplies the purchase flag and the theme settings; it is created once
     * in onCreate before anything reads it.
     */
    private var dbHelper: com.Alveza.no.last.seen.whatsmessenger.db.AppPreferences? = null
    var adContainer: FrameLayout? = null
    var adView: AdView? = null
    /**
     * Holds the result of isProductBought(); the banner is built and loaded only when this is
     * false.
     */
    private var adsHidden:Boolean? = null

    /**
     * Copy of the extras from the last return, read in onActivityReenter for the two item
     * positions.
     */
    private var reenterBundle: Bundle? = null

    /**
     * Assigned only inside loadImages, so reading it before the first load would throw because it
     * is lateinit.
     */
    lateinit var loadJob: Job
    private var imageFiles: Array<File>? = null
    var imagePaths: java.util.ArrayList<String>? = null

    /**
     * Replaced with a fresh list on every loadImages call, so a second load after a permission
     * grant does not append duplicates.
     */
    private var galleryItems: ArrayList<GalleryItem>? = ArrayList()

    /**
     * Path relative to the external storage root; onCreate sets it to the same value again before
     * any load.
     */
    private var imageDirPath: String = "/WhatsApp/Media/WhatsApp Images"

    /**
     * These getters call findViewById on every access, so they work only after setContentView has
     * run.
     */
    private val progressBar: ProgressBar get() = findViewById(R.id.progressBar)
    private val recyc_glry_imgs: RecyclerView get() = findViewById(R.id.recyc_glry_imgs)
    private val back_btn_images: View get() = findViewById(R.id.back_btn_images)

    /**
     * Builds an anchored adaptive banner size for the full screen width in dp. For example, 1080
     * pixels at density 2.75 gives 392.7, which toInt() truncates to 392 dp.
     */
    private fun getAdSize(): AdSize {

        val windowManager = getSystemService(WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)

        val widthPixels = outMetrics.widthPixels.toFloat()
        val density = outMetrics.density

        val adWidth = (widthPixels / density).toInt()

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
    }

    /**
     * Requires adView to be created first, since it is dereferenced with !!; onCreate calls this
     * right after building the AdView with its unit id.
     */
    private fun loadAd() {

        val adRequest = AdRequest.Builder().build()

        val adSize = getAdSize()
        adView!!.setAdSize(adSize)
        adView!!.adListener = object : AdListener() {
            override fun onAdFailedToLoad(errorCode: Int) {
                Log.d("asd22333", "onAdFailedToLoad:        "+errorCode)
                super.onAdFailedToLoad(errorCode)
            }
            override fun onAdClosed() {
            }

            override fun onAdClicked() {
            }

            override fun onAdOpened() {
            }

            override fun onAdLoaded() {
                // The view is attached only on the first successful load; a later load finds a
                // parent already set and skips addView, which would throw for a view that already
                // has a parent.
                if (adView?.parent == null) adContainer?.addView(adView)
            }

            override fun onAdImpression() {
            }
        }

        adView?.loadAd(adRequest)
    }
    private val EmptySharedElementCallback = object : SharedElementCallback() {
    }
    /**
     * Reads the folder only when both storage permissions are granted; otherwise it asks for them
     * with code 20, and the result handler calls this method again.
     */
    private fun loadImages() {
        var imageDirFullPath = Environment.getExternalStorageDirectory().toString() + imageDirPath
        var directory = File(imageDirFullPath)
        var collectJob: Job? = null


        // checking sdcard permission
        if (
                (ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED)
        ) {
            try {
                directory = File(imageDirFullPath)
                if (directory.isDirectory()) {
                    // listFiles() can return null when the folder cannot be read, which is why
                    // each later use checks for null first.
                    imageFiles = directory.listFiles()
                    if (imageFiles != null) {
                        // Sorts the array in place, so the IO job below walks the files newest
                        // first and the grid keeps that order.
                        sortFiles(imageFiles!!)
                    }

                    // A new list on each call, so paths from an earlier load are dropped.
                    imagePaths = ArrayList()

                    if (imageFiles != null && imageFiles!!
                                    .isNotEmpty()
                    ) {



                            // Runs on the IO dispatcher so that walking a large folder stays off
                            // the main thread; its handle lets the build step wait for it.
                            collectJob = CoroutineScope(Dispatchers.IO).launch {
                                for (file in imageFiles!!) {
                                    var filePath = file.absolutePath

                                    // The extension is cut at the last dot, so only files
                                    // ending in ".jpg" are kept. "IMG-1.jpg" and "a.b.jpg" match,
                                    // and ".jpeg" or ".JPG" are skipped.
                                    if (filePath.contains(".")) {
                                        var extension: String = filePath.substring(
                                                filePath.lastIndexOf(".")
                                        )
                                        if (extension == ".jpg") {
                                            imagePaths!!.add(filePath)
                                        }
                                    }
                                }
                            }



                    }
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        } else {
            ActivityCompat.requestPermissions(
                    this,
                    arrayOf(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ), 20
            )
        }
        if (galleryItems != null){
            galleryItems = null
        }
        galleryItems = ArrayList()

        try{
            // The list is built only once the paths are all collected, and the adapter is set
            // only once the list is built.
            val buildJob = CoroutineScope(Dispatchers.Main).async {
                // When permission was missing or the folder was empty, collectJob is still null,
                // and this returns at once.
                collectJob?.join()

                if (imagePaths != null && imagePaths!!.isNotEmpty()) {
                    imagePaths!!.forEach{ path ->
                        galleryItems!!.add(GalleryItem(path))

                        Log.d("AsdfilesPaths2asd", "setAdapter:         " + galleryItems?.size)

                    }

                }

            }


            // Runs last, on the main thread, because it touches views; the grid has three columns
            // and the adapter receives the list built above.
            loadJob = CoroutineScope(Dispatchers.Main).launch {
                buildJob.join()

                progressBar.visibility = View.GONE

                recyc_glry_imgs.setHasFixedSize(true)
                recyc_glry_imgs.layoutManager = GridLayoutManager(this@codo_galleryImagesdd,3)
                recyc_glry_imgs.adapter =
                    com.Alveza.no.last.seen.whatsmessenger.ui.gallery.adapter.GalleryAdapter(
                        galleryItems!!,
                        this@codo_galleryImagesdd
                    )

            }

        }catch (e2: Exception){
            e2.printStackTrace()

        }



    }

    /**
     * Both keys are read in onActivityReenter, and getInt returns 0 for a key that is absent.
     */
    companion object{
        // Keys of the positions handed back by the opened image screen
        const val EXTRA_STARTING_ITEM_POSITION = "extra_starting_item_position"
        const val EXTRA_CURRENT_ITEM_POSITION = "extra_current_item_position"
    }
    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray
    ){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 20 is the same request code passed to requestPermissions in onCreate and in loadImages;
        // results with any other code are ignored.
        when (requestCode) {
            20 -> try {

                // Checks the permissions again through PermissionUtils instead of reading
                // grantResults, and loads the images only when the check passes.
                if (!PermissionUtils.hasPermissions(this)) {

                    Toast.makeText(this, "Permissions Not Granted", Toast.LENGTH_SHORT)
                            .show()
                } else {

                    loadImages()

                }
            } catch (e2:Exception){
                e2.printStackTrace()
            }
        }

    }

    /**
     * Orders newest first by last-modified time. With times 100 and 200, the 200 file compares as
     * smaller and comes first; files with equal times compare as 0.
     */
    private fun sortFiles(files: Array<File>) {
        Arrays.sort(files) { f1, f2 ->
            if (f1.lastModified() > f2.lastModified()) {
                // Less than
                -1
            } else if (f1.lastModified() < f2.lastModified()) {
                // Greater than
                1
            } else {
                // Equal
                0
            }
        }
    }

    /**
     * Runs when returning from the opened image screen, before the shared element transition back
     * into this screen.
     */
    override fun onActivityReenter(resultCode: Int, data: Intent) {
        super.onActivityReenter(resultCode, data)
        reenterBundle = Bundle(data.extras)

        reenterBundle?.let {
            val startingPosition = it.getInt(EXTRA_STARTING_ITEM_POSITION)
            val currentPosition = it.getInt(EXTRA_CURRENT_ITEM_POSITION)
            // Scrolls only when the user moved to another image, for example from 2 to 5; if both
            // values are equal, the grid is left where it is.
            if (startingPosition != currentPosition) {
                recyc_glry_imgs.scrollToPosition(currentPosition)
            }

            // Holds the transition so that it starts only after the scrolled grid has laid out the
            // views it animates back to.
            ActivityCompat.postponeEnterTransition(this)

            recyc_glry_imgs.viewTreeObserver.addOnPreDrawListener(
                object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        // Remove the listener to prevent being called again
                        recyc_glry_imgs.viewTreeObserver.removeOnPreDrawListener(this)
                        ActivityCompat.startPostponedEnterTransition(this@codo_galleryImagesdd)
                        return true
                    }
                }
            )
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        dbHelper = com.Alveza.no.last.seen.whatsmessenger.db.AppPreferences(this)
        // The assignment to adsHidden must come before the ad check below, which dereferences it
        // with !!.
        adsHidden = dbHelper?.isProductBought()

        val prefs = dbHelper


        if(prefs!=null){
            // The theme is applied before setContentView so that the inflated views take their
            // colours from it. Any value other than 1 keeps the plain AppTheme_NoTitleBar.
            if(prefs.getThemesEnable() ==1) {
                val themeName = prefs.getThemesValue()

                if (themeName != null) {
                    when(themeName){
                        "Default" ->{
                            // The "Default" name, an unknown name and a null name all end in the
                            // same plain theme; the colour branches only layer their style onto
                            // the current theme with force set to true.
                            getTheme().applyStyle(R.style.AppTheme_NoTitleBar, true)
                            setTheme(R.style.AppTheme_NoTitleBar)
                        }
                        "Red" -> {
                            getTheme().applyStyle(R.style.AppTheme_NoTitleBar_RED, true)
                        }
                        "Blue" -> {
                            getTheme().applyStyle(R.style.AppTheme_NoTitleBar_BLUE, true)
                        }
                        "Green" -> {
                            getTheme().applyStyle(R.style.AppTheme_NoTitleBar_GREEN, true)
                        }
                        "Black" -> {
                            getTheme().applyStyle(R.style.AppTheme_NoTitleBar_BLACK, true)
                        }
                        "Pink" -> {
                            getTheme().applyStyle(R.style.AppTheme_NoTitleBar_PINK, true)
                        }
                        "Grey" -> {
                            getTheme().applyStyle(R.style.AppTheme_NoTitleBar_GREY, true)
                        }
                        "Yellow" -> {
                            getTheme().applyStyle(R.style.AppTheme_NoTitleBar_YELLOW, true)
                        }
                        "Orange" -> {
                            getTheme().applyStyle(R.style.AppTheme_NoTitleBar_ORANGE, true)
                        }
                        "Purple" -> {
                            getTheme().applyStyle(R.style.AppTheme_NoTitleBar_PURPLE, true)
                        }
                        else -> {
                            getTheme().applyStyle(R.style.AppTheme_NoTitleBar, true)
                            setTheme(R.style.AppTheme_NoTitleBar)
                        }
                    }
                }else{
                    getTheme().applyStyle(R.style.AppTheme_NoTitleBar, true)
                    setTheme(R.style.AppTheme_NoTitleBar)
                }
            }else{
                getTheme().applyStyle(R.style.AppTheme_NoTitleBar, true)
                setTheme(R.style.AppTheme_NoTitleBar)
            }
        }else{
            getTheme().applyStyle(R.style.AppTheme_NoTitleBar, true)
            setTheme(R.style.AppTheme_NoTitleBar)
        }


        setContentView(R.layout.activity_codo_gallery_images)

        imageDirPath = "/WhatsApp/Media/WhatsApp Images"
        // The ad container and the AdView exist only on this path, which is why loadAd and
        // onDestroy use them through !! or ?. calls.
        if (!adsHidden!!) {
            adContainer = findViewById(R.id.ll_adview_images)
            adView = AdView(this)
            adView!!.adUnitId = getString(com.Alveza.no.last.seen.whatsmessenger.R.string.banner_id)
            loadAd()
        }

        val toolbar = findViewById<Toolbar>(com.Alveza.no.last.seen.whatsmessenger.R.id.toolbar)
        setSupportActionBar(toolbar)


        back_btn_images.setOnClickListener {
            finish()
        }

        val toolbarTitle = findViewById<TextView>(com.Alveza.no.last.seen.whatsmessenger.R.id.tvToolbar)

        toolbarTitle.text = "IMAGES"

        // On first start without permissions, the load waits for onRequestPermissionsResult;
        // otherwise the images load at once.
        if(!PermissionUtils.hasPermissions(this)){
            ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    20
            )
        }else{
            loadImages()

        }

    }

    override fun onDestroy() {
        // The banner is destroyed before super.onDestroy(); when ads were hidden, adView is null
        // and the call is skipped.
        adView?.destroy()
        super.onDestroy()
    }
}
