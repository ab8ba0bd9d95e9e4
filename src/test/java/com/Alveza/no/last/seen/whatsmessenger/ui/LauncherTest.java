/*
 * Drives the launcher activity through the first run, later runs with and without a purchase, the
 * trial check online and offline, and a stored dark mode. Each test first writes AppPreferences,
 * then launch builds codo_Activitypolicy. nextStarted then polls until the activity it forwards to
 * appears. The outcome is read back from the forwarded intent and from the same preferences.
 */
package com.Alveza.no.last.seen.whatsmessenger.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;

import com.Alveza.no.last.seen.whatsmessenger.MainActivity;
import com.Alveza.no.last.seen.whatsmessenger.R;
import com.Alveza.no.last.seen.whatsmessenger.db.AppPreferences;
import com.Alveza.no.last.seen.whatsmessenger.ui.start.codo_howtoUse;
import com.facebook.ads.AudienceNetworkAds;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** Starts the launcher as the manifest declares it. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    /**
     * Both fields use the one application, so the values the tests write are the ones the launched
     * activity reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppPreferences prefs = new AppPreferences(app);

    private Activity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // Resolving the intent checks that the launcher category maps to codo_Activitypolicy
        // before the test builds that class directly.
        assertEquals(codo_Activitypolicy.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(codo_Activitypolicy.class, intent.setClass(app, codo_Activitypolicy.class))
                .setup().get();
    }

    /** The next started intent; the trial check online answers from a worker thread. */
    private static Intent nextStarted(Activity activity) throws InterruptedException {
        // Polls up to 250 rounds of 20 ms, about five seconds, idling the main looper each round
        // so results posted back from the worker are delivered.
        for (int i = 0; i < 250; i++) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("nothing started");
    }

    private static void assertOpens(Class<?> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void firstRunShowsTheTermsAndAcceptOpensTheIntro() throws Exception {
        Activity activity = launch();
        assertTrue(PrivacyScreenTest.policyText(activity).startsWith("Privacy Policy"));
        assertFalse(prefs.isPrivacyAllow());
        // Accepting stores the privacy flag, forwards to the how-to screen and finishes the
        // launcher, as the three checks below show.
        activity.findViewById(R.id.btn_accept).performClick();
        assertTrue(prefs.isPrivacyAllow());
        assertOpens(codo_howtoUse.class, nextStarted(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void laterRunWithoutPurchaseSetsUpAdsAndOpensMain() throws Exception {
        prefs.setPrivacyAllow(true);
        // The All tab's daily check is cleared once more than a day has passed since it was set.
        prefs.setAlreadyDeleted(true);
        prefs.setAlreadyDeletedDate(DateTime.now().minusDays(2).toString());
        Activity activity = launch();
        Intent main = nextStarted(activity);
        assertOpens(MainActivity.class, main);
        assertFalse(main.hasExtra("ifadsclose"));
        assertTrue(AudienceNetworkAds.isInitialized(app));
        assertFalse(prefs.isAlreadyDeleted());
        assertEquals(0, prefs.getIfadsclose());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void laterRunWithPurchaseStoresTrialStateOneAndOpensMain() throws Exception {
        prefs.setPrivacyAllow(true);
        prefs.setProductBought(true);
        prefs.setAlreadyDeleted(true);
        // Two hours is within a day, so here the flag is expected to stay set, unlike the two-day
        // case above.
        prefs.setAlreadyDeletedDate(DateTime.now().minusHours(2).toString());
        Activity activity = launch();
        Intent main = nextStarted(activity);
        assertOpens(MainActivity.class, main);
        assertFalse(main.hasExtra("ifadsclose"));
        assertEquals(1, prefs.getIfadsclose());
        assertTrue(prefs.isAlreadyDeleted());
    }

    /**
     * A start with the purchase stores state 1 and the saved days; a start without it within a day
     * opens MainActivity plainly, and with both days two days old it stores state 2 and opens it
     * with ifadsclose.
     */
    private void assertTrialCheck() throws Exception {
        // The first launch, with the purchase, records state 1; its started intent is drained so
        // the next launch's intent is the one read.
        prefs.setPrivacyAllow(true);
        prefs.setProductBought(true);
        nextStarted(launch());
        // With the purchase dropped and the stored times still recent, state stays 1 and main
        // opens without the extra.
        prefs.setProductBought(false);
        Intent main = nextStarted(launch());
        assertOpens(MainActivity.class, main);
        assertFalse(main.hasExtra("ifadsclose"));
        assertEquals(1, prefs.getIfadsclose());

        // The same instant, two days back, is stored in two string forms: the Date's GMT text and
        // Joda's ISO text.
        DateTime saved = DateTime.now().minusDays(2);
        prefs.setThemeTime(saved.toDate().toGMTString());
        prefs.setThemeTimeLocal(saved.toString());
        main = nextStarted(launch());
        assertOpens(MainActivity.class, main);
        assertEquals(1, main.getIntExtra("ifadsclose", 0));
        assertEquals(2, prefs.getIfadsclose());
    }

    @Test
    public void trialCheckWithNetworkTime() throws Exception {
        assertTrialCheck();
    }

    /**
     * The night mode is app-wide: switching it recreates every live activity, those that earlier
     * tests left behind too. The window is drawn natively here, in a sandbox of its own.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void storedDarkModeIsAppliedAtTheStart() {
        // The dark setting must be stored before launch so that the start-up applies it.
        prefs.setDarkTheme(true);
        Activity activity = launch();
        // Only the night bits of uiMode are compared, masked apart from the other mode fields.
        assertEquals(Configuration.UI_MODE_NIGHT_YES,
                activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
    }

    @Test
    public void trialCheckOfflineWithTheDeviceClock() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline, so the same trial sequence runs a
        // second time under that condition.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        assertTrialCheck();
    }
}
