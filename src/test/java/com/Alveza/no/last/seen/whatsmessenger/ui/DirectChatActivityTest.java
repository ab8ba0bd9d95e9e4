/*
 * Robolectric tests for the direct-chat screen. Each test builds codo_DirectsChatActvity through
 * its full lifecycle. The send helper fills the country picker and the number field, then clicks
 * the send button. The tests then check the started view intent, the toast, finishing on back, or
 * the ad views' visibility. The last test writes the purchase flag to preferences before it builds
 * a second activity, so that second activity starts in the bought state.
 */
package com.Alveza.no.last.seen.whatsmessenger.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.Alveza.no.last.seen.whatsmessenger.R;
import com.Alveza.no.last.seen.whatsmessenger.db.AppPreferences;
import com.hbb20.CountryCodePicker;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DirectChatActivityTest {

    /**
     * setup() runs create, start, post-create, resume and visible, so the views exist and their
     * click listeners are attached before send uses them.
     */
    private codo_DirectsChatActvity open() {
        return Robolectric.buildActivity(codo_DirectsChatActvity.class).setup().get();
    }

    /**
     * country is a two-letter region code handed to the picker, and number is the raw text as a
     * user would type it, spaces included; the click then sends both.
     */
    private void send(codo_DirectsChatActvity activity, String country, String number) {
        ((CountryCodePicker) activity.findViewById(R.id.number_code)).setCountryForNameCode(country);
        ((EditText) activity.findViewById(R.id.number_edittext)).setText(number);
        activity.findViewById(R.id.direct_messge_butn).performClick();
    }

    @Test
    public void validNumberOpensWhatsAppLinkForEachCountry() {
        codo_DirectsChatActvity activity = open();
        send(activity, "GB", "7911 123456");
        // getNextStartedActivity removes the intent from Robolectric's queue, so each send is read
        // exactly once and the next read sees the next intent.
        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The code swaps the plus for a space, so the link carries " 44...".
        assertEquals("https://api.whatsapp.com/send?phone= 447911123456", intent.getDataString());

        // The same activity is reused to show the picker can change between sends: code 1 is
        // joined to the digits with the spaces dropped, so 201 555 0123 becomes 12015550123.
        send(activity, "US", "201 555 0123");
        assertEquals("https://api.whatsapp.com/send?phone= 12015550123",
                Shadows.shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void emptyOrInvalidNumberAsksForCorrectNumber() {
        codo_DirectsChatActvity activity = open();
        // An empty field and a too-short number both give the same toast.
        send(activity, "GB", "");
        assertEquals("Please Enter Correct Number", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        send(activity, "GB", "123");
        assertEquals("Please Enter Correct Number", ShadowToast.getTextOfLatestToast());
        // Null here shows that neither invalid send started anything.
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void noAppForTheLinkShowsToast() {
        codo_DirectsChatActvity activity = open();
        // checkActivities(true) makes startActivity throw when no activity resolves the intent, so
        // the screen's failure branch runs and shows its toast.
        Shadows.shadowOf(activity.getApplication()).checkActivities(true);
        send(activity, "GB", "7911 123456");
        assertEquals("WhatsApp cannot be opened", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backCloses() {
        codo_DirectsChatActvity activity = open();
        activity.findViewById(R.id.back_btn).performClick();
        // isFinishing becomes true once finish() is called, before the activity is destroyed.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withAdsOnTheFailedNativeAdHidesTheShimmer() {
        codo_DirectsChatActvity activity = open();
        // Idling the main looper runs the posted ad callbacks, so the failure has been handled
        // before the views are read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The ad load failed (the stand-in serves none); the shimmer placeholder is hidden.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("onAdFailedToLos");
        // Exactly one log under this tag shows a single failed load, with the error code in the
        // message.
        assertEquals(1, logs.size());
        assertEquals("onAdFailedToLoad:         2", logs.get(0).msg);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad_frame).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ad_frame_shimmer).getVisibility());
        FrameLayout adContainer = activity.findViewById(R.id.ll_adview_direct);
        // After the failed load the banner container is hidden and empty, while the outer ad_frame
        // stays visible.
        assertEquals(View.GONE, adContainer.getVisibility());
        assertEquals(0, adContainer.getChildCount());

        // With the ad-free version bought no ad is requested and the frame is hidden.
        ShadowLog.reset();
        // The purchase flag lives in the application's preferences, so it must be written before
        // the second activity is built.
        new AppPreferences(RuntimeEnvironment.getApplication()).setProductBought(true);
        codo_DirectsChatActvity bought = open();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, bought.findViewById(R.id.ad_frame).getVisibility());
        // No failure log in the bought case shows that no ad load was attempted.
        assertTrue(ShadowLog.getLogsForTag("onAdFailedToLos").isEmpty());
    }
}
