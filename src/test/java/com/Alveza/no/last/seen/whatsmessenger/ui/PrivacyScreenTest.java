/*
 * Opens the privacy screen and waits for its policy text to arrive. It checks that the text begins
 * with the title, contains a known phrase and has no raw paragraph tags. It then checks that back
 * finishes the screen. LauncherTest reuses policyText.
 */
package com.Alveza.no.last.seen.whatsmessenger.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.Alveza.no.last.seen.whatsmessenger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PrivacyScreenTest {

    /** Waits for the policy that the screen reads on a worker thread and posts to the main looper. */
    static String policyText(Activity activity) throws InterruptedException {
        TextView info = activity.findViewById(R.id.tv_info);
        // Polls up to 100 rounds of 20 ms, about two seconds, and stops as soon as the text is
        // non-empty; after a timeout it returns whatever is there, possibly an empty string.
        for (int i = 0; i < 100 && info.getText().length() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return info.getText().toString();
    }

    @Test
    public void showsThePolicyAndBackCloses() throws Exception {
        codo_PrivcyScreenInside activity =
                Robolectric.buildActivity(codo_PrivcyScreenInside.class).setup().get();
        String text = policyText(activity);
        assertTrue(text, text.startsWith("Privacy Policy"));
        assertTrue(text, text.contains("stays on your device"));
        // No <p> left in the text shows the HTML was rendered into text rather than shown as
        // markup.
        assertTrue(text, !text.contains("<p>"));
        activity.findViewById(R.id.back_btn).performClick();
        assertTrue(activity.isFinishing());
    }
}
