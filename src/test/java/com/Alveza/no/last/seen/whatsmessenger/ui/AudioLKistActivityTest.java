/*
 * Robolectric tests for the voice-note list activity. @Before builds a folder with two .opus files
 * in separate subfolders and one text file; start grants storage, launches the activity, and polls
 * until the list has an adapter, since loading finishes asynchronously. Tests then drive rows
 * directly: playback goes through ShadowMediaPlayer with registered media info or a load
 * exception, and delete, rename and share go through a dialog or the row's popup menu. After a
 * delete or rename they wait for a different adapter instance, because the list is rebuilt with a
 * new one.
 */
package com.Alveza.no.last.seen.whatsmessenger.ui;

import static com.Alveza.no.last.seen.whatsmessenger.ui.MediaTestSupport.STORAGE;
import static com.Alveza.no.last.seen.whatsmessenger.ui.MediaTestSupport.assertBannerAddedOnce;
import static com.Alveza.no.last.seen.whatsmessenger.ui.MediaTestSupport.assertSharedFile;
import static com.Alveza.no.last.seen.whatsmessenger.ui.MediaTestSupport.await;
import static com.Alveza.no.last.seen.whatsmessenger.ui.MediaTestSupport.file;
import static com.Alveza.no.last.seen.whatsmessenger.ui.MediaTestSupport.folder;
import static com.Alveza.no.last.seen.whatsmessenger.ui.MediaTestSupport.grantStorage;
import static com.Alveza.no.last.seen.whatsmessenger.ui.MediaTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.Alveza.no.last.seen.whatsmessenger.R;
import com.Alveza.no.last.seen.whatsmessenger.ResourceIds;

import java.io.File;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AudioLKistActivityTest {

    /**
     * Root of the prepared voice-note folder; older and newest are kept so tests can delete the
     * files or check their paths.
     */
    private File notes;
    private File older;
    private File newest;

    @Before
    public void voiceNotes() throws Exception {
        notes = folder("WhatsApp Voice Notes");
        older = file(notes, "201901/PTT-old.opus", 1_000_000L);
        // The file with the larger numeric argument, 3_000_000 against 1_000_000, is the one
        // expected at the top of the list.
        newest = file(notes, "201902/PTT-new.opus", 3_000_000L);
        // The text file has the largest value of all yet must not appear, so the list keeps only
        // the voice notes.
        file(notes, "201902/readme.txt", 5_000_000L);
    }

    private codo_AudioLKistActivity start() throws InterruptedException {
        // Granted before the activity is built, so its permission check passes during startup.
        grantStorage();
        codo_AudioLKistActivity activity = Robolectric.buildActivity(codo_AudioLKistActivity.class).setup().get();
        RecyclerView list = list(activity);
        // Loading finishes off the main flow, so the helper polls until an adapter has been set.
        await(() -> list.getAdapter() != null);
        return activity;
    }

    private static RecyclerView list(codo_AudioLKistActivity activity) {
        return activity.findViewById(R.id.recyc_audio);
    }

    /**
     * Expected names such as "PTT-new" lack the ".opus" ending, so rows show the file name without
     * its extension; trim drops surrounding whitespace.
     */
    private static String name(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.file_name_text)).getText().toString().trim();
    }

    /** Waits until the list has been rebuilt with a new adapter. */
    private static void awaitReload(RecyclerView list, RecyclerView.Adapter<?> before) throws InterruptedException {
        // Comparing against the previous adapter keeps the old list from satisfying the wait
        // before the reload.
        await(() -> list.getAdapter() != null && list.getAdapter() != before);
    }

    private static void menu(RecyclerView list, int position, int item) {
        row(list, position).findViewById(R.id.frameMenu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        ShadowPopupMenu shadow = Shadow.extract(popup);
        // Calls the popup's item listener through its shadow with the chosen item, so no menu has
        // to be shown and clicked.
        shadow.getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    @Test
    public void listsEveryVoiceNoteNewestFirst() throws Exception {
        RecyclerView list = list(start());

        // Two items, not three: the text file in the newer subfolder is left out.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("PTT-new", name(list, 0));
        assertEquals("PTT-old", name(list, 1));
    }

    @Test
    public void noVoiceNotesShowsTheNoFileText() throws Exception {
        // With both voice notes deleted only the text file remains, so the list is empty and the
        // no-file text shows.
        newest.delete();
        older.delete();
        codo_AudioLKistActivity activity = start();

        assertEquals(0, list(activity).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_no_file).getVisibility());
    }

    @Test
    public void aDeniedPermissionShowsTheToast() {
        // No grantStorage here, so the activity asks for permission with request code 20.
        // Answering with two denials shows the toast.
        codo_AudioLKistActivity activity = Robolectric.buildActivity(codo_AudioLKistActivity.class).setup().get();
        assertEquals(20, shadowOf(activity).getLastRequestedPermission().requestCode);

        activity.onRequestPermissionsResult(20, STORAGE,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("Permissions Not Granted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playThenPause() throws Exception {
        // Registers a 60 000 ms duration for the newest file so the shadow player can prepare it.
        // The first tap switches to the pause icon and shows the animation; idling lets the
        // prepared callback run.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(newest.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(60_000, 0));
        RecyclerView list = list(start());
        View row = row(list, 0);
        ImageView icon = row.findViewById(R.id.iv_play);

        row.findViewById(R.id.frameMenuPlay).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(R.drawable.pa, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, row.findViewById(R.id.animation_view).getVisibility());

        // A second tap on the same row pauses: play icon back, animation INVISIBLE rather than
        // GONE.
        row.findViewById(R.id.frameMenuPlay).performClick();
        assertEquals(R.drawable.play_audio, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.animation_view).getVisibility());
    }

    @Test
    public void aNoteThatCannotBeLoadedStaysIdleOnEveryTap() throws Exception {
        // Loading this file's data source throws, so every tap leaves the play icon in place.
        ShadowMediaPlayer.addException(DataSource.toDataSource(newest.getAbsolutePath()), new IOException("unreadable"));
        View row = row(list(start()), 0);
        ImageView icon = row.findViewById(R.id.iv_play);

        for (int tap = 0; tap < 2; tap++) {
            row.findViewById(R.id.frameMenuPlay).performClick();
            assertEquals(R.drawable.play_audio, shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void aRefreshedBannerIsAddedOnce() throws Exception {
        codo_AudioLKistActivity activity = start();
        assertBannerAddedOnce(activity, activity.getBannerAd(), R.id.ll_adview_audio);
    }

    @Test
    public void deleteAsksFirstThenRemovesTheFileAndReloads() throws Exception {
        RecyclerView list = list(start());
        RecyclerView.Adapter<?> before = list.getAdapter();

        // The file still exists while the dialog is open. Only the positive button removes it,
        // after which the list reloads with just the older note.
        row(list, 0).findViewById(R.id.frameMenuDelete).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(newest.exists());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(newest.exists());
        awaitReload(list, before);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("PTT-old", name(list, 0));
    }

    @Test
    public void renameAddsOpusAndTheListShowsTheNewName() throws Exception {
        RecyclerView list = list(start());
        RecyclerView.Adapter<?> before = list.getAdapter();

        menu(list, 0, R.id.Rename);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(ResourceIds.et_name)).setText("granny");
        dialog.findViewById(ResourceIds.btn_ok).performClick();

        assertFalse(newest.exists());
        assertTrue(new File(newest.getParentFile(), "granny.opus").exists());
        awaitReload(list, before);
        assertEquals("granny", name(list, 0));
    }

    @Test
    public void shareOffersTheRecordingItself() throws Exception {
        codo_AudioLKistActivity activity = start();

        menu(list(activity), 0, R.id.Share);
        assertSharedFile(activity, newest, "audio/*");
    }
}
