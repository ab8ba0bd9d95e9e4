/*
 * Shows the voice note files found under an external-storage folder as a one-column list, with
 * banner, native and interstitial ads around it unless a stored purchase flag turns ads off.
 * onCreate applies a stored theme, sets up the ads, and then either asks for storage permissions
 * or calls loadAudioFiles; onRequestPermissionsResult calls it again once both are granted.
 * loadAudioFiles walks the folder tree, sorts the files newest first, collects .opus paths on an
 * IO coroutine, builds AudioItem objects on the main thread after that coroutine joins, and only
 * then creates and attaches the adapter. onPause saves the first visible row and onResume scrolls
 * back to it, while both exit paths show a loaded interstitial before finishing.
 */
package com.Alveza.no.last.seen.whatsmessenger.ui

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Environment
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView

import com.Alveza.no.last.seen.whatsmessenger.R
import com.Alveza.no.last.seen.whatsmessenger.db.AppPreferences
import com.Alveza.no.last.seen.whatsmessenger.model.AudioItem
import com.Alveza.no.last.seen.whatsmessenger.utils.AudioListAdapter
import com.Alveza.no.last.seen.whatsmessenger.utils.PermissionUtils

import java.io.File
import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.LinkedList
import java.util.Queue

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * Holds the list state, the three ad objects and the coroutine jobs that order file collection
 * before adapter creation.
 */
class codo_AudioLKistActivity : AppCompatActivity() {
    private var recyclerView: RecyclerView? = null
    var noFileText: TextView? = null

    /**
     * Result of findOpusFiles after sortByDate; stays null when permissions are missing or the
     * folder does not exist.
     */
    private var audioFiles: List<File>? = null
    private var adapter: AudioListAdapter? = null
    /**
     * Replaced by a new empty list on every loadAudioFiles call and then handed to the adapter.
     */
    private var audioItems: ArrayList<AudioItem>? = ArrayList()
    /**
     * Written in onPause from the first visible row and read in onResume; 0 until the first pause.
     */
    private var scrollPosition : Int = 0
    /**
     * Created only when ads are not removed, so a null value makes both exit paths finish at once.
     */
    var mInterstitialAd: InterstitialAd? = null
    var llBannerAd : FrameLayout? = null

      /**
       * Converts the screen width from pixels to dp, because the adaptive banner size is requested
       * in dp. For example, 1080 px at density 2.625 gives 411.43, which toInt truncates to 411.
       */
      private fun computeAdSize(): AdSize {
        val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)

        val density = outMetrics.density

        val adWidth = (outMetrics.widthPixels / density).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
    }

      /**
       * Needs bannerAd to be non-null because of the !! calls, so onCreate creates it and sets its
       * unit id before calling this.
       */
      private fun loadBannerAd() {
          val adRequest = AdRequest.Builder().build()

          val adSize = computeAdSize()
          bannerAd!!.setAdSize(adSize)
          bannerAd!!.adListener = object : AdListener() {
              // A failed load is only logged, and the banner container stays empty.
              override fun onAdFailedToLoad(errorCode: Int) {
                  Log.d("asd22333", "onAdFailedToLoad:        "+errorCode)
                  super.onAdFailedToLoad(errorCode)
              }
              override fun onAdLoaded() {
                  // The banner joins the container only once it has loaded. The parent check stops
                  // a later load from adding the same view a second time, which Android rejects
                  // for a view that already has a parent.
                  if (llBannerAd != null && bannerAd!!.parent == null) {
                      llBannerAd!!.addView(bannerAd)
                  }
              }
              override fun onAdClosed() {
              }


              override fun onAdOpened() {
              }

              override fun onAdImpression() {
              }

              override fun onAdClicked() {
              }

          }
          bannerAd?.loadAd(adRequest)

      }


    /**
     * Absolute paths of files ending in .opus. The IO coroutine in loadAudioFiles writes them, and
     * the main-thread itemsJob reads them only after joining that coroutine.
     */
    var audioPaths: ArrayList<String>? = null
    private var databaseHelper: AppPreferences? = null
    private var mNativeAd: UnifiedNativeAd? = null
    /**
     * Read with !! in onCreate, so the preferences lookup must have produced a value before the ad
     * check.
     */
    private var isAdRemoved : Boolean? = null
    private var ad_frame: LinearLayout? = null
    private var shimmerViewContainer: ShimmerFrameLayout? = null

    /**
     * Adapter-building job from loadAudioFiles. It is lateinit and assigned only there, which is
     * why onPause checks isInitialized before cancelling it.
     */
    private lateinit var job: Job
    private lateinit var itemsJob: Job

    /**
     * Builds a native ad loader for the unit id in resources. Each delivered ad replaces the one
     * shown before, and the listener swaps the shimmer placeholder for the ad container when
     * loading succeeds.
     */
    private fun loadNativeAd() {


        val builder =
            AdLoader.Builder(this, getResources().getString(R.string.nativead))

        builder.forUnifiedNativeAd { unifiedNativeAd ->
            val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // Release the previously shown native ad before showing the new one
            if (mNativeAd != null) {
                mNativeAd?.destroy()
            }
            mNativeAd = unifiedNativeAd
            val adContainer = findViewById<FrameLayout>(R.id.ll_adview_sound)
            // Inflated without a parent and attached to the container a few lines below.
            val adView = inflater.inflate(R.layout.unified_native_chat, null) as UnifiedNativeAdView
            populateAdViews(unifiedNativeAd, adView)
            // Clearing the container first keeps exactly one native ad view in it.
            adContainer.removeAllViews()
            adContainer.addView(adView)
        }


        // Video assets inside native ads start muted.
        val videoOptions = VideoOptions.Builder().setStartMuted(true).build()

        val adOptions = NativeAdOptions.Builder().setVideoOptions(videoOptions).build()

        builder.withNativeAdOptions(adOptions)

        builder.withAdListener(object: AdListener() {
            override fun onAdFailedToLoad(errorCode: Int) {

                // A failed native load is only logged, so the shimmer frame stays visible.
                Log.d("onAdFailedToLos", "onAdFailedToLoad:         "+errorCode)
            }
            override fun onAdLoaded() {
                Log.d("onAdFailedToLos", "onAdFailedToLoadonA     dLoaded")

                val shimmerFrame = findViewById<View>(R.id.ad_frame_shimmer_audio)
                shimmerFrame.setVisibility(View.GONE)

                val llViewSound = findViewById<FrameLayout>(R.id.ll_adview_sound)
                llViewSound.setVisibility(View.VISIBLE)
                super.onAdLoaded()
            }
        })

        val adLoader = builder.build()

        adLoader.loadAd(AdRequest.Builder().build())

    }

    /**
     * Registers each asset view on the ad view, fills it from the ad, and binds the ad last.
     * Missing body, call-to-action, rating or advertiser views are made INVISIBLE and keep their
     * space, while a missing icon is made GONE and frees its space.
     */
    private fun populateAdViews(nativeAd: UnifiedNativeAd, adView: UnifiedNativeAdView) {

        adView.headlineView = adView.findViewById(R.id.ad_headline)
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
            ((adView.iconView) as ImageView).setImageDrawable(nativeAd.icon.drawable)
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
        // Binding happens after every asset view is registered and filled.
        adView.setNativeAd(nativeAd)
        // Register video lifecycle callbacks when the ad has video content
        val vc = nativeAd.videoController
        if (vc.hasVideoContent()) {
            // The callback only forwards onVideoEnd to the superclass, so video end changes
            // nothing here.
            vc.setVideoLifecycleCallbacks(object: VideoController.VideoLifecycleCallbacks() {
                override fun onVideoEnd() {
                    super.onVideoEnd()
                }
            })
        }
    }

    /**
     * Created in onCreate only when ads are not removed, and destroyed in onDestroy.
     */
    var bannerAd : AdView? =
        null


    companion object {}

    /**
     * Stops the adapter and releases the banner and native ad, and clears the interstitial
     * listener, before the superclass teardown.
     */
    override fun onDestroy() {
        if (adapter != null) {
            adapter!!.stop()
        }
        if (bannerAd != null) {
            bannerAd!!.destroy()
        }
        // Removes the listener that the back paths set, whose onAdClosed calls finish.
        mInterstitialAd?.setAdListener(null)
        if (mNativeAd != null)
            mNativeAd!!.destroy()
        super.onDestroy()
    }


    // Opens folder and creates a array list which will hold all the files of opus extension present in the voice notes folder
    fun loadAudioFiles() {
        //path where the voice note files are located
        val path = Environment.getExternalStorageDirectory().toString() + "/WhatsApp/Media/WhatsApp Voice Notes"
        // Stays null when permissions are missing, the folder is absent or no files are found, so
        // collectJob?.join() below then returns at once.
        var collectJob: Job? = null
        // Both read and write permissions must be granted. Otherwise they are requested with code
        // 20, which onRequestPermissionsResult handles, and the adapter below is still built with
        // an empty list.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            try {
                //creating a new object directory intending to path as the argument(fetching files from the directory)
                val directory = File(path)
                //If directory is true, then the method evaluates the code below
                if (directory.isDirectory) {
                    //calling findOpusFiles method to find opus files and assigning them to audiofiles object
                    audioFiles = findOpusFiles(directory)
                    //sorting the files according to their recency
                    if (audioFiles != null) {
                        // Sorts in place, which works because findOpusFiles returns an ArrayList.
                        sortByDate(audioFiles!!)
                    }
                    //initializing array
                    audioPaths = ArrayList()
                    // An empty result goes to the else branch, which shows the no-file text
                    // instead of the list.
                    if (audioFiles != null && audioFiles!!.size > 0) {
                        // The path list is filled on an IO thread; the items below are built only
                        // once it has finished.
                        collectJob = CoroutineScope(Dispatchers.IO).launch {
                            for (file in audioFiles!!) {
                                val filePath = file.absolutePath
                                //extracting the extension of files
                                if (filePath.contains(".")) {
                                    // The extension is taken from the last dot, so
                                    // "/storage/x.y/note.v2.opus" gives ".opus" and is added.
                                    val ext = filePath.substring(filePath.lastIndexOf("."))
                                    // findOpusFiles accepts any name that contains ".opus", and
                                    // this check then keeps only names that end with it. For
                                    // example, "a.opus.bak" gives ".bak" and is dropped.
                                    if (ext == ".opus") {
                                        //adding files in accordance to extension
                                        audioPaths!!.add(filePath)
                                    }
                                }
                            }
                        }
                    } else {
                        // The visibility changes are posted to the Main dispatcher.
                        CoroutineScope(Dispatchers.Main).launch {
                            noFileText!!.visibility = View.VISIBLE
                            recyclerView!!.visibility = View.GONE
                        }
                    }
                }
            } catch (e: Exception) {
                // The exception is only printed; the item and adapter setup below still runs.
                e.printStackTrace()
            }
        } else {
            ActivityCompat.requestPermissions(
                this, arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ), 20
            )
        }
        // A span count of 1 gives a single column.
        val gridLayoutManager = GridLayoutManager(this, 1)
        if (audioItems != null) {
            audioItems = null
        }
        // A fresh list is used, so items from an earlier call are not mixed in.
        audioItems = ArrayList<AudioItem>()
        try {
            // Runs on the main thread once every path is collected and copies them into a fresh
            // AudioItem list; the adapter below is built only after this has finished.
            itemsJob = CoroutineScope(Dispatchers.Main).async {
                collectJob?.join()
                // audioPaths is null when the directory check failed, so the item list stays
                // empty.
                if (audioPaths != null && audioPaths!!.size > 0) {
                    for (path in audioPaths!!) {
                        audioItems!!.add(AudioItem(path)
                        )
                    }
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Waits for itemsJob, then hides the progress bar and attaches a new adapter built from
        // the filled list. onPause cancels this job if it has not finished yet.
        job = CoroutineScope(Dispatchers.Main).launch {
            itemsJob.join()
            val progressBar = findViewById<ProgressBar>(R.id.progressBara)
            progressBar.visibility = View.GONE
            adapter = AudioListAdapter(
               audioItems!!, this@codo_AudioLKistActivity
            )
            // Declares that the RecyclerView's own size does not depend on its adapter contents.
            recyclerView!!.setHasFixedSize(true)
            recyclerView!!.setLayoutManager(gridLayoutManager)
            recyclerView!!.setAdapter(adapter)

        }

    }

    /**
     * When an interstitial is loaded, it is shown and the method returns, so finish waits for
     * onAdClosed. In every other case finish runs and then the superclass call.
     */
    override fun onBackPressed() {
    if (mInterstitialAd != null) {
        if (mInterstitialAd!!.isLoaded()) {
            mInterstitialAd!!.show()
            mInterstitialAd!!.setAdListener(object: AdListener() {
                override fun onAdClosed() {
                finish()
            }
        })
            return
        } else {
            finish()
        }
    } else {
        finish()
    }
    // The superclass call runs only when no interstitial is shown.
    super.onBackPressed()
}

    /**
     * The theme is applied before setContentView so that the inflated views take its attributes.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        databaseHelper = AppPreferences(this)
        val themeName = databaseHelper?.getThemesValue()
        isAdRemoved = databaseHelper?.isProductBought()

        // Coloured themes are used only when getThemesEnable returns 1. A null name, an unknown
        // name or "Default" falls back to the base theme, which is also passed to setTheme.
        if (databaseHelper?.getThemesEnable() == 1) {
            if (themeName != null) {
                when (themeName) {
                    "Green" -> {
                        getTheme().applyStyle(R.style.AppTheme_NoTitleBar_GREEN, true)
                    }
                    "Orange" -> {
                        getTheme().applyStyle(R.style.AppTheme_NoTitleBar_ORANGE, true)
                    }
                    "Purple" -> {
                        getTheme().applyStyle(R.style.AppTheme_NoTitleBar_PURPLE, true)
                    }
                    "Yellow" -> {
                        getTheme().applyStyle(R.style.AppTheme_NoTitleBar_YELLOW, true)
                    }
                    "Default" -> {
                        getTheme().applyStyle(R.style.AppTheme_NoTitleBar, true)
                        setTheme(R.style.AppTheme_NoTitleBar)
                    }
                    "Red" -> {
                        getTheme().applyStyle(R.style.AppTheme_NoTitleBar_RED, true)
                    }
                    "Blue" -> {
                        getTheme().applyStyle(R.style.AppTheme_NoTitleBar_BLUE, true)
                    }
                    "Grey" -> {
                        getTheme().applyStyle(R.style.AppTheme_NoTitleBar_GREY, true)
                    }
                    "Pink" -> {
                        getTheme().applyStyle(R.style.AppTheme_NoTitleBar_PINK, true)
                    }
                    "Black" -> {
                        getTheme().applyStyle(R.style.AppTheme_NoTitleBar_BLACK, true)
                    }
                    else -> {
                        getTheme().applyStyle(R.style.AppTheme_NoTitleBar, true)
                        setTheme(R.style.AppTheme_NoTitleBar)
                    }
                }

            } else {

                getTheme().applyStyle(R.style.AppTheme_NoTitleBar, true)
                setTheme(R.style.AppTheme_NoTitleBar)

            }

        } else {
            getTheme().applyStyle(R.style.AppTheme_NoTitleBar, true)
            setTheme(R.style.AppTheme_NoTitleBar)

        }

        setContentView(R.layout.activity_codo_audio_lkist)
        ad_frame = findViewById(R.id.ad_frame)
        // ad_frame follows connectivity only as it is when the activity is created; later network
        // changes are not tracked here.
        if (isNetworkAvailable(this))
        {
            if (ad_frame != null && ad_frame!!.visibility == View.GONE) {
                if (ad_frame != null) {
                    ad_frame!!.setVisibility(View.VISIBLE)
                }
            }
        }else {
            if (ad_frame != null && ad_frame!!.visibility == View.VISIBLE) {
                if (ad_frame != null) {
                    ad_frame!!.setVisibility(View.GONE)
                }
            }
        }
        // False builds all three ads, and true hides ad_frame instead.
        if(isAdRemoved!! == false) {
                mInterstitialAd = InterstitialAd(this)
                mInterstitialAd!!.setAdUnitId(getResources().getString(R.string.interstitial))
                mInterstitialAd!!.loadAd(
                    AdRequest.Builder().build()
                )
                llBannerAd = findViewById(R.id.ll_adview_audio)

                // The banner view and its unit id must exist before loadBannerAd, which
                // dereferences bannerAd with !!.
                bannerAd = AdView(this)
                bannerAd?.setAdUnitId(getString(R.string.banner_id))
                shimmerViewContainer = findViewById(R.id.shimmer_layout)
                // Starts the shimmer placeholder animation while the ads load.
                shimmerViewContainer?.startShimmer()
                loadBannerAd()
                loadNativeAd()
        }else{
            if (ad_frame != null && ad_frame!!.visibility == View.VISIBLE) {
                if (ad_frame != null) {
                    ad_frame!!.setVisibility(View.GONE)
                }
            }
        }
        val mBackButton = findViewById<FrameLayout>(R.id.back_btn_audio)
        // Mirrors onBackPressed: a loaded interstitial is shown and finish waits for it to close,
        // and otherwise the activity finishes at once.
        mBackButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (mInterstitialAd != null) {
                    if (mInterstitialAd!!.isLoaded()) {
                        mInterstitialAd!!.show()
                        mInterstitialAd!!.setAdListener(object: AdListener() {
                            override fun onAdClosed() {
                            finish()
                        }
                    })
                    } else {
                        finish()
                    }
                } else {
                    finish()
                }
            }
        })
        // Both views must be found before loadAudioFiles, whose coroutines use them with !!.
        recyclerView = findViewById(R.id.recyc_audio)
      noFileText = findViewById(R.id.txt_no_file)
        try {
            //if permissions are not given then ask for them
            if (!PermissionUtils.hasPermissions(this)) {
                ActivityCompat.requestPermissions(
                    this, arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ), 20
                )
            } else {
                // Detaches the old adapter and empties the item list before reloading.
                // loadAudioFiles only launches coroutines, so the new adapter is attached later by
                // its job.
                recyclerView!!.setAdapter(null)
                audioItems!!.clear()
                loadAudioFiles()
                adapter!!.notifyDataSetChanged()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Saves the first visible row. The cast works for the GridLayoutManager set in loadAudioFiles,
     * because it extends LinearLayoutManager.
     */
    override fun onPause() {

        try {
            if (recyclerView!!.getLayoutManager() != null) {
                scrollPosition =
                    (recyclerView!!.getLayoutManager() as LinearLayoutManager?)!!.findFirstVisibleItemPosition()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    try {
        // Cancelling stops the adapter from being attached if itemsJob has not completed before
        // the pause.
        if (::job.isInitialized) {
            job.cancel()
        }
    }catch (e : Exception){

    }

    super.onPause()
}

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permission: Array<String>,
        grantResult: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permission, grantResult)
        // 20 is the request code used by both permission requests in this activity.
        if (requestCode == 20) {
            try {
                if (!PermissionUtils.hasPermissions(
                        this
                    )
                ) {
                    Toast.makeText(
                        this,
                        "Permissions Not Granted",
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    recyclerView!!.setAdapter(null)
                    audioItems!!.clear()
                    loadAudioFiles()
                    adapter!!.notifyDataSetChanged()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Restores the row saved in onPause. If scrolling throws, it retries with zero offset through
     * the LinearLayoutManager API.
     */
    override fun onResume() {

        try{
            if(recyclerView!!.getLayoutManager() != null) {
                recyclerView!!.getLayoutManager()!!.scrollToPosition(scrollPosition)
            }
        }catch (e : Exception){
            e.printStackTrace()
            if (recyclerView!!.getLayoutManager() != null) {
                (recyclerView!!.getLayoutManager() as LinearLayoutManager?)!!.scrollToPositionWithOffset(
                    scrollPosition,
                    0
                )
            }
        }
        super.onResume()

    }

    /**
     * Returns true only when an active network exists and reports itself as connected. With no
     * active network the result is false.
     */
    fun isNetworkAvailable(context: Context): Boolean {

        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        return activeNetworkInfo != null && activeNetworkInfo.isConnected
    }

    // Newest files first
    private fun sortByDate(files: List<File>) {
        // Sorts newest first. For example, lastModified 2000 against 1000 returns -1, which puts
        // the 2000 file first, and equal times return 0.
        Collections.sort(files) { file1, file2 ->
            if (file1.lastModified() > file2.lastModified()) {
                -1
            } else if (file1.lastModified() < file2.lastModified()) {
                1
            } else {
                0
            }
        }
    }

    /**
     * Starts from the children of the given directory and returns every regular file in the tree
     * whose name contains ".opus".
     */
    private fun findOpusFiles(file: File): List<File> {
        val audioFiles : MutableList<File> = ArrayList<File>()
        // Walks the folder tree breadth-first with a queue instead of recursion, so deep nesting
        // cannot overflow the stack. listFiles() returns null for an unreadable directory, which
        // then counts as empty.
        val queue: Queue<File> = LinkedList<File>(Arrays.asList(*(file.listFiles() ?: emptyArray())))
        while (!queue.isEmpty()) {
            val currentFile: File = queue.remove()
            // Directories are queued so their children are visited later; they are never added to
            // the result.
            if (currentFile.isDirectory) {
                queue.addAll(Arrays.asList(*(currentFile.listFiles() ?: emptyArray())))
                Log.d("mfilesudio", "setAdapter:    " + currentFile.absoluteFile)
            } else {
                if (currentFile.name.contains(".opus")) {
                    Log.d("mgetNameudio", "setAdapter:    " + currentFile.absoluteFile)
                    audioFiles.add(currentFile)
                }
            }
        }
        return audioFiles
    }


}
