/*
 * Robolectric tests for the per-app chat list tabs and the combined tab. Each test first makes
 * Room's LiveData and the store's AsyncTasks run at once on the test thread, and clears the
 * database singleton so a fresh database opens. It then inserts ChatItem rows through MessageDao
 * and hosts a tab fragment in a bare FragmentActivity. It lays out the fragment's RecyclerView at
 * a fixed size so the rows exist as child views, and checks the row order, the empty view, the
 * intent that opens the chat screen, and the delete dialog against what the dao then holds. The
 * TABS table drives the per-app tests, so every tab goes through the same steps.
 */
package com.Alveza.no.last.seen.whatsmessenger.chats;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.Alveza.no.last.seen.whatsmessenger.R;
import com.Alveza.no.last.seen.whatsmessenger.db.StoreTestSupport;
import com.Alveza.no.last.seen.whatsmessenger.db.codo_databseDbMain;
import com.Alveza.no.last.seen.whatsmessenger.db.dao.MessageDao;
import com.Alveza.no.last.seen.whatsmessenger.model.ChatItem;
import com.Alveza.no.last.seen.whatsmessenger.ui.codo_detailsChatitvity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatTabsTest {

    /** Each tab: fragment, the app number it lists, the type it passes to the chat screen, its list and empty view. */
    private static final Object[][] TABS = {
            {WhatsAppChatFragment.class, 1, 1, R.id.recycler_view, R.id.not_found_wats},
            {MessengerChatFragment.class, 2, 2, R.id.recycler_view_messenger, R.id.not_found_messenger},
            {InstaFragment.class, 3, 3, R.id.recycler_view_insta, R.id.not_found_insta},
            {ViberChatFragment.class, 4, 6, R.id.recycler_view_messenger, R.id.not_found_messenger},
            {LineChatFragment.class, 5, 5, R.id.recycler_view_messenger, R.id.not_found_messenger},
            {ImoChatFragment.class, 6, 4, R.id.recycler_view_messenger, R.id.not_found_messenger},
            {TelegramChatFragment.class, 7, 7, R.id.recycler_view_messenger, R.id.not_found_messenger},
            {SignalChatFragment.class, 8, 8, R.id.recycler_view_messenger, R.id.not_found_messenger},
    };

    /**
     * Obtained again in every setUp, after the singleton is cleared, so it always belongs to the
     * current test's database.
     */
    private MessageDao dao;

    @Before
    public void setUp() throws Exception {
        // Once store work runs synchronously, an assertion placed right after an insert, click or
        // dialog answer already sees the store's result, with no waiting.
        StoreTestSupport.runStoreAtOnce();
        StoreTestSupport.forgetDatabase();
        // Only after forgetDatabase does getInstance build a database for this test's application
        // instead of returning the previous test's instance.
        dao = codo_databseDbMain.getInstance(RuntimeEnvironment.getApplication()).getMessageDao();
    }

    @After
    public void tearDown() {
        // Closes this test's database; the next setUp drops the singleton reference anyway.
        codo_databseDbMain.getInstance(RuntimeEnvironment.getApplication()).close();
        // A null delegate puts ArchTaskExecutor back on its default executors, so the synchronous
        // executor does not carry over into other test classes.
        ArchTaskExecutor.getInstance().setDelegate(null);
    }

    /** Ann writes at 10:00 and 12:00 (2 unread), Bob at 11:00, in app number {@code app}. */
    private void storeConversations(int app) {
        // Ann has two rows in the same app, so a tab shows her once. The row carries the 12:00
        // text and the unread value 2 from that newest row, and sits above Bob's single 11:00 row.
        dao.insert(new ChatItem("first " + app, "Ann" + app, "2024 01 02, 10:00:00", "Ann" + app, 1, "FF0000", app, null));
        dao.insert(new ChatItem("hello " + app, "Bob" + app, "2024 01 02, 11:00:00", "Bob" + app, 1, "00FF00", app, new byte[]{1}));
        dao.insert(new ChatItem("latest " + app, "Ann" + app, "2024 01 02, 12:00:00", "Ann" + app, 2, "FF0000", app, null));
    }

    /**
     * Builds and resumes an empty host activity, then adds the fragment with commitNow so its view
     * exists when the method returns.
     */
    private static FragmentActivity host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme_NoTitleBar);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Runs whatever the fragment posted to the main looper while starting, such as delivering
        // the loaded rows, before the caller inspects the views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * A RecyclerView creates child views only during a layout pass, so this measures and lays it
     * out at an exact 480×800. After any change to the data it must be called again before
     * children are read, otherwise the old rows stay attached.
     */
    private static RecyclerView laidOut(View root, int listId) {
        RecyclerView list = root.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    /**
     * Reads only the attached children, in on-screen order, so it returns the visible rows and not
     * every adapter item.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.name_all)).getText().toString());
        }
        return names;
    }

    /**
     * Clicks a button on the most recent dialog, then idles the main looper so the deletion and
     * the list refresh finish before the next assertion.
     */
    private static void confirm(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachAppTabListsItsSendersNewestFirstOpensAndDeletes() throws Exception {
        // Rows for all eight apps exist before any tab is checked. Expecting exactly two names per
        // tab therefore proves each tab filters by its own app number.
        for (int app = 1; app <= 8; app++) {
            storeConversations(app);
        }
        for (Object[] tab : TABS) {
            int app = (Integer) tab[1];
            String ann = "Ann" + app;
            // Creates each fragment through its public no-argument constructor, the way the
            // framework recreates fragments.
            Fragment fragment = (Fragment) ((Class<?>) tab[0]).newInstance();
            FragmentActivity activity = host(fragment);
            View root = fragment.getView();
            RecyclerView list = laidOut(root, (Integer) tab[3]);

            // The tab class is the failure message, so a failing assertion names the tab.
            assertEquals(tab[0].toString(), List.of(ann, "Bob" + app), names(list));
            View first = list.getChildAt(0);
            assertEquals("latest " + app, ((TextView) first.findViewById(R.id.text_all)).getText().toString());
            assertEquals("2", ((TextView) first.findViewById(R.id.tvNotReaded)).getText().toString());
            assertEquals(View.GONE, root.findViewById((Integer) tab[4]).getVisibility());

            first.performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(codo_detailsChatitvity.class.getName(), started.getComponent().getClassName());
            assertEquals(ann, started.getStringExtra("mName"));
            assertEquals("FF0000", started.getStringExtra("colorText"));
            // Compared with column 2, not the app number, because two tabs pass a type that
            // differs from the app they list: app 4 passes 6 and app 6 passes 4.
            assertEquals(tab[2], started.getIntExtra("type", 0));
            // Opening the conversation resets the sender's unread count to 0 in the store, not
            // only on screen.
            assertEquals(0, dao.getIsRead(ann));

            // Long-press asks first; "Yes" deletes every message of that sender only.
            laidOut(root, (Integer) tab[3]).getChildAt(0).performLongClick();
            // After Yes the list is laid out again. Bob's row stays while every one of Ann's rows
            // is gone: getSendingNumber returns null once a sender has no rows left.
            confirm(DialogInterface.BUTTON_POSITIVE);
            assertEquals(List.of("Bob" + app), names(laidOut(root, (Integer) tab[3])));
            assertEquals("Bob" + app, dao.getSendingNumber("Bob" + app));
            assertEquals(null, dao.getSendingNumber(ann));
        }
    }

    @Test
    public void appTabShowsTheEmptyViewWithoutItsAppsMessages() throws Exception {
        storeConversations(3);
        for (Object[] tab : TABS) {
            // Only app 3 has rows. Every other tab must show its empty view and no children, while
            // rows from other apps are present.
            if ((Integer) tab[1] == 3) continue;
            Fragment fragment = (Fragment) ((Class<?>) tab[0]).newInstance();
            host(fragment);
            assertEquals(tab[0].toString(), View.VISIBLE, fragment.getView().findViewById((Integer) tab[4]).getVisibility());
            assertEquals(0, laidOut(fragment.getView(), (Integer) tab[3]).getChildCount());
        }
    }

    @Test
    public void aStoredTimeOutsideThePatternIsListedTooInEveryTab() throws Exception {
        for (int app = 1; app <= 8; app++) {
            dao.insert(new ChatItem("hi", "Ann" + app, "2024 01 02, 10:00:00", "Ann" + app, 1, "FF0000", app, null));
            // The "yesterday" time does not follow the "2024 01 02, 10:00:00" shape of the other
            // rows. Every tab must still count both of its senders.
            dao.insert(new ChatItem("hey", "Old" + app, "yesterday", "Old" + app, 1, "00FF00", app, null));
        }
        for (Object[] tab : TABS) {
            Fragment fragment = (Fragment) ((Class<?>) tab[0]).newInstance();
            host(fragment);
            assertEquals(tab[0].toString(), 2, laidOut(fragment.getView(), (Integer) tab[3]).getAdapter().getItemCount());
        }
        AllMessagesFragment all = new AllMessagesFragment();
        host(all);
        // The combined tab lists every sender of every app: 8 apps × 2 senders = 16 rows.
        assertEquals(16, laidOut(all.getView(), R.id.recycler_view).getAdapter().getItemCount());
    }

    @Test
    public void allTabListsEveryAppKeepsAMessageAfterAnotherAppsAndDeletesOnYes() {
        storeConversations(1);
        // Ann1 writes again in WhatsApp right after a Telegram message: the row must show it.
        dao.insert(new ChatItem("tg", "Tom", "2024 01 02, 13:00:00", "Tom", 0, "0000FF", 7, null));
        // Sender times are Ann1 14:00, Tom 13:00 and Bob1 11:00, so the expected order is Ann1,
        // Tom, Bob1. Ann1's row shows "newest" even though Tom's row from another app was stored
        // between her messages.
        dao.insert(new ChatItem("newest", "Ann1", "2024 01 02, 14:00:00", "Ann1", 3, "FF0000", 1, null));
        AllMessagesFragment fragment = new AllMessagesFragment();
        host(fragment);
        View root = fragment.getView();
        RecyclerView list = laidOut(root, R.id.recycler_view);
        assertEquals(List.of("Ann1", "Tom", "Bob1"), names(list));
        assertEquals("newest", ((TextView) list.getChildAt(0).findViewById(R.id.text_all)).getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.not_found).getVisibility());
        // Both the empty view and the progress view are hidden once loading has finished with
        // rows.
        assertEquals(View.GONE, root.findViewById(R.id.pb_chck).getVisibility());

        list.getChildAt(0).performClick();
        assertEquals(0, dao.getIsRead("Ann1"));

        // Child 1 is Tom. No keeps his rows, and the second long-press followed by Yes removes
        // only him, leaving Ann1 and Bob1.
        laidOut(root, R.id.recycler_view).getChildAt(1).performLongClick();
        confirm(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Tom", dao.getSendingNumber("Tom"));
        laidOut(root, R.id.recycler_view).getChildAt(1).performLongClick();
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("Ann1", "Bob1"), names(laidOut(root, R.id.recycler_view)));
    }

    @Test
    public void allTabShowsTheEmptyViewAndTheLoadError() {
        AllMessagesFragment fragment = new AllMessagesFragment();
        host(fragment);
        // With an empty database the combined tab shows its empty view.
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.not_found).getVisibility());

        // Built over an empty list and cancelled before execute, so it ends through its cancelled
        // path. Idling delivers that result on the main looper, where the test expects the
        // load-error toast.
        AllMessagesFragment.SortMessagesTask task = new AllMessagesFragment.SortMessagesTask(fragment, fragment, new ArrayList<>());
        task.cancel(false);
        task.execute();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Database cannot be loaded", ShadowToast.getTextOfLatestToast());
    }
}
