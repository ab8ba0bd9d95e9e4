package com.Alveza.no.last.seen.whatsmessenger.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Files in WhatsApp's media folders, storage permission, and waiting for the screens' coroutines. */
public final class MediaTestSupport {

    /**
     * The two storage permissions, passed back together to onRequestPermissionsResult by the
     * gallery tests, so each result array there holds one entry per element.
     */
    public static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private MediaTestSupport() {
    }

    /**
     * Returns <external storage>/WhatsApp/Media/<name>, e.g. folder("WhatsApp Video"). Calling it
     * twice for one name is harmless, since mkdirs on an existing folder changes nothing.
     */
    public static File folder(String name) throws ReflectiveOperationException {
        // FileProvider keeps the roots it read in a static cache, and each test has its own storage.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        File dir = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/" + name);
        dir.mkdirs();
        return dir;
    }

    /** A file holding its own name, last modified at the given time; the name may start with a sub-folder. */
    public static File file(File dir, String name, long modified) throws IOException {
        File f = new File(dir, name);
        // Creates the sub-folder when the name holds one, e.g. "sub/IMG-1.jpg".
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // The size equals the name's UTF-8 length, e.g. 9 bytes for "VID-1.mp4";
            // assertSharedFile compares SIZE against it.
            out.write(f.getName().getBytes(StandardCharsets.UTF_8));
        }
        // Set after the stream is closed, so the write itself cannot move the time again.
        f.setLastModified(modified);
        return f;
    }

    public static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
    }

    /** Runs the main looper until the condition holds, while the IO dispatcher works on its own threads. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 250 rounds of 20 ms, about five seconds; a condition already true costs no
        // round.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // Checked once more so the last idle round still counts.
        assertTrue("timed out", condition.getAsBoolean());
    }

    public static View row(RecyclerView list, int position) {
        // Holders exist only after layout, so the list is measured and laid out at a fixed
        // 1080x1920 first; a position outside the laid-out rows gives no holder and throws here.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The banner loads a second time, as a refresh does, and still stands once in its container. */
    public static void assertBannerAddedOnce(Activity activity, AdView banner, int container) {
        // Two loads in a row, as a refresh gives, must not add the banner twice.
        banner.getAdListener().onAdLoaded();
        banner.getAdListener().onAdLoaded();
        assertEquals(1, ((ViewGroup) activity.findViewById(container)).getChildCount());
    }

    /** The share chooser the activity started: its stream is the file, served by the FileProvider, of the given type. */
    public static void assertSharedFile(Activity activity, File shared, String type) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(type, send.getType());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.Alveza.no.last.seen.whatsmessenger.fileprovider", stream.getAuthority());
        try (Cursor file = activity.getContentResolver().query(stream, null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals(shared.getName(), file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(shared.length(), file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }
    }
}
