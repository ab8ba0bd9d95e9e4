/*
 * Lists the .mp4 files in a WhatsApp video folder on external storage, newest first, in a
 * three-column grid, and opens a player screen when one is tapped. onCreate applies the saved
 * colour theme, sets up a banner ad for users who have not bought the product, and then either
 * requests storage permission or loads the folder at once. The permission callback runs the same
 * loading steps, which fill videoPaths and then hand off to setupRecycler to build the adapter.
 * onPause stores the first visible grid position and onResume scrolls back to it.
 */
package com.Alveza.no.last.seen.whatsmessenger.ui.gallery

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Environment
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.Alveza.no.last.seen.whatsmessenger.R
import com.Alveza.no.last.seen.whatsmessenger.ResourceIds
import com.Alveza.no.last.seen.whatsmessenger.adapter.VideoAdapter
import com.Alveza.no.last.seen.whatsmessenger.model.VideoItem
import com.Alveza.no.last.seen.whatsmessenger.db.AppPreferences
import com.Alveza.no.last.seen.whatsmessenger.ui.codo_VideoPlayActivtyT
import com.Alveza.no.last.seen.whatsmessenger.utils.PermissionUtils
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

import java.io.File

class codo_VideosActivity : AppCompatActivity() {

    /**
     * Starts at 0, so the first onResume scrolls to the top. onPause overwrites it with the first
     * visible item's position.
     */
    private var scrollPosition = 0

    private lateinit var noVideoText: TextView
    private lateinit var recyclerView: RecyclerView
    /**
     * Appended to the external storage root string to form the directory that is scanned.
     */
    private val folderPath = "/WhatsApp/Media/WhatsApp Video"
    private var isPremium: kotlin.Boolean? = null
    private var prefs: AppPreferences? = null
    private var videoFiles: Array<File>? = null
    /**
     * Starts as an empty list, not null. If the directory does not exist, the listing step is
     * skipped, and setupRecycler then sees size 0 and shows the empty-state text.
     */
    private var videoPaths: ArrayList<String>? = ArrayList()
    /**
     * The adapter is built on this list. setupRecycler only appends to it, so callers clear it
     * first to avoid duplicate entries.
     */
    private val videos = ArrayList<VideoItem>()
    private var adapter: VideoAdapter? = null
    private var adView: AdView? = null
    /**
     * Stays null for premium users, because onCreate creates the ad objects only when isPremium is
     * false.
     */
    private var adContainer: FrameLayout? = null

    private fun getAdSize(): AdSize {
        //Determine the screen width (less decorations) to use for the ad width.
        val display = (this.getSystemService(WINDOW_SERVICE) as WindowManager).defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        val widthPixels = outMetrics.widthPixels.toFloat()
        val density = outMetrics.density
        // Converts the pixel width to density-independent units. For example, 1080 px at density
        // 2.75 gives 392.7, which is truncated to 392.
        val adWidth = (widthPixels / density).toInt()
        //Get the size and return.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
    }

    private fun loadAdBanner() {
        // Create an ad request.
        val adRequest = AdRequest.Builder()
            .build()
        // getAdSize reads the current display metrics, so the banner width matches the screen at
        // the moment of the request.
        val adSize = getAdSize()
        // Set the adaptive ad size on the ad view.
        adView!!.adSize = adSize
        adView!!.adListener = object : AdListener() {
            override fun onAdClicked() {}
            override fun onAdClosed() {}
            override fun onAdFailedToLoad(errorCode: kotlin.Int) {
                Log.d("asd22333", "onAdFailedToLoad:        $errorCode")
                super.onAdFailedToLoad(errorCode)
            }

            override fun onAdOpened() {}
            override fun onAdLoaded() {
                // The view is attached only after a successful load. The parent check stops a
                // second add, since ViewGroup.addView throws if the child already has a parent.
                if (getAdContainer() != null && getAdView()!!.parent == null) {
                    getAdContainer()!!.addView(getAdView())
                }
            }

            override fun onAdImpression() {}
        }
        adView?.loadAd(adRequest)
    }

    private fun setupRecycler() {
        val gridLayoutManager = GridLayoutManager(this, 3)
        try {
            if (videoPaths != null) {
                // Each path becomes one VideoItem, so grid order follows the date-sorted order of
                // videoPaths.
                if (videoPaths!!.size > 0) {
                    for (pathName in videoPaths!!) {
                        videos.add(VideoItem(pathName))
                    }
                } else if (videoPaths!!.size == 0) {
                    recyclerView.visibility = View.GONE
                    noVideoText.visibility = View.VISIBLE
                }
            }
            // The progress bar is hidden on both branches, after the list has been filled.
            findViewById<ProgressBar>(ResourceIds.progressBarVideo)?.visibility = View.GONE
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The adapter is created even if the try block threw, so the caller's adapter!! after this
        // call finds a non-null value.
        adapter = VideoAdapter(this, videos)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.adapter = adapter
        adapter?.setItemClickListener(object : VideoAdapter.OnVideoClickListener {
            override fun onItemClick(view: View?, position: kotlin.Int, model: VideoItem?) {
                val intent = Intent(this@codo_VideosActivity, codo_VideoPlayActivtyT::class.java)
                // The tapped item's label is passed under the key the player reads. ShowBar is
                // always 2 from this screen.
                intent.putExtra("StringIneedVideo", model!!.label)
                intent.putExtra("ShowBar", 2)
                startActivity(intent)
            }
        })
    }

    // Orders files by last modification time, newest first.
    private class FileDateComparator : Comparator<File> {
        /**
         * A larger lastModified value sorts earlier, and equal times return 0. For example, files
         * stamped 2000 and 1000 order as 2000 then 1000. File.lastModified returns 0 for a missing
         * file, so such a file sorts last.
         */
        override fun compare(first: File, second: File): kotlin.Int {
            return if (first.lastModified() > second.lastModified())
                -1
            else if (first.lastModified() < second.lastModified())
                1
            else
                0
        }

        companion object {
            /**
             * The comparator holds no state, so one shared instance serves every sort.
             */
            val NEWEST_FIRST = FileDateComparator()
        }
    }


    private fun sortFilesByDate(files: Array<File>) {
        // Sorts the array in place, so the caller's videoFiles array itself is reordered.
        files.sortWith(FileDateComparator.NEWEST_FIRST)
    }

    /**
     * Read from inside the ad listener to find where the loaded banner should be attached.
     */
    fun getAdContainer(): FrameLayout? {
        return adContainer
    }

    fun getAdView(): AdView? {
        return adView
    }

    fun setView(adView: View?) {}
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        prefs = AppPreferences(this)
        // getThemesValue may give null. Kotlin's nullable equals returns false for null, so a null
        // value reaches the explicit null branch.
        val themeName = prefs?.getThemesValue()
        isPremium = prefs?.isProductBought()
        // Every style is applied before setContentView, so the inflated layout picks up the chosen
        // theme's attributes. The true argument forces the style to override values already in the
        // theme.
        if (themeName.equals("Orange")) {
            theme.applyStyle(R.style.AppTheme_NoTitleBar_ORANGE, true)
        } else if (themeName.equals("Purple")) {
            theme.applyStyle(R.style.AppTheme_NoTitleBar_PURPLE, true)
        } else if (themeName.equals("Yellow")) {
            theme.applyStyle(R.style.AppTheme_NoTitleBar_YELLOW, true)
        } else if (themeName.equals("Red")) {
            theme.applyStyle(R.style.AppTheme_NoTitleBar_RED, true)
        } else if (themeName.equals("Blue")) {
            theme.applyStyle(R.style.AppTheme_NoTitleBar_BLUE, true)
        } else if (themeName.equals("Grey")) {
            theme.applyStyle(R.style.AppTheme_NoTitleBar_GREY, true)
        } else if (themeName.equals("Pink")) {
            theme.applyStyle(R.style.AppTheme_NoTitleBar_PINK, true)
        } else if (themeName.equals("Black")) {
            theme.applyStyle(R.style.AppTheme_NoTitleBar_BLACK, true)
        } else if (themeName.equals("Green")) {
            theme.applyStyle(R.style.AppTheme_NoTitleBar_GREEN, true)
        } else if (themeName.equals("Minee")) {
            theme.applyStyle(R.style.AppTheme_NoTitleBar, true)
            setTheme(R.style.AppTheme_NoTitleBar)
        } else if (themeName == null) {
            theme.applyStyle(R.style.AppTheme_NoTitleBar, true)
            setTheme(R.style.AppTheme_NoTitleBar)
        } else {
            theme.applyStyle(R.style.AppTheme_NoTitleBar, true)
            setTheme(R.style.AppTheme_NoTitleBar)
        }
        setContentView(R.layout.activity_codo__videos)

        // When this is false, the container and ad view are looked up and created before the first
        // load request is made.
        if (!isPremium!!) {
            adContainer = findViewById(R.id.ll_adview_videos)
            adView = AdView(this)
            adView?.setAdUnitId(getString(R.string.banner_id))
            loadAdBanner()
        }

        recyclerView = findViewById(R.id.recycler_view_video)
        noVideoText = findViewById(R.id.no_video_txt2)

        findViewById<FrameLayout>(ResourceIds.back_btn).setOnClickListener {
            finish()
        }

        // A request is made only when both permissions are missing. If either one is granted, the
        // folder is read directly.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Request code 20 is the value onRequestPermissionsResult checks before it reloads.
            ActivityCompat.requestPermissions(
                this, arrayOf<String>(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ), 20
            )
        } else {
            try {
                // Target directory
                val videoDirPath = Environment.getExternalStorageDirectory()
                    .toString() + folderPath
                val directory = File(videoDirPath)
                if (directory.isDirectory) {
                    // listFiles returns null on an I/O error, which is why each later use is
                    // null-guarded.
                    videoFiles = directory.listFiles()
                    if (videoFiles != null) {
                        // Sorting happens before filtering, so videoPaths inherits the
                        // newest-first order.
                        sortFilesByDate(videoFiles!!)
                    }
                    // A fresh list replaces the previous paths, so reloading does not keep entries
                    // from an earlier scan.
                    videoPaths = ArrayList()
                    if (videoFiles != null && videoFiles!!.isNotEmpty()) {
                        for (file in videoFiles!!) {
                            val videoPath = file.absolutePath
                            if (videoPath.contains(".")) {
                                // The suffix starts at the last dot in the absolute path. For
                                // "/storage/emulated/0/WhatsApp/Media/WhatsApp Video/clip.mp4" it
                                // gives ".mp4", also when an earlier dot appears in the path.
                                val extension = videoPath.substring(videoPath.lastIndexOf("."))
                                // The comparison is case-sensitive, so a file named clip.MP4 is
                                // not listed.
                                if (extension == ".mp4") {
                                    videoPaths!!.add(videoPath)
                                }
                            }
                        }
                    } else {
                        // An empty or unreadable folder shows the empty state here. setupRecycler
                        // then also finds videoPaths empty.
                        recyclerView.visibility = View.GONE
                        findViewById<ProgressBar>(ResourceIds.progressBarVideo)?.visibility = View.GONE
                        noVideoText.visibility = View.VISIBLE
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The adapter is detached and the backing list cleared so that setupRecycler starts
            // from an empty list. setupRecycler assigns the adapter, which makes the following
            // adapter!! non-null.
            recyclerView.adapter = null
            videos.clear()
            setupRecycler()
            adapter!!.notifyDataSetChanged()
        }
    }


    override fun onRequestPermissionsResult(
        requestCode: kotlin.Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Any other request code is ignored.
        if (requestCode == 20) {
            try {
                // The result is judged by PermissionUtils.hasPermissions rather than by
                // grantResults.
                if (!PermissionUtils.hasPermissions(
                        this
                    )
                ) {
                    Toast.makeText(this, "Permissions Not Granted", Toast.LENGTH_SHORT)
                        .show()
                } else {
                    try {
                        // Target directory
                        val videoDirPath = Environment.getExternalStorageDirectory()
                            .toString() + folderPath
                        val directory = File(videoDirPath)
                        if (directory.isDirectory) {
                            videoFiles = directory.listFiles()
                            if (videoFiles != null) {
                                sortFilesByDate(videoFiles!!)
                            }
                            videoPaths = ArrayList()
                            if (videoFiles != null && videoFiles!!.isNotEmpty()) {
                                for (file in videoFiles!!) {
                                    val videoPath = file.absolutePath
                                    if (videoPath.contains(".")) {
                                        // This keeps the same last-dot suffix rule as onCreate,
                                        // and the match is case-sensitive.
                                        val extension = videoPath.substring(videoPath.lastIndexOf("."))
                                        if (extension == ".mp4") {
                                            videoPaths!!.add(videoPath)
                                        }
                                    }
                                }
                            } else {
                                recyclerView.visibility = View.GONE
                                findViewById<ProgressBar>(ResourceIds.progressBarVideo)?.visibility = View.GONE
                                noVideoText.visibility = View.VISIBLE
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // These are the same reset and rebuild steps as in onCreate, so the grid is
                    // built only after permission is granted.
                    recyclerView.adapter = null
                    videos.clear()
                    setupRecycler()
                    adapter!!.notifyDataSetChanged()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    override fun onResume() {
        // Restore the scroll position saved in onPause.
        try {
            // The layout manager is null until setupRecycler runs, for example while the
            // permission prompt is still open, so nothing is scrolled then.
            if (recyclerView.layoutManager != null) {
                recyclerView.layoutManager!!.scrollToPosition(scrollPosition)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            if (recyclerView.layoutManager != null) {
                (recyclerView.layoutManager as LinearLayoutManager)
                    .scrollToPositionWithOffset(scrollPosition, 0)
            }
        }
        super.onResume()
    }

    override fun onPause() {
        try {
            if (recyclerView.layoutManager != null) {
                // The value saved here is the first fully or partly visible item position. It is
                // -1 when the list is empty.
                scrollPosition =
                    (recyclerView.layoutManager as LinearLayoutManager)
                        .findFirstVisibleItemPosition()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onPause()
    }

    override fun onDestroy() {
        // Releases the banner's resources. The safe call covers premium users, for whom no ad view
        // was created.
        adView?.destroy()
        super.onDestroy()
    }

}
