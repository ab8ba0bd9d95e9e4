/*
 * Plays one video, whose address arrives as the "videoFull" intent extra, with standard playback
 * controls. onCreate requests an overlaid action bar and applies a color style from
 * AppPreferences. It then inflates the layout and hands the parsed Uri to a VideoView that is
 * wired to a MediaController. Playback starts from the prepared callback, once the player has
 * loaded the source.
 */
package com.Alveza.no.last.seen.whatsmessenger.ui;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.Alveza.no.last.seen.whatsmessenger.R;
import com.Alveza.no.last.seen.whatsmessenger.db.AppPreferences;

public class codo_PlayerMViewVideo extends AppCompatActivity {
    /**
     * This activity itself, set in onCreate and used to build the controller.
     */
    Context context;
    VideoView videoView;
    MediaController mediaController;

    AppPreferences prefs;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, so this call runs
        // first, even before super.onCreate.
        supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        super.onCreate(savedInstanceState);


        prefs = new AppPreferences(this);
        String themeName = prefs.getThemesValue();
        // With the flag at 1, the stored name picks a color style; any other flag value falls
        // through to the blue style in the else branch.
        if (prefs.getThemesEnable()==1)
        {

        // Unlike the FAQ and policy screens, "Minee", "Default" and unrecognized names all apply
        // the blue style and then call setTheme with the base no-title-bar style; each named color
        // only overlays its own style.
        switch (themeName)
        {
            case "Minee":
                getTheme().applyStyle(R.style.AppTheme_NoTitleBar_BLUE, true);
                setTheme(R.style.AppTheme_NoTitleBar);
                break;
            case "Orange":
                getTheme().applyStyle(R.style.AppTheme_NoTitleBar_ORANGE, true);

                break;
            case "Red":
                getTheme().applyStyle(R.style.AppTheme_NoTitleBar_RED, true);
                break;
            case "Black":
                getTheme().applyStyle(R.style.AppTheme_NoTitleBar_BLACK, true);
                break;
            case "Yellow":
                getTheme().applyStyle(R.style.AppTheme_NoTitleBar_YELLOW, true);
                break;
            case "Pink":
                getTheme().applyStyle(R.style.AppTheme_NoTitleBar_PINK, true);
                break;
            case "Purple":
                getTheme().applyStyle(R.style.AppTheme_NoTitleBar_PURPLE, true);
                break;
            case "Grey":
                getTheme().applyStyle(R.style.AppTheme_NoTitleBar_GREY, true);
                break;
            case "Blue":
                getTheme().applyStyle(R.style.AppTheme_NoTitleBar_BLUE, true);
                break;
            case "Green":
                getTheme().applyStyle(R.style.AppTheme_NoTitleBar_GREEN, true);
                break;
            case "Default":
                getTheme().applyStyle(R.style.AppTheme_NoTitleBar_BLUE, true);
                setTheme(R.style.AppTheme_NoTitleBar);
                break;


            default:
                getTheme().applyStyle(R.style.AppTheme_NoTitleBar_BLUE, true);

                setTheme(R.style.AppTheme_NoTitleBar);
                break;
        }
    }else
        {
            getTheme().applyStyle(R.style.AppTheme_NoTitleBar_BLUE, true);

            setTheme(R.style.AppTheme_NoTitleBar);
        }
        setContentView(R.layout.codo_video_main_view);


            context = this;
            videoView = findViewById(R.id.play_video);
            AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);

            // The extra is read as a string and parsed into a Uri for the VideoView.
            String videoFull = getIntent().getStringExtra("videoFull");

            videoView.setVideoURI(Uri.parse(videoFull));


        // The controller is anchored to the video view so that its play, pause and seek bar appear
        // over it. It drives playback through the view's MediaPlayerControl methods.
        mediaController = new MediaController(context);
        mediaController.setAnchorView(videoView);
        mediaController.setMediaPlayer(videoView);
        videoView.setMediaController(mediaController);
        videoView.requestFocus();

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Starting playback here, rather than right after setVideoURI, waits until the
                // source is prepared.
                videoView.start();

                mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    @Override
                    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

                    }
                });
            }
        });
    }
}
