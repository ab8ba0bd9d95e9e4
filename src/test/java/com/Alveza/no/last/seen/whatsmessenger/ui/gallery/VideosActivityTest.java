/*
 * Robolectric tests for codo_VideosActivity, a grid of the videos found in the video folder on
 * shared storage. Files are made through MediaTestSupport before the activity starts. Storage is
 * granted first wherever the grid should load, since otherwise the activity asks for permission
 * with code 20 and loads only on a granted answer. The tests cover which files are listed and in
 * what order, the text for an empty folder, the banner, and both answers to the permission
 * request.
 */
package com.Alveza.no.last.seen.whatsmessenger.ui.gallery;

import static com.Alveza.no.last.seen.whatsmessenger.ui.MediaTestSupport.STORAGE;
import static com.Alveza.no.last.seen.whatsmessenger.ui.MediaTestSupport.assertBannerAddedOnce;
import static com.Alveza.no.last.seen.whatsmessenger.ui.MediaTestSupport.file;
import static com.Alveza.no.last.seen.whatsmessenger.ui.MediaTestSupport.folder;
import static com.Alveza.no.last.seen.whatsmessenger.ui.MediaTestSupport.grantStorage;
import static com.Alveza.no.last.seen.whatsmessenger.ui.MediaTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.Alveza.no.last.seen.whatsmessenger.R;
import com.Alveza.no.last.seen.whatsmessenger.ui.codo_VideoPlayActivtyT;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideosActivityTest {

    @Test
    public void listsTheMp4FilesNewestFirstAndATapOpensThePreview() throws Exception {
        File videos = folder("WhatsApp Video");
        file(videos, "VID-old.mp4", 1_000_000L);
        File newest = file(videos, "VID-new.mp4", 3_000_000L);
        // The .jpg is left out even though it gets the largest value. Of the two .mp4 files,
        // VID-new with the larger value must come first.
        file(videos, "IMG-1.jpg", 5_000_000L);
        grantStorage();
        codo_VideosActivity activity = Robolectric.buildActivity(codo_VideosActivity.class).setup().get();

        RecyclerView grid = activity.findViewById(R.id.recycler_view_video);
        assertEquals(2, grid.getAdapter().getItemCount());
        // The tap goes to the feedImage1 thumbnail inside the row, not to the row itself.
        row(grid, 0).findViewById(R.id.feedImage1).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(codo_VideoPlayActivtyT.class.getName(), opened.getComponent().getClassName());
        assertEquals(newest.getAbsolutePath(), opened.getStringExtra("StringIneedVideo"));
        assertEquals(2, opened.getIntExtra("ShowBar", 0));
    }

    @Test
    public void anEmptyFolderShowsTheNoVideoText() throws Exception {
        // The folder exists but holds nothing, so the activity swaps the grid for no_video_txt2
        // instead of showing an empty list.
        folder("WhatsApp Video");
        grantStorage();
        codo_VideosActivity activity = Robolectric.buildActivity(codo_VideosActivity.class).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_video_txt2).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.recycler_view_video).getVisibility());
    }

    @Test
    public void aRefreshedBannerIsAddedOnce() {
        // No storage is granted here, so the banner is set up even when the grid does not load.
        codo_VideosActivity activity = Robolectric.buildActivity(codo_VideosActivity.class).setup().get();
        assertBannerAddedOnce(activity, activity.getAdView(), R.id.ll_adview_videos);
    }

    @Test
    public void asksForStorageToastsOnDenialAndLoadsOnceGranted() throws Exception {
        file(folder("WhatsApp Video"), "VID-1.mp4", 1_000_000L);
        codo_VideosActivity activity = Robolectric.buildActivity(codo_VideosActivity.class).setup().get();
        // Without a grant, the request is made during setup, and the result delivered below must
        // carry the same code 20.
        assertEquals(20, shadowOf(activity).getLastRequestedPermission().requestCode);

        // Calling onRequestPermissionsResult directly delivers the system's answer. A denial
        // toasts and leaves the grid with no adapter at all, not an empty one.
        activity.onRequestPermissionsResult(20, STORAGE,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("Permissions Not Granted", ShadowToast.getTextOfLatestToast());
        RecyclerView grid = activity.findViewById(R.id.recycler_view_video);
        assertNull(grid.getAdapter());

        // The grant is set before the granted answer is delivered. The same grid view then gets an
        // adapter holding the one .mp4 file.
        grantStorage();
        activity.onRequestPermissionsResult(20, STORAGE,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(1, grid.getAdapter().getItemCount());
    }
}
