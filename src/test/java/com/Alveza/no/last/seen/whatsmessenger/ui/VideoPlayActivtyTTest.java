/*
 * Tests for codo_VideoPlayActivtyT opened on one video file with the same extras the video grid
 * sends. Sharing must hand the file to other apps with a video MIME type, and the refreshed banner
 * must be attached exactly once. Play must start codo_PlayerMViewVideo, whose VideoView is then
 * checked to load the same path. JUnit runs openPreview before each test, so each test gets a
 * fresh file and a fresh activity.
 */
package com.Alveza.no.last.seen.whatsmessenger.ui;

import static com.Alveza.no.last.seen.whatsmessenger.ui.MediaTestSupport.assertBannerAddedOnce;
import static com.Alveza.no.last.seen.whatsmessenger.ui.MediaTestSupport.assertSharedFile;
import static com.Alveza.no.last.seen.whatsmessenger.ui.MediaTestSupport.file;
import static com.Alveza.no.last.seen.whatsmessenger.ui.MediaTestSupport.folder;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import com.Alveza.no.last.seen.whatsmessenger.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivtyTTest {

    private File video;
    private codo_VideoPlayActivtyT activity;

    @Before
    public void openPreview() throws Exception {
        video = file(folder("WhatsApp Video"), "VID-1.mp4", 1_000_000L);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), codo_VideoPlayActivtyT.class)
                .putExtra("StringIneedVideo", video.getAbsolutePath()).putExtra("ShowBar", 2);
        activity = Robolectric.buildActivity(codo_VideoPlayActivtyT.class, intent).setup().get();
    }

    @Test
    public void shareOffersTheVideoToOtherApps() throws Exception {
        activity.findViewById(R.id.shareVideo).performClick();
        assertSharedFile(activity, video, "video/*");
    }

    @Test
    public void aRefreshedBannerIsAddedOnce() {
        // The banner is read from the activity's bannerAd field and must end up in
        // ll_adview_video_alone.
        assertBannerAddedOnce(activity, activity.bannerAd, R.id.ll_adview_video_alone);
    }

    @Test
    public void playOpensTheFullScreenPlayerOnTheVideo() {
        activity.findViewById(R.id.play_button).performClick();
        Intent full = shadowOf(activity).getNextStartedActivity();
        assertEquals(codo_PlayerMViewVideo.class.getName(), full.getComponent().getClassName());
        // In the full-screen intent the path travels under a different key, "videoFull".
        assertEquals(video.getAbsolutePath(), full.getStringExtra("videoFull"));

        // Building the player from the captured intent runs its setup on that exact extra, so the
        // check below covers the hand-off end to end.
        codo_PlayerMViewVideo player = Robolectric.buildActivity(codo_PlayerMViewVideo.class, full).setup().get();
        VideoView view = player.findViewById(R.id.play_video);
        assertEquals(video.getAbsolutePath(), shadowOf(view).getVideoURIString());
    }
}
