package com.Alveza.no.last.seen.whatsmessenger.ui;

import static com.Alveza.no.last.seen.whatsmessenger.ui.MediaTestSupport.assertBannerAddedOnce;
import static com.Alveza.no.last.seen.whatsmessenger.ui.MediaTestSupport.assertSharedFile;
import static com.Alveza.no.last.seen.whatsmessenger.ui.MediaTestSupport.file;
import static com.Alveza.no.last.seen.whatsmessenger.ui.MediaTestSupport.folder;

import android.content.Intent;

import com.Alveza.no.last.seen.whatsmessenger.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImagesActvtyStndTest {

    @Test
    public void shareOffersTheImageToOtherApps() throws Exception {
        // The file is created under the media folder, and 1_000_000L is its last-modified time in
        // milliseconds, not its size.
        File image = file(folder("WhatsApp Images"), "IMG-1.jpg", 1_000_000L);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), codo_ImagesActvtyStnd.class)
                .putExtra("StringIneed", image.getAbsolutePath());
        codo_ImagesActvtyStnd activity =
                Robolectric.buildActivity(codo_ImagesActvtyStnd.class, intent).setup().get();

        activity.findViewById(R.id.shareImassge).performClick();
        assertSharedFile(activity, image, "image/*");
    }

    @Test
    public void aRefreshedBannerIsAddedOnce() {
        // No extra is passed here, so no image path is given and only the banner handling is
        // tested.
        codo_ImagesActvtyStnd activity = Robolectric.buildActivity(codo_ImagesActvtyStnd.class).setup().get();
        assertBannerAddedOnce(activity, activity.getBannerAd(), R.id.ll_adview_image_alone);
    }
}
