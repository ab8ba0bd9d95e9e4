/*
 * Robolectric tests for codo_galleryImagesdd, an image grid filled from the images folder, and for
 * PhotoPagerAdapter, which backs a photo pager. The activity fills its grid off the main thread,
 * so grid() waits through MediaTestSupport.await until an adapter is set before any count is read,
 * and the progress bar must be gone by then. The tests cover the .jpg filter and order, an empty
 * folder, the banner, the permission flow with code 20, and how destroyItem takes a page's view
 * out of its container.
 */
package com.Alveza.no.last.seen.whatsmessenger.ui.gallery.uis;

import static com.Alveza.no.last.seen.whatsmessenger.ui.MediaTestSupport.STORAGE;
import static com.Alveza.no.last.seen.whatsmessenger.ui.MediaTestSupport.assertBannerAddedOnce;
import static com.Alveza.no.last.seen.whatsmessenger.ui.MediaTestSupport.await;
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
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.Alveza.no.last.seen.whatsmessenger.R;
import com.Alveza.no.last.seen.whatsmessenger.ui.codo_ImagesActvtyStnd;
import com.Alveza.no.last.seen.whatsmessenger.ui.gallery.adapter.PhotoPagerAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GalleryImagesTest {

    /**
     * Polls until the activity has attached an adapter. Reading the count before that would hit a
     * null adapter.
     */
    private static RecyclerView grid(codo_galleryImagesdd activity) throws InterruptedException {
        RecyclerView grid = activity.findViewById(R.id.recyc_glry_imgs);
        await(() -> grid.getAdapter() != null);
        return grid;
    }

    @Test
    public void listsTheJpgFilesNewestFirstAndATapOpensTheImage() throws Exception {
        File images = folder("WhatsApp Images");
        file(images, "IMG-old.jpg", 1_000_000L);
        File newest = file(images, "IMG-new.jpg", 3_000_000L);
        // The .txt is left out even though it gets the largest value. Only .jpg files count, with
        // IMG-new first.
        file(images, "notes.txt", 5_000_000L);
        grantStorage();
        codo_galleryImagesdd activity = Robolectric.buildActivity(codo_galleryImagesdd.class).setup().get();

        RecyclerView grid = grid(activity);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        // The tap goes to iv_photo, and the opened codo_ImagesActvtyStnd receives the path under
        // "StringIneed".
        row(grid, 0).findViewById(R.id.iv_photo).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(codo_ImagesActvtyStnd.class.getName(), opened.getComponent().getClassName());
        assertEquals(newest.getAbsolutePath(), opened.getStringExtra("StringIneed"));
    }

    @Test
    public void anEmptyFolderGivesAnEmptyGrid() throws Exception {
        folder("WhatsApp Images");
        grantStorage();
        codo_galleryImagesdd activity = Robolectric.buildActivity(codo_galleryImagesdd.class).setup().get();

        // Unlike the video grid, an empty image folder still gets an adapter, with zero items, and
        // the bar is hidden.
        assertEquals(0, grid(activity).getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void aRefreshedBannerIsAddedOnce() {
        codo_galleryImagesdd activity = Robolectric.buildActivity(codo_galleryImagesdd.class).setup().get();
        assertBannerAddedOnce(activity, activity.getAdView(), R.id.ll_adview_images);
    }

    @Test
    public void theLastPhotoPageLeavesThePagerOnceDestroyed() {
        // A plain FrameLayout serves as the container. The adapter adds each instantiated page to
        // it as a child, so its child count tracks the pages held.
        FrameLayout pager = new FrameLayout(RuntimeEnvironment.getApplication());
        PhotoPagerAdapter adapter = new PhotoPagerAdapter(new ArrayList<>(Arrays.asList("a.jpg", "b.jpg", "c.jpg")));
        // Opened on the last photo, the pager holds it and the one before; going back to the first drops it.
        adapter.instantiateItem(pager, 1);
        Object last = adapter.instantiateItem(pager, 2);

        // Destroying position 2 with the object instantiateItem returned must remove just that
        // page, leaving the page for position 1.
        adapter.destroyItem(pager, 2, last);
        assertEquals(1, pager.getChildCount());
    }

    @Test
    public void asksForStorageToastsOnDenialAndLoadsOnceGranted() throws Exception {
        file(folder("WhatsApp Images"), "IMG-1.jpg", 1_000_000L);
        codo_galleryImagesdd activity = Robolectric.buildActivity(codo_galleryImagesdd.class).setup().get();
        // No grant is made before setup, so the activity makes its request with code 20 while
        // being set up.
        assertEquals(20, shadowOf(activity).getLastRequestedPermission().requestCode);

        activity.onRequestPermissionsResult(20, STORAGE,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("Permissions Not Granted", ShadowToast.getTextOfLatestToast());
        // The cast gives findViewById's generic result a type, so getAdapter can be called inline.
        // After a denial it must still be null.
        assertNull(((RecyclerView) activity.findViewById(R.id.recyc_glry_imgs)).getAdapter());

        grantStorage();
        activity.onRequestPermissionsResult(20, STORAGE,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // After the grant, grid() waits for the background load, which then holds the one .jpg.
        assertEquals(1, grid(activity).getAdapter().getItemCount());
    }
}
