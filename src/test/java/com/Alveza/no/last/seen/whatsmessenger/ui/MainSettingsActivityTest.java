/*
 * Tests the settings screen against AppPreferences. Checkboxes and switches must show the stored
 * values and write their changes back. Turning three-month deletion off must ask in a dialog
 * first. The dark switch must change the night mode and restart the main screen, and the version
 * label must show the version name. Each test writes preferences before open so the screen reads
 * them during setup. The After hook resets night mode to follow-system because the setting is
 * process-wide and would otherwise carry into later tests.
 */
package com.Alveza.no.last.seen.whatsmessenger.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.Alveza.no.last.seen.whatsmessenger.MainActivity;
import com.Alveza.no.last.seen.whatsmessenger.R;
import com.Alveza.no.last.seen.whatsmessenger.db.AppPreferences;
import com.google.android.material.tabs.TabLayout;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainSettingsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppPreferences prefs = new AppPreferences(app);

    /** Opened as the main screen's toolbar icon and drawer entry open it. */
    private MainSettingsActivity open() {
        return Robolectric.buildActivity(MainSettingsActivity.class,
                new Intent(app, MainSettingsActivity.class)).setup().get();
    }

    /**
     * The id must belong to a CheckBox, or the cast fails.
     */
    private static boolean checked(MainSettingsActivity activity, int id) {
        return ((CheckBox) activity.findViewById(id)).isChecked();
    }

    @After
    public void resetNightMode() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    @Test
    public void boxesShowTheStoredValuesAndStoreTheirChanges() {
        // Value 2 is stored for five settings, and those boxes show unchecked; the Instagram
        // enable and WhatsApp notification boxes are left unwritten and show checked.
        prefs.setWhatsappEnable(2);
        prefs.setSignalEnable(2);
        prefs.setSignalNotification(2);
        prefs.setTelegramNotification(2);
        prefs.setInstaAppNotification(2);
        MainSettingsActivity activity = open();

        assertFalse(checked(activity, R.id.chec_whats_enab));
        assertFalse(checked(activity, R.id.chec_signal_enab));
        assertTrue(checked(activity, R.id.chec_insta_enab));
        assertFalse(checked(activity, R.id.chec_signal_not));
        assertFalse(checked(activity, R.id.chec_telegram_not));
        assertFalse(checked(activity, R.id.chec_insta_not));
        assertTrue(checked(activity, R.id.chec_whats_not));

        // A click flips a box and stores its new state: a box stored as 2 becomes 1, and a box
        // shown checked becomes 2, as the four reads below confirm.
        activity.findViewById(R.id.chec_whats_enab).performClick();
        activity.findViewById(R.id.chec_viber_enab).performClick();
        activity.findViewById(R.id.chec_telegram_not).performClick();
        activity.findViewById(R.id.chec_imo_not).performClick();
        assertEquals(1, prefs.getWhatsappEnable());
        assertEquals(2, prefs.getViberEnable());
        assertEquals(1, prefs.getTelegramNotification());
        assertEquals(2, prefs.getImoNotification());

        // MainActivity is built afterwards to show its tabs follow the stored switches: Viber and
        // Signal, both now stored as 2, have no tab.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class)).setup().get();
        TabLayout tabs = main.findViewById(R.id.tl_10);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.append(tabs.getTabAt(i).getText()).append(',');
        }
        // Every title is followed by a comma, which is why the expected string ends with one.
        assertEquals("All Messages,Whatsapp,Messenger,Instagram,Imo,Line,Telegram,", titles.toString());
    }

    @Test
    public void notificationsSwitchShowsAndStoresItsValue() {
        prefs.setSettingsNot(false);
        MainSettingsActivity activity = open();
        SwitchButton notifications = activity.findViewById(R.id.switch_notifcations);

        assertFalse(notifications.isChecked());
        // setChecked fires the switch's change listener as a tap would, so the preference is
        // written at once.
        notifications.setChecked(true);
        assertTrue(prefs.isSettingsNot());
    }

    @Test
    public void turningThreeMonthDeletionOffAsksFirst() {
        MainSettingsActivity activity = open();
        SwitchButton threeMonths = activity.findViewById(R.id.switch_three_month);
        assertTrue(threeMonths.isChecked());

        // Right after switching off, the stored value is still true, because the change waits for
        // the dialog's answer.
        threeMonths.setChecked(false);
        assertTrue(prefs.isDeleteThree());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Declining stores false, leaves the switch off and closes the dialog.
        dialog.findViewById(R.id.noti_dontagree_no).performClick();
        assertFalse(prefs.isDeleteThree());
        assertFalse(threeMonths.isChecked());
        assertFalse(dialog.isShowing());

        // Switching back on shows no dialog and stores true directly.
        threeMonths.setChecked(true);
        assertTrue(prefs.isDeleteThree());
        threeMonths.setChecked(false);
        // Agreeing puts the switch back on and keeps the stored value true.
        ShadowDialog.getLatestDialog().findViewById(R.id.noti_agree_e).performClick();
        assertTrue(threeMonths.isChecked());
        assertTrue(prefs.isDeleteThree());
    }

    @Test
    public void darkSwitchStoresTheModeSetsNightModeAndRestartsTheMainScreen() {
        prefs.setDarkTheme(true);
        MainSettingsActivity activity = open();
        SwitchButton dark = activity.findViewById(R.id.switch_dark);
        assertTrue(dark.isChecked());

        // Turning dark off must store false, set the night mode to off, start MainActivity and
        // finish settings, all from this one call.
        dark.setChecked(false);

        assertFalse(prefs.isDarkTheme());
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void versionLabelShowsTheVersionName() {
        // The label is the letter v followed by the version name, 1.0 in this build.
        assertEquals("v1.0", ((TextView) open().findViewById(R.id.txt_version)).getText().toString());
    }
}
