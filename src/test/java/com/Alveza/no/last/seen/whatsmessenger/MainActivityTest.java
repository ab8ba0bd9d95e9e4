/*
 * Robolectric tests for the main screen that steer it through the same preferences the app reads.
 * Each test writes the preference or device state it needs, starts the activity, clicks views, and
 * checks the started intents, shown dialogs, tab titles and stored values. getNextStartedActivity
 * takes intents off a queue, so each call checks the intent started by the click just before it.
 * Dialogs are found by a view id they contain, and ShadowDialog.reset clears the record of shown
 * dialogs when a test must look only at later ones.
 */
package com.Alveza.no.last.seen.whatsmessenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.Alveza.no.last.seen.whatsmessenger.db.AppPreferences;
import com.Alveza.no.last.seen.whatsmessenger.ui.FaqsActivity;
import com.Alveza.no.last.seen.whatsmessenger.ui.MainSettingsActivity;
import com.Alveza.no.last.seen.whatsmessenger.ui.ThemesActovtiy;
import com.Alveza.no.last.seen.whatsmessenger.ui.codo_AudioLKistActivity;
import com.Alveza.no.last.seen.whatsmessenger.ui.codo_DirectsChatActvity;
import com.Alveza.no.last.seen.whatsmessenger.ui.codo_PrivcyScreenInside;
import com.Alveza.no.last.seen.whatsmessenger.ui.codo_RemoveAdsActivity;
import com.Alveza.no.last.seen.whatsmessenger.ui.gallery.codo_VideosActivity;
import com.Alveza.no.last.seen.whatsmessenger.ui.gallery.uis.codo_galleryImagesdd;
import com.Alveza.no.last.seen.whatsmessenger.ui.start.codo_howtoUse;
import com.Alveza.no.last.seen.whatsmessenger.utils.codo_mainNotifcationsListnerService;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built on the same application the activity uses, so values written here before start are the
     * ones the activity reads.
     */
    private final AppPreferences prefs = new AppPreferences(app);

    /** Starts the main screen as the launch flow does: an explicit intent, extras optional. */
    private MainActivity start(Intent intent) {
        // setup drives the activity through create, start, resume and becoming visible. Idling the
        // main looper then runs the work the activity posted, so dialogs shown after start-up
        // already exist when the test looks.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private MainActivity start() {
        return start(new Intent(app, MainActivity.class));
    }

    private static List<String> tabTitles(MainActivity activity) {
        TabLayout tabs = activity.findViewById(R.id.tl_10);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        return titles;
    }

    /**
     * Returns the first shown dialog holding that view, or null. The negative checks rely on null
     * to assert a dialog never appeared.
     */
    private static Dialog dialogWith(int viewId) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(viewId) != null) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void startShowsAllMessagesAndOneTabPerEnabledAppAndFollowsTheSelectedTab() {
        MainActivity activity = start();

        // With no app switched off there are nine titles in this fixed order, and the pager starts
        // on the first page.
        assertEquals(List.of("All Messages", "Whatsapp", "Messenger", "Instagram", "Imo", "Line",
                "Viber", "Telegram", "Signal"), tabTitles(activity));
        ViewPager pager = activity.findViewById(R.id.my_viewpager);
        assertEquals(0, pager.getCurrentItem());
        ((TabLayout) activity.findViewById(R.id.tl_10)).getTabAt(3).select();
        // Selecting tab 3 moves the pager to page 3, so tab and page indexes map one to one.
        assertEquals(3, pager.getCurrentItem());
    }

    @Test
    public void anAppSwitchedOffInTheSettingsHasNoTabAtTheNextStart() {
        // Writing 2 switches an app off. Dropping these three turns 9 tabs into 6, and the rest
        // keep their original order.
        prefs.setWhatsappEnable(2);
        prefs.setViberEnable(2);
        prefs.setSignalEnable(2);

        assertEquals(List.of("All Messages", "Messenger", "Instagram", "Imo", "Line", "Telegram"),
                tabTitles(start()));
    }

    @Test
    public void theStoredThemeColourAppliesOnlyWhileThemesAreOn() {
        prefs.setThemesValue("Red");
        // A stored colour name alone changes nothing: while themes are not enabled, colorPrimary
        // stays the app's default.
        assertEquals(app.getColor(R.color.colorPrimary), colorPrimary(start()));

        prefs.setThemesEnable(1);
        // After themes are enabled, colorPrimary resolves to the fixed value of the themed style.
        assertEquals(0xFFC62828, colorPrimary(start()));
    }

    private static int colorPrimary(Activity activity) {
        TypedValue value = new TypedValue();
        // With resolveRefs true, references are followed to the final value, so data holds the
        // colour itself rather than a resource id.
        activity.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        return value.data;
    }

    @Test
    public void drawerEntriesCloseTheDrawerAndOpenTheirScreens() {
        MainActivity activity = start();
        ShadowActivity shadow = shadowOf(activity);
        View hollow = activity.findViewById(R.id.diff_hollow);

        // The menu icon shows diff_hollow as the open-drawer state; choosing an entry hides it
        // again before the new screen starts.
        activity.findViewById(R.id.drawer_menu_icon).performClick();
        assertEquals(View.VISIBLE, hollow.getVisibility());
        activity.findViewById(R.id.direct_chat).performClick();
        assertEquals(View.GONE, hollow.getVisibility());
        assertEquals(codo_DirectsChatActvity.class.getName(),
                shadow.getNextStartedActivity().getComponent().getClassName());

        // Each row pairs an entry's view id with the activity it must start; two different entries
        // both lead to the settings screen.
        Object[][] entries = {
                {R.id.settings, MainSettingsActivity.class},
                {R.id.settings_main, MainSettingsActivity.class},
                {R.id.faq, FaqsActivity.class},
                {R.id.ln_priv, codo_PrivcyScreenInside.class},
                {R.id.ln_images, codo_galleryImagesdd.class},
                {R.id.ln_videos, codo_VideosActivity.class},
                {R.id.ln_voice_notes, codo_AudioLKistActivity.class},
        };
        for (Object[] entry : entries) {
            activity.findViewById((Integer) entry[0]).performClick();
            assertEquals(((Class<?>) entry[1]).getName(),
                    shadow.getNextStartedActivity().getComponent().getClassName());
        }

        activity.findViewById(R.id.help).performClick();
        Intent help = shadow.getNextStartedActivity();
        assertEquals(codo_howtoUse.class.getName(), help.getComponent().getClassName());
        // The default of 0 makes a missing Type extra fail the check.
        assertEquals(1, help.getIntExtra("Type", 0));

        activity.findViewById(R.id.ln_update).performClick();
        // Only the prefix is checked, so the developer id in the link can change without breaking
        // the test.
        assertTrue(shadow.getNextStartedActivity().getDataString()
                .startsWith("https://play.google.com/store/apps/dev?id="));

        activity.findViewById(R.id.ln_share).performClick();
        // Share goes through a chooser; the real share intent sits inside it as EXTRA_INTENT and
        // carries the store link for this package.
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(),
                share.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.ln_rateus).performClick();
        assertEquals("market://details?id=" + app.getPackageName(),
                shadow.getNextStartedActivity().getDataString());
    }

    @Test
    public void rateUsFallsBackToTheWebStorePageWhenNothingHandlesMarketLinks() {
        MainActivity activity = start();
        // With activity checking on, starting an intent that nothing resolves throws. The
        // store-scheme link therefore fails, and only the web link, resolved by the fake browser
        // registered next, can start.
        shadowOf(app).checkActivities(true);
        String web = "https://play.google.com/store/apps/details?id=" + app.getPackageName();
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);

        activity.findViewById(R.id.ln_rateus).performClick();

        // The recorded intent is the web link, which shows the click recovered from the failed
        // store link.
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void notificationAccessDialogLeadsToListenerSettingsThenTheBatteryDialog() {
        MainActivity activity = start();
        ShadowActivity shadow = shadowOf(activity);
        // The access dialog is already shown after start, because no listener service is recorded
        // as running.
        View allow = dialogWith(R.id.noti_yes).findViewById(R.id.noti_yes);

        allow.performClick();
        ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", settings.intent.getAction());
        // The result handler has to recognise this request code as the return from listener
        // settings.
        assertEquals(1234, settings.requestCode);

        // Delivering RESULT_OK runs the activity's result handling, which is where the battery
        // dialog appears.
        shadow.receiveResult(settings.intent, Activity.RESULT_OK, null);
        Dialog power = dialogWith(R.id.noti_batery);
        power.findViewById(R.id.noti_batery).performClick();
        Intent details = shadow.getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", details.getAction());
        assertEquals("package:" + app.getPackageName(), details.getDataString());
        // One tap on the battery button opens this app's details page, dismisses the dialog and
        // stores the flag checked below.
        assertFalse(power.isShowing());
        assertTrue(prefs.isPowerRestriction());

        // Once stored, coming back from the listener settings asks no more.
        ShadowDialog.reset();
        // With the flag stored, the same return from listener settings shows no battery dialog.
        allow.performClick();
        shadow.receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertNull(dialogWith(R.id.noti_batery));
    }

    @Test
    public void samsungDevicesGetNoBatteryDialogAndARunningListenerNoAccessDialog() {
        // With this manufacturer set, returning from listener settings shows no battery dialog.
        ShadowBuild.setManufacturer("samsung");
        MainActivity activity = start();
        dialogWith(R.id.noti_yes).findViewById(R.id.noti_yes).performClick();
        shadowOf(activity).receiveResult(
                shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertNull(dialogWith(R.id.noti_batery));

        // Recording the listener component as a running service makes the next start skip the
        // access dialog, so the activity decides by what is running.
        ActivityManager.RunningServiceInfo listener = new ActivityManager.RunningServiceInfo();
        listener.service = new ComponentName(app, codo_mainNotifcationsListnerService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(listener));
        ShadowDialog.reset();
        start();
        assertNull(dialogWith(R.id.noti_yes));
    }

    @Test
    public void timeOverDialogOpensRemoveAdsAndThemes() {
        // No dialog of this kind exists before start, so the one found below was shown by this
        // start.
        assertNull(dialogWith(R.id.noti_removeads));
        // An ifadsclose extra of 1 is what makes the activity show this dialog.
        MainActivity activity = start(new Intent(app, MainActivity.class).putExtra("ifadsclose", 1));
        Dialog dialog = dialogWith(R.id.noti_removeads);

        dialog.findViewById(R.id.noti_removeads).performClick();
        assertEquals(codo_RemoveAdsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(dialog.isShowing());

        // The dialog's views remain after the first click dismissed it, so its themes button can
        // still be clicked.
        dialog.findViewById(R.id.btn_dialog_themes).performClick();
        Intent themes = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThemesActovtiy.class.getName(), themes.getComponent().getClassName());
        assertEquals(1, themes.getIntExtra("frommain", 0));
    }

    @Test
    public void proUsersGetBadgesThemesAndNoAds() {
        MainActivity free = start();
        assertEquals(View.GONE, free.findViewById(R.id.removeadsKing).getVisibility());
        // A free user's banner container holds one child; the pro start below leaves it with none.
        assertEquals(1, ((ViewGroup) free.findViewById(R.id.banner_container)).getChildCount());

        prefs.setProductBought(true);
        MainActivity pro = start();

        assertEquals(View.VISIBLE, pro.findViewById(R.id.removeadsKing).getVisibility());
        assertEquals(View.VISIBLE, pro.findViewById(R.id.removeadsKinginside).getVisibility());
        assertEquals(0, ((ViewGroup) pro.findViewById(R.id.banner_container)).getChildCount());
        // Starting as a pro user stores themes as enabled, a value the theme checks elsewhere
        // read.
        assertEquals(1, prefs.getThemesEnable());
        pro.findViewById(R.id.removeadsKinginside).performClick();
        assertEquals("Congratulations Pro User! Enjoy themes and ads less app experience",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backClosesTheDrawerThenReturnsToAllMessagesThenLeaves() {
        MainActivity activity = start();
        ViewPager pager = activity.findViewById(R.id.my_viewpager);
        activity.findViewById(R.id.drawer_menu_icon).performClick();

        // The first back only closes the drawer. The second goes from page 2 to page 0 without
        // finishing.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.diff_hollow).getVisibility());
        pager.setCurrentItem(2);
        activity.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        assertFalse(activity.isFinishing());

        // No native ad has loaded, so the exit sheet is skipped.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Leaving by back stores a count of 1 under adCounterBck in the adCounter preferences
        // file.
        assertEquals(1, app.getSharedPreferences("adCounter", Context.MODE_PRIVATE).getInt("adCounterBck", 0));
    }
}
