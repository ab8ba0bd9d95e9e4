/*
 * Robolectric tests for the single-conversation screen, codo_detailsChatitvity. Setup resets the
 * store as the tab tests do, and marks the product as bought so no ads load. Each test opens the
 * screen with the extras a tab puts on its intent: the sender name, the text color and the app
 * type. It then checks the listed messages, the reply button for every type, the contact lookup
 * through a test ContentProvider, selection mode entered by long-press, the delete dialogs, and
 * back navigation, including after a notification.
 */
package com.Alveza.no.last.seen.whatsmessenger.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Alveza.no.last.seen.whatsmessenger.R;
import com.Alveza.no.last.seen.whatsmessenger.chats.WhatsAppChatFragment;
import com.Alveza.no.last.seen.whatsmessenger.db.AppPreferences;
import com.Alveza.no.last.seen.whatsmessenger.db.StoreTestSupport;
import com.Alveza.no.last.seen.whatsmessenger.db.codo_databseDbMain;
import com.Alveza.no.last.seen.whatsmessenger.db.dao.MessageDao;
import com.Alveza.no.last.seen.whatsmessenger.model.ChatItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ChatScreenTest {

    private MessageDao dao;

    @Before
    public void setUp() throws Exception {
        // Store work runs synchronously, so each assertion right after a click sees the store's
        // effect.
        StoreTestSupport.runStoreAtOnce();
        // Clears the database singleton so this test gets a database in its own application.
        StoreTestSupport.forgetDatabase();
        dao = codo_databseDbMain.getInstance(RuntimeEnvironment.getApplication()).getMessageDao();
        // The ads stay off, as for a buyer.
        new AppPreferences(RuntimeEnvironment.getApplication()).setProductBought(true);
    }

    @After
    public void tearDown() {
        codo_databseDbMain.getInstance(RuntimeEnvironment.getApplication()).close();
        // Restores the default Arch executors so the synchronous delegate does not reach later
        // test classes.
        ArchTaskExecutor.getInstance().setDelegate(null);
    }

    private void store(String name, String text, int minute, int unread, int app, byte[] icon) {
        // The minute is formatted into 10:MM:00, so a larger minute means a later message; the
        // values used here stay between 0 and 30.
        dao.insert(new ChatItem(text, name, String.format("2024 01 02, 10:%02d:00", minute), name, unread, "FF0000", app, icon));
    }

    private static Intent chatIntent(String name, int type) {
        // Carries the same three extras the tabs put on the intent, so the screen can be opened
        // without going through a tab.
        return new Intent(RuntimeEnvironment.getApplication(), codo_detailsChatitvity.class)
                .putExtra("mName", name).putExtra("colorText", "FF0000").putExtra("type", type);
    }

    private static codo_detailsChatitvity open(Intent intent) {
        codo_detailsChatitvity activity = Robolectric.buildActivity(codo_detailsChatitvity.class, intent).setup().get();
        // Idles so loading results posted while the activity started reach the list before any
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static RecyclerView list(codo_detailsChatitvity activity) {
        // Lays the list out on every call, so the children reflect the latest data after a
        // deletion.
        return laidOut(activity.findViewById(R.id.recycler_view_one_chat));
    }

    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static View row(codo_detailsChatitvity activity, int position) {
        // Returns the child at that index. It matches the message position only because the tests
        // using it store at most three messages, all visible at once.
        return list(activity).getChildAt(position);
    }

    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int visibility(codo_detailsChatitvity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    private static String counter(codo_detailsChatitvity activity) {
        // Shows how many messages are currently selected.
        return ((TextView) activity.findViewById(R.id.tvCounter)).getText().toString();
    }

    @Test
    public void opensTheSendersConversationAsTheTabStartsIt() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Compresses a 4×4 bitmap to PNG bytes that serve as the sender icon, so the header image
        // must end up non-null.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        for (int i = 0; i < 24; i++) {
            store("Ann", "message " + i, i, 0, 1, png.toByteArray());
        }
        // Bob's single row at 10:30 is newer than Ann's last one at 10:23, so in the tab Bob is
        // child 0 and Ann child 1.
        store("Bob", "not Ann's", 30, 1, 1, null);
        WhatsAppChatFragment tab = new WhatsAppChatFragment();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        laidOut(tab.getView().findViewById(R.id.recycler_view)).getChildAt(1).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        // Stored after the tab built the intent but before the screen opens. Seeing 25 messages
        // shows the screen reads the store when it opens.
        store("Ann", "message 24", 24, 5, 1, png.toByteArray());

        codo_detailsChatitvity activity = open(intent);
        assertEquals("Ann", ((TextView) activity.findViewById(R.id.tvTittleUser)).getText().toString());
        assertNotNull(((ImageView) activity.findViewById(R.id.img_name)).getDrawable());
        assertEquals("REPLY VIA WHATSAPP", ((TextView) activity.findViewById(R.id.btn_sendwhats)).getText().toString());
        RecyclerView list = list(activity);
        assertEquals(25, list.getAdapter().getItemCount());
        // Index 24 is the last of 25 items, so the list opens scrolled to the newest message.
        assertEquals(24, ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition());
        View newest = list.getLayoutManager().findViewByPosition(24);
        assertEquals("message 24", ((TextView) newest.findViewById(R.id.tv_smsText)).getText().toString());
        // Unread was set to 5 on the newest row, and opening the screen resets it to 0.
        assertEquals(0, dao.getIsRead("Ann"));
    }

    @Test
    public void replyOpensTheAppOfTheTypeOrSaysItIsMissing() {
        // Columns: type, expected button text, package to launch, and the toast for a missing app;
        // null means the generic toast.
        Object[][] apps = {
                {2, "REPLY VIA MESSENGER", "com.facebook.orca", "Please Install Facebook Messenger"},
                {3, "REPLY VIA INSTAGRAM", "com.instagram.android", null},
                {4, "REPLY VIA IMO", "com.imo.android.imoim", null},
                {5, "REPLY VIA LINE", "jp.naver.line.android", null},
                {6, "REPLY VIA VIBER", "com.viber.voip", null},
                {7, "REPLY VIA TELEGRAM", "org.telegram.messenger", null},
                {8, "REPLY VIA SIGNAL", "org.thoughtcrime.securesms", null},
        };
        for (Object[] app : apps) {
            codo_detailsChatitvity activity = open(chatIntent("Ann", (Integer) app[0]));
            View reply = activity.findViewById(R.id.btn_sendwhats);
            assertEquals(app[1], ((TextView) reply).getText().toString());
            reply.performClick();
            // Nothing resolves yet, so the click only shows the toast and starts no activity.
            assertEquals(app[3] == null ? "An Issue occured, App not found." : app[3], ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(activity).getNextStartedActivity());

            String pkg = (String) app[2];
            ResolveInfo launcher = new ResolveInfo();
            launcher.activityInfo = new ActivityInfo();
            launcher.activityInfo.packageName = pkg;
            launcher.activityInfo.name = pkg + ".Main";
            // Registers a launcher activity for the type's package. The same click must then start
            // an activity in that package.
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), launcher);
            reply.performClick();
            assertEquals(pkg, shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        }
    }

    /** Two contacts; the chat screen looks numbers up by display name. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Returns the same two rows for any query, ignoring selection and order. The values fill
         * the first two projection columns, and MatrixCursor.addRow throws if the projection has a
         * different number of columns.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"Ann", "+111"});
            cursor.addRow(new Object[]{"Bob", "+222"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void whatsAppReplyAsksForContactsThenOpensTheNumberFoundByName() {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        codo_detailsChatitvity activity = open(chatIntent("Bob", 1));
        activity.findViewById(R.id.btn_sendwhats).performClick();
        // Without the contacts permission the first reply click requests READ_CONTACTS with
        // request code 201.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(201, request.requestCode);
        assertEquals(Manifest.permission.READ_CONTACTS, request.requestedPermissions[0]);
        // Clears anything started by the first click, so the next check sees only the intent from
        // the second click.
        shadowOf(activity).clearNextStartedActivities();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        activity.findViewById(R.id.btn_sendwhats).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // Bob's number, +222, is taken from the provider's row whose name matches, and placed in
        // the send URL's phone parameter.
        assertEquals("https://api.whatsapp.com/send?phone=+222", started.getDataString());

        codo_detailsChatitvity unknown = open(chatIntent("Zoe", 1));
        unknown.findViewById(R.id.btn_sendwhats).performClick();
        // A name with no matching contact falls back to the name itself in that phone parameter.
        assertEquals("https://api.whatsapp.com/send?phone=Zoe", shadowOf(unknown).getNextStartedActivity().getDataString());
    }

    @Test
    public void longPressStartsSelectionTapsToggleAndTheLastDeselectLeaves() {
        store("Ann", "one", 1, 0, 1, null);
        store("Ann", "two", 2, 0, 1, null);
        codo_detailsChatitvity activity = open(chatIntent("Ann", 1));
        row(activity, 0).performClick();
        // Outside selection mode a tap does not bring up the delete bar.
        assertEquals(View.GONE, visibility(activity, R.id.top_delete));

        // A long-press enters selection mode: the normal toolbar hides, the delete bar shows, and
        // the pressed row counts as the first selection.
        row(activity, 0).performLongClick();
        assertEquals(View.GONE, visibility(activity, R.id.toolbarImagesMain));
        assertEquals(View.VISIBLE, visibility(activity, R.id.top_delete));
        assertEquals("1", counter(activity));
        assertEquals(View.VISIBLE, row(activity, 0).findViewById(R.id.imgChecked).getVisibility());
        row(activity, 1).performClick();
        assertEquals("2", counter(activity));
        // Tapping a selected row again deselects it and hides its check mark.
        row(activity, 1).performClick();
        assertEquals("1", counter(activity));
        assertEquals(View.GONE, row(activity, 1).findViewById(R.id.imgChecked).getVisibility());

        // Deselecting the last selected row leaves selection mode on its own, bringing the normal
        // toolbar back.
        row(activity, 0).performClick();
        assertEquals(View.VISIBLE, visibility(activity, R.id.toolbarImagesMain));
        assertEquals(View.GONE, visibility(activity, R.id.top_delete));
        assertFalse(activity.getSelectionMode());
    }

    @Test
    public void deleteIconCopiesDeletesOrCancelsTheSelection() {
        store("Ann", "one", 1, 0, 1, null);
        store("Ann", "two", 2, 0, 1, null);
        store("Ann", "three", 3, 0, 1, null);
        codo_detailsChatitvity activity = open(chatIntent("Ann", 1));

        row(activity, 2).performLongClick();
        // Selects row 2 and then row 0. The negative button copies their texts in selection order,
        // joined by a newline, and ends selection.
        row(activity, 0).performClick();
        activity.findViewById(R.id.delteA_msg).performClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("three\none", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(View.GONE, visibility(activity, R.id.top_delete));

        row(activity, 1).performLongClick();
        activity.findViewById(R.id.delteA_msg).performClick();
        // The neutral button only cancels: selection ends and all three messages remain.
        answer(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(View.GONE, visibility(activity, R.id.top_delete));
        assertEquals(3, list(activity).getAdapter().getItemCount());

        row(activity, 1).performLongClick();
        activity.findViewById(R.id.delteA_msg).performClick();
        // The positive button deletes the selected "two". Two rows remain, and "three" moves up to
        // child 1.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Messages Deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, visibility(activity, R.id.toolbarImagesMain));
        RecyclerView list = list(activity);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("three", ((TextView) list.getChildAt(1).findViewById(R.id.tv_smsText)).getText().toString());
    }

    @Test
    public void deleteAllAsksThenDeletesTheConversationAndCloses() {
        store("Ann", "one", 1, 0, 1, null);
        store("Bob", "other", 2, 0, 1, null);
        codo_detailsChatitvity activity = open(chatIntent("Ann", 1));
        activity.findViewById(R.id.delteAll).performClick();
        // No keeps the screen open and leaves Ann's rows stored.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        assertEquals("Ann", dao.getSendingNumber("Ann"));

        activity.findViewById(R.id.delteAll).performClick();
        // Yes deletes only this sender's messages, Bob's row survives, and the screen finishes.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        assertNull(dao.getSendingNumber("Ann"));
        assertEquals("Bob", dao.getSendingNumber("Bob"));
    }

    @Test
    public void backLeavesSelectionThenClosesAndAfterANotificationOpensTheMainScreen() {
        store("Ann", "one", 1, 0, 1, null);
        codo_detailsChatitvity activity = open(chatIntent("Ann", 1));
        row(activity, 0).performLongClick();
        // The first back press only leaves selection mode; the second finishes without starting
        // anything.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(View.GONE, visibility(activity, R.id.top_delete));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With the notification extra set to 1, back starts the main screen before finishing.
        codo_detailsChatitvity fromNotification = open(chatIntent("Ann", 1).putExtra("frmNotif", 1));
        fromNotification.onBackPressed();
        assertEquals("com.Alveza.no.last.seen.whatsmessenger.MainActivity",
                shadowOf(fromNotification).getNextStartedActivity().getComponent().getClassName());
        assertTrue(fromNotification.isFinishing());
    }
}
