/*
 * Tests the remove-ads screen with a billing service that PlayBillingHost registers. The price
 * must come from the service, and a refused purchase must show an error toast and store nothing.
 * An owned product must set the bought flag in AppPreferences, including after a restore. The
 * Before hook binds the service and makes AsyncTasks run inline before any activity is built, so
 * purchases are read during setup.
 */
package com.Alveza.no.last.seen.whatsmessenger.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.Alveza.no.last.seen.whatsmessenger.R;
import com.Alveza.no.last.seen.whatsmessenger.db.AppPreferences;
import com.android.vending.billing.InAppBillingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RemoveAdsTest {
    private InAppBillingService billing;
    private AppPreferences prefs;

    @Before
    public void bindTheBillingStandIn() {
        // Registered before each test, so every activity built in the test resolves and binds the
        // same service instance.
        billing = PlayBillingHost.register();
        // BillingProcessor reads the purchases in an AsyncTask; run it on the main thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        prefs = new AppPreferences(RuntimeEnvironment.getApplication());
    }

    private codo_RemoveAdsActivity open() {
        codo_RemoveAdsActivity activity = Robolectric.buildActivity(codo_RemoveAdsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), codo_RemoveAdsActivity.class)).setup().get();
        // Idling delivers the main-looper callbacks posted during setup before any assertion reads
        // the views or preferences.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void showsThePriceFromTheServiceAndBackCloses() {
        codo_RemoveAdsActivity activity = open();
        assertEquals("Only $1.99 + tax", ((TextView) activity.findViewById(R.id.text_price)).getText().toString());
        assertFalse(prefs.isProductBought());
        activity.findViewById(R.id.back_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theRefusedPurchaseShowsTheErrorAndStoresNothing() {
        codo_RemoveAdsActivity activity = open();
        activity.findViewById(R.id.getPackage).performClick();
        // The buy click goes through an IntentSender, which Robolectric records instead of
        // launching.
        assertNotNull(shadowOf(activity).getLastIntentSenderRequest());
        // Play's purchase screen, opened through the service's buy intent, answers with its result.
        Intent answer = shadowOf(activity).getNextStartedActivity();
        // The result is handed back by calling onActivityResult directly with RESULT_CANCELED,
        // using 32459 as the request code.
        activity.onActivityResult(32459, Activity.RESULT_CANCELED, answer);
        assertEquals("This version is not supported for purchase this item!", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.isProductBought());
    }

    @Test
    public void anOwnedProductIsStoredAndARestoreKeepsIt() {
        // The product is marked owned before open, so the purchase read during setup stores the
        // flag.
        billing.own("unseen.removeads_01");
        codo_RemoveAdsActivity activity = open();
        assertTrue(prefs.isProductBought());
        prefs.setProductBought(false);
        // The flag is cleared and the restore callback is called directly, showing that a restore
        // sets the flag again.
        activity.onPurchaseHistoryRestored();
        assertTrue(prefs.isProductBought());
    }
}
