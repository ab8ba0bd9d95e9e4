/*
 * Shows a video's thumbnail with buttons to share it, open it in the full player and go back, and
 * loads a banner and an interstitial ad unless the product has been bought. onCreate applies the
 * saved colour theme before inflating the layout, sets up the ads, wires the buttons and reads the
 * video path into videoUrl, which shareVideo and PlayActivity later use. Leaving by the back
 * button or the system back key shows the interstitial if one is ready, and the activity finishes
 * when that ad closes, or at once otherwise. onDestroy releases the banner.
 */
package com.Alveza.no.last.seen.whatsmessenger.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import com.Alveza.no.last.seen.whatsmessenger.R;
import com.Alveza.no.last.seen.whatsmessenger.db.AppPreferences;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;

import java.io.File;

/**
 * Activity for showing the video.
 */
public class codo_VideoPlayActivtyT extends AppCompatActivity {

    /**
     * Local file path of the video, taken from the intent extra; null when the activity was
     * started without extras, and passed on as is by shareVideo and PlayActivity.
     */
    String videoUrl;
    Bundle extras;

    /**
     * Created only when no product is bought and null otherwise, which is why every use checks for
     * null first.
     */
    InterstitialAd interstitialAd;
    /**
     * Holds the result of isProductBought(), so true means no ads are set up.
     */
    boolean adsEnabled;

    /**
     * adContainer and bannerAd are set only in the ad branch of onCreate; loadBannerAd relies on
     * both being non-null.
     */
    FrameLayout adContainer = null;

    AdView bannerAd = null;

    AppPreferences prefs;

    /**
     * Converts the screen width from pixels to dp, the unit the adaptive banner size expects. For
     * example, 1080 px at density 2.75 gives 392.7, which the int cast truncates to 392 dp.
     */
    private AdSize createAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();

        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        int adWidth = (int) (adWidthPixels / density);

        // Determine the ad size to use for the ad banner.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void loadBannerAd() {

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        AdSize adSize = createAdSize();

        // Set the ad size.
        bannerAd.setAdSize(adSize);

        // Load the banner ad.
        bannerAd.loadAd(adRequest);

        // The banner joins the layout only after a successful load, so a failed request leaves the
        // container empty and just logs the error.
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Code to be executed when an ad request fails.
                Log.d("asd22333", "onAdFailedToLoad: " + adError);
                super.onAdFailedToLoad(adError);
            }

            // The parent check keeps a banner that is already attached from being added again,
            // since adding a view that already has a parent throws IllegalStateException.
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                if (bannerAd.getParent() == null) adContainer.addView(bannerAd);
                super.onAdLoaded();
            }
        });
    }


    /**
     * videoUrl must be a non-null file path: new File(null) throws NullPointerException, and
     * FileProvider.getUriForFile throws IllegalArgumentException for a file outside the paths
     * configured for that authority.
     */
    public void shareVideo() {
        //creating video intent and giving the shared video to intent
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("video/*");
        // Receiving apps get a content uri from the app's FileProvider and the right to read it.
        share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(videoUrl)));
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(share, "Share"));
    }

    /**
     * Hands the same path to the full player under the "videoFull" key, so the player gets null
     * when no extras were given.
     */
    public void PlayActivity(View view) {
        startActivity(new Intent(this, codo_PlayerMViewVideo.class).putExtra("videoFull", videoUrl));
    }

    @Override
    public void onBackPressed() {
        // The ad is shown only when the interstitial exists and isLoaded() returns true; otherwise
        // the activity closes at once.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            // The listener is attached after show(), and its onAdClosed is what finishes the
            // activity once the user dismisses the ad.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    finish();
                }
            });
            return;
        } else {
            finish();
        }
        // This runs only when no interstitial is shown, so the close callback alone finishes
        // after an ad.
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = new AppPreferences(this);

        String color = prefs.getThemesValue();
        adsEnabled = prefs.isProductBought();
        // The styles are applied before setContentView so the inflated views pick them up. The
        // saved colour name is used only when getThemesEnable() returns 1, and then it must not be
        // null, because a String switch throws NullPointerException. "Minee", unknown names and
        // the disabled case all fall back to the blue style plus the base AppTheme_NoTitleBar.
        boolean ChangeTheme = prefs.getThemesEnable() == 1;


        if (ChangeTheme == true) {
            switch (color) {
                case "Purple":
                    getTheme().applyStyle(R.style.AppTheme_NoTitleBar_PURPLE, true);
                    break;

                case "Blue":
                    getTheme().applyStyle(R.style.AppTheme_NoTitleBar_BLUE, true);
                    break;

                case "Minee":
                    getTheme().applyStyle(R.style.AppTheme_NoTitleBar_BLUE, true);
                    setTheme(R.style.AppTheme_NoTitleBar);
                    break;

                case "Grey":
                    getTheme().applyStyle(R.style.AppTheme_NoTitleBar_GREY, true);
                    break;

                case "Green":
                    getTheme().applyStyle(R.style.AppTheme_NoTitleBar_GREEN, true);
                    break;

                case "Pink":
                    getTheme().applyStyle(R.style.AppTheme_NoTitleBar_PINK, true);
                    break;

                case "Yellow":
                    getTheme().applyStyle(R.style.AppTheme_NoTitleBar_YELLOW, true);
                    break;

                case "Red":
                    getTheme().applyStyle(R.style.AppTheme_NoTitleBar_RED, true);
                    break;

                case "Black":
                    getTheme().applyStyle(R.style.AppTheme_NoTitleBar_BLACK, true);
                    break;

                case "Orange":
                    getTheme().applyStyle(R.style.AppTheme_NoTitleBar_ORANGE, true);
                    break;

                default:
                    getTheme().applyStyle(R.style.AppTheme_NoTitleBar_BLUE, true);
                    setTheme(R.style.AppTheme_NoTitleBar);
                    break;

            }
        } else {
            getTheme().applyStyle(R.style.AppTheme_NoTitleBar_BLUE, true);
            setTheme(R.style.AppTheme_NoTitleBar);
        }

        setContentView(R.layout.codo_videoplayeraboce);


        // video thumbnail
        final ImageView videoImage = findViewById(R.id.imageVideo);

        // The interstitial starts loading here so it may be ready by the time the user leaves.
        if (!adsEnabled) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial));
            interstitialAd.loadAd(new AdRequest.Builder().build());
            adContainer = findViewById(R.id.ll_adview_video_alone);

            bannerAd = new AdView(this);
            bannerAd.setAdUnitId(getString(R.string.banner_id));

            loadBannerAd();

        }
        findViewById(R.id.shareVideo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareVideo();
            }
        });


        // Uses the same show-then-finish logic as onBackPressed, without calling super.
        findViewById(R.id.back_btn_Video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            finish();
                        }
                    });
                } else {
                    finish();
                }
            }
        });

        extras = getIntent().getExtras();
        int showBar = 0;
        if (extras != null) {
            showBar = extras.getInt("ShowBar");
        }

        // Without extras no thumbnail is loaded and videoUrl stays null; with extras but no
        // "StringIneedVideo" key it is null as well.
        if (extras == null) {
            videoUrl = null;
        } else {
            videoUrl = extras.getString("StringIneedVideo");
            RequestOptions requestOptions = RequestOptions.placeholderOf(R.drawable.video2).diskCacheStrategy(DiskCacheStrategy.ALL);
            RequestManager requestManager = Glide.with(this);
            // The placeholder and disk-cache options go through applyDefaultRequestOptions(); the
            // bitmap request built next is tied to this activity's lifecycle.
            requestManager.applyDefaultRequestOptions(requestOptions);
            // asBitmap() makes Glide decode a still frame from the video path, which replaces the
            // video2 placeholder once it is ready.
            RequestBuilder<Bitmap> requestBuilder = requestManager.asBitmap();
            requestBuilder.load(videoUrl);
            requestBuilder.into(videoImage);
        }
    }

    @Override
    protected void onDestroy() {
        // bannerAd is null when ads were never set up, hence the check.
        if (bannerAd != null) bannerAd.destroy();
        super.onDestroy();
    }


}
