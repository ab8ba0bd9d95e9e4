package com.Alveza.no.last.seen.whatsmessenger.db;

import android.os.Handler;
import android.os.Looper;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;

import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;

/** For tests of the store's users. */
public final class StoreTestSupport {

    /**
     * The database is a singleton that outlives the application Robolectric gives each test: drop
     * an earlier test's instance, so that getInstance opens this test's database.
     */
    public static void forgetDatabase() throws Exception {
        // The singleton is reached through its private static field named "instance". Renaming
        // that field breaks every test that calls this.
        Field instance = codo_databseDbMain.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The receiver is null because the field is static.
        instance.set(null, null);
    }

    /** Room's LiveData and the store's AsyncTasks run at once on the test thread. */
    public static void runStoreAtOnce() {
        ArchTaskExecutor.getInstance().setDelegate(new TaskExecutor() {
            @Override public void executeOnDiskIO(Runnable runnable) { runnable.run(); }
            @Override public void postToMainThread(Runnable runnable) { runnable.run(); }
            // Reporting the main thread keeps Room's main-thread checks from failing on the test
            // thread.
            @Override public boolean isMainThread() { return true; }
        });
        // AsyncTask work runs inline on the thread that calls execute.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** The store's AsyncTasks and Room's query executor run only when settle() says so. */
    public static void runStoreOn(PausedExecutorService background) {
        ShadowPausedAsyncTask.overrideExecutor(background);
        ArchTaskExecutor.getInstance().setDelegate(new TaskExecutor() {
            @Override public void executeOnDiskIO(Runnable runnable) { background.execute(runnable); }
            // Main-thread posts stay queued until the main looper idles.
            @Override public void postToMainThread(Runnable runnable) { new Handler(Looper.getMainLooper()).post(runnable); }
            @Override public boolean isMainThread() { return Looper.getMainLooper().isCurrentThread(); }
        });
    }

    /** Runs what the store and the main looper have queued, until nothing is left. */
    public static void settle(PausedExecutorService background) {
        // Background work may post to the main looper, and main-looper work may queue more
        // background work. The loop repeats until a pass runs no background task.
        do {
            ShadowLooper.idleMainLooper();
        } while (background.runAll() > 0);
        ShadowLooper.idleMainLooper();
    }
}
