/*
 * Tests for ChatViewModel's queries and writes against a freshly cleared database. Inserts,
 * updates and deletes run on the paused executor, so each test calls settle() before reading.
 * search and getAllMessages return LiveData, which live() observes until Room delivers a list.
 * insertThree stores two senders whose times differ from insertion order, so sorting by sending
 * time can be told apart. The cases cover the live list, search by exact name, deletion by name
 * including %, deletion by text, the unread count kept in deleteFlag, and exists requiring a
 * stored number.
 */
package com.Alveza.no.last.seen.whatsmessenger.viewmodel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;

import com.Alveza.no.last.seen.whatsmessenger.db.StoreTestSupport;
import com.Alveza.no.last.seen.whatsmessenger.db.codo_databseDbMain;
import com.Alveza.no.last.seen.whatsmessenger.model.ChatItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatViewModelTest {

    /** Runs the AsyncTasks and Room's query executor only when settle() says so. */
    private final PausedExecutorService background = new PausedExecutorService();
    private ChatViewModel viewModel;

    @Before
    public void setUp() throws Exception {
        StoreTestSupport.forgetDatabase();
        StoreTestSupport.runStoreOn(background);
        // The view model needs a FragmentActivity as its owner, and the same activity serves as
        // the database context.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        viewModel = ViewModelProviders.of(activity).get(ChatViewModel.class);
        codo_databseDbMain.getInstance(activity).clearAllTables();
        settle();
    }

    @After
    public void tearDown() {
        ArchTaskExecutor.getInstance().setDelegate(null);
    }

    private void settle() {
        StoreTestSupport.settle(background);
    }

    private static ChatItem item(String name, String text, String time, String number) {
        // Only name, text, time and number vary. The date string repeats the time after a fixed
        // day, in the pattern the notification service writes.
        return new ChatItem(text, number, "2024 05 01, " + time, time, name, 1, false, 1, "#FF0000");
    }

    /** Ann: two messages, Bob: one; Bob has no number stored. */
    private void insertThree() {
        viewModel.insert(item("Ann", "hello", "10:00:02", "+100"));
        viewModel.insert(item("Bob", "yo", "10:00:01", null));
        viewModel.insert(item("Ann", "again", "10:00:03", "+100"));
        settle();
    }

    private static List<String> texts(List<ChatItem> items) {
        List<String> texts = new ArrayList<>();
        for (ChatItem chatItem : items) texts.add(chatItem.getSendingName() + ":" + chatItem.getSendingText());
        return texts;
    }

    private List<String> live(LiveData<List<ChatItem>> data) {
        List<List<ChatItem>> seen = new ArrayList<>();
        // Every emission is kept, and the last one after settle is the result the query gave.
        data.observeForever(seen::add);
        settle();
        return texts(seen.get(seen.size() - 1));
    }

    @Test
    public void insertStoresRowsThatTheLiveListShows() {
        LiveData<List<ChatItem>> all = viewModel.getAllMessages();
        assertEquals(List.of(), live(all));
        // This constructor takes its arguments in another order. The asserts below show that 4
        // lands in deleteFlag, 3 in app type, and the bytes in icon.
        ChatItem withIcon = new ChatItem("pic", "+200", "2024 05 01, 09:00:00", "Cat", 4, "#00FF00", 3, new byte[]{1, 2});
        viewModel.insert(withIcon);
        insertThree();
        List<ChatItem> rows = all.getValue();
        // The live list keeps insertion order: Cat at 09:00:00, then Ann at 10:00:02 ahead of Bob
        // at 10:00:01. getAll below sorts by time instead.
        assertEquals(List.of("Cat:pic", "Ann:hello", "Bob:yo", "Ann:again"), texts(rows));
        ChatItem cat = rows.get(0);
        assertTrue(cat.messageId > 0);
        assertEquals(4, cat.getDeleteFlag());
        assertEquals(3, cat.getAppType());
        assertEquals("#00FF00", cat.getUserColor());
        assertEquals("2024 05 01, 09:00:00", cat.getSendingDate());
        assertArrayEquals(new byte[]{1, 2}, cat.getIcon());
        assertEquals("10:00:01", rows.get(2).sendingTime);
    }

    @Test
    public void searchShowsOneSendersRowsAndNothingForUnknownOrEmptyName() {
        insertThree();
        assertEquals(List.of("Ann:hello", "Ann:again"), live(viewModel.search("Ann")));
        assertEquals(List.of(), live(viewModel.search("Nobody")));
        // An empty name matches no row, just like an unknown one.
        assertEquals(List.of(), live(viewModel.search("")));
    }

    @Test
    public void getAllIsASnapshotOrderedBySendingTime() {
        insertThree();
        // Bob's 10:00:01 sorts ahead of Ann's 10:00:02, so this order is by time, not by
        // insertion.
        assertEquals(List.of("Bob:yo", "Ann:hello", "Ann:again"), texts(viewModel.getAll()));
    }

    @Test
    public void deleteByNameRemovesOneSenderAndPercentMatchesEveryone() {
        insertThree();
        // Neither an empty name nor an unknown one deletes anything, so all 3 rows stay.
        viewModel.deleteByName("");
        viewModel.deleteByName("Nobody");
        settle();
        assertEquals(3, viewModel.getAll().size());
        viewModel.deleteByName("Ann");
        settle();
        assertEquals(List.of("Bob:yo"), texts(viewModel.getAll()));
        viewModel.insert(item("Ann", "back", "10:00:04", "+100"));
        // % matches every name and removes all rows, including the one inserted just before.
        viewModel.deleteByName("%");
        settle();
        assertEquals(List.of(), viewModel.getAll());
    }

    @Test
    public void deleteRemovesTheRowsWithThatText() {
        insertThree();
        viewModel.insert(item("Bob", "hello", "10:00:05", null));
        // The item carries only the text "hello". Both rows with that text go, Ann's and Bob's, so
        // the match is on text alone.
        viewModel.delete(item("Ann", "hello", "", null));
        settle();
        assertEquals(List.of("Bob:yo", "Ann:again"), texts(viewModel.getAll()));
    }

    @Test
    public void updateWritesTheUnreadCountToTheSenderAndClearStatusResetsIt() {
        insertThree();
        ChatItem latest = item("Ann", "again", "10:00:03", "+100");
        // The count is read as 1 and written back as 2 on this item. update then sets it on every
        // Ann row, not only the row matching this item.
        latest.deleteFlag = viewModel.getCount("Ann") + 1;
        viewModel.update(latest);
        settle();
        assertEquals(2, viewModel.getCount("Ann"));
        for (ChatItem row : viewModel.getAll()) {
            assertEquals(row.getSendingName().equals("Ann") ? 2 : 1, row.getDeleteFlag());
        }
        // clearStatus is read back with no settle in between. Ann drops to 0 while Bob keeps 1.
        viewModel.clearStatus("Ann");
        assertEquals(0, viewModel.getCount("Ann"));
        assertEquals(1, viewModel.getCount("Bob"));
        // Unknown and empty names both give a count of 0.
        assertEquals(0, viewModel.getCount("Nobody"));
        assertEquals(0, viewModel.getCount(""));
    }

    @Test
    public void existsOnlyForASenderWithAStoredNumber() {
        insertThree();
        // Ann was stored with "+100", while Bob's rows have a null number, so exists is false for
        // him even though he has rows.
        assertTrue(viewModel.exists("Ann"));
        assertFalse(viewModel.exists("Bob"));
        assertFalse(viewModel.exists("Nobody"));
        assertFalse(viewModel.exists(""));
    }
}
