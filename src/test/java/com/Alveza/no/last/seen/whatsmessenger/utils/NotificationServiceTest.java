/*
 * Tests for codo_mainNotifcationsListnerService, which turns posted messaging notifications into
 * ChatItem rows and can post its own notification that opens codo_detailsChatitvity. setUp
 * installs a PausedExecutorService through StoreTestSupport for storage work, so every post() ends
 * with settle() before rows are read through MessageRepository.getAll. Each test starts from a
 * forgotten database instance with all tables cleared. tearDown removes the arch executor delegate
 * so later tests do not stay on the paused executor. The cases cover which packages are stored and
 * under which app number, reposts, skipped summaries and empty fields, and the switches that turn
 * off the service's own notification.
 */
package com.Alveza.no.last.seen.whatsmessenger.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import androidx.arch.core.executor.ArchTaskExecutor;

import com.Alveza.no.last.seen.whatsmessenger.db.AppPreferences;
import com.Alveza.no.last.seen.whatsmessenger.db.StoreTestSupport;
import com.Alveza.no.last.seen.whatsmessenger.db.codo_databseDbMain;
import com.Alveza.no.last.seen.whatsmessenger.model.ChatItem;
import com.Alveza.no.last.seen.whatsmessenger.ui.codo_detailsChatitvity;
import com.Alveza.no.last.seen.whatsmessenger.viewmodel.MessageRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.util.concurrent.PausedExecutorService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

    /** 2024-05-01 10:20:30 UTC. */
    private static final long POSTED = 1714558830000L;

    /** Runs the repository's AsyncTasks and Room's query executor only when settle() says so. */
    private final PausedExecutorService background = new PausedExecutorService();
    private Application app;
    private codo_mainNotifcationsListnerService service;

    @Before
    public void setUp() throws Exception {
        // The order matters: the cached database is dropped and the store redirected before
        // getInstance, so the instance used here is created under that setup.
        StoreTestSupport.forgetDatabase();
        StoreTestSupport.runStoreOn(background);
        app = RuntimeEnvironment.getApplication();
        codo_databseDbMain.getInstance(app).clearAllTables();
        // The service is created after the tables are cleared. settle then runs whatever store
        // work its creation queued.
        service = Robolectric.buildService(codo_mainNotifcationsListnerService.class).create().get();
        settle();
    }

    @After
    public void tearDown() {
        // Clearing the delegate returns ArchTaskExecutor to its default executors.
        ArchTaskExecutor.getInstance().setDelegate(null);
    }

    private void settle() {
        StoreTestSupport.settle(background);
    }

    private static Bitmap avatar() {
        // An 8 by 8 blue bitmap. Its width is checked later to show that the stored icon came from
        // the posted large icon.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        return bitmap;
    }

    private void post(String pkg, String title, String text, Bitmap largeIcon, boolean summary) {
        // Every post shares group "g", so setGroupSummary alone decides whether the notification
        // is a summary.
        Notification.Builder builder = new Notification.Builder(app, "chat")
                .setSmallIcon(android.R.drawable.star_on).setContentTitle(title).setContentText(text)
                .setLargeIcon(largeIcon).setGroup("g").setGroupSummary(summary);
        // The package is passed as both package and op package, with id 1 and no tag. POSTED is
        // the post time, which the stored date must give back.
        service.onNotificationPosted(new StatusBarNotification(pkg, pkg, 1, null, 0, 0,
                builder.build(), Process.myUserHandle(), null, POSTED));
        // Settling after each post means the next post sees the previous row, which the repost and
        // count checks rely on.
        settle();
    }

    private void post(String pkg, String title, String text) {
        post(pkg, title, text, null, false);
    }

    private List<ChatItem> stored() {
        return new MessageRepository(app).getAll();
    }

    private List<Notification> ownNotifications() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return Shadows.shadowOf(manager).getAllNotifications();
    }

    @Test
    public void storesMessagesOfTwoAppsAndSendersWithAppNumberDateAndUnreadCount() throws Exception {
        post("com.whatsapp", "Ann", "hi", avatar(), false);
        post("com.whatsapp", "Ann", "how are you");
        post("org.telegram.messenger", "Bob", "yo");

        List<String> seen = new ArrayList<>();
        Set<String> annColors = new HashSet<>();
        for (ChatItem row : stored()) {
            seen.add(row.getSendingName() + ":" + row.getSendingText() + ":" + row.getAppType() + ":" + row.getDeleteFlag());
            // The date is stored as text. Parsing it with this pattern in the default zone must
            // give back POSTED to the millisecond.
            assertEquals(POSTED, new SimpleDateFormat("yyyy MM dd',' HH:mm:ss").parse(row.getSendingDate()).getTime());
            // parseColor throws on a bad value, so this checks that the stored color is hex digits
            // needing only a leading #.
            Color.parseColor("#" + row.getUserColor());
            if (row.getSendingName().equals("Ann")) annColors.add(row.getUserColor());
            if (row.getSendingText().equals("hi")) {
                assertEquals(8, BitmapFactory.decodeByteArray(row.getIcon(), 0, row.getIcon().length).getWidth());
            }
        }
        Collections.sort(seen);
        // Sorted to ignore storage order. The last field is the count kept in deleteFlag: both Ann
        // rows carry 2 after two messages and Bob carries 1. The first package maps to app number
        // 1 and the second to 7.
        assertEquals(List.of("Ann:hi:1:2", "Ann:how are you:1:2", "Bob:yo:7:1"), seen);
        assertEquals(1, annColors.size());
    }

    @Test
    public void aRepostIsNotStoredTwiceAndKeepsTheCount() {
        post("com.whatsapp", "Ann", "hi");
        post("com.whatsapp", "Ann", "hi");
        // An identical second post is skipped and does not raise the count above 1.
        assertEquals(1, stored().size());
        assertEquals(1, stored().get(0).getDeleteFlag());
    }

    @Test
    public void otherPackagesSummariesAndEmptyNotificationsAreNotStored() {
        // Each of these four posts breaks one condition: an unlisted package, a group summary, a
        // null title, an empty text. None stores a row or posts a notification.
        post("com.example.mail", "Ann", "hi");
        post("com.whatsapp", "Ann", "2 new messages", null, true);
        post("com.whatsapp", null, "hi");
        post("com.whatsapp", "Ann", "");
        assertEquals(List.of(), stored());
        assertEquals(List.of(), ownNotifications());
    }

    @Test
    public void postsItsOwnNotificationThatOpensTheChat() {
        post("com.viber.voip", "Cat", "hello", avatar(), false);

        List<Notification> posted = ownNotifications();
        assertEquals(1, posted.size());
        // The saved intent of the PendingIntent carries the name, color and icon bytes as stored
        // in the row, plus type 6 and frmNotif 1.
        Intent intent = Shadows.shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(codo_detailsChatitvity.class.getName(), intent.getComponent().getClassName());
        ChatItem row = stored().get(0);
        assertEquals(4, row.getAppType());
        assertEquals("Cat", intent.getStringExtra("mName"));
        assertEquals(row.getUserColor(), intent.getStringExtra("colorText"));
        assertArrayEquals(row.getIcon(), intent.getByteArrayExtra("imageByte"));
        assertEquals(6, intent.getIntExtra("type", 0));
        assertEquals(1, intent.getIntExtra("frmNotif", 0));
        // A channel id is required for posting a notification on newer API levels.
        assertNotNull(posted.get(0).getChannelId());
    }

    @Test
    public void noOwnNotificationWhenTheSwitchOrTheAppsFlagIsOff() {
        AppPreferences preferences = new AppPreferences(app);
        // Two switches are tried in turn: the global setting off, then the per-app flag for the
        // first package set to 0.
        preferences.setSettingsNot(false);
        post("com.whatsapp", "Ann", "hi");
        preferences.setSettingsNot(true);
        preferences.setWhatsappNotification(0);
        post("com.whatsapp", "Ann", "again");
        assertEquals(List.of(), ownNotifications());
        // Rows are still stored while notifications are off, so these switches gate only the
        // service's own notification. Another package still notifies.
        assertEquals(2, stored().size());
        post("com.instagram.android", "Dan", "hey");
        assertEquals(1, ownNotifications().size());
    }
}
