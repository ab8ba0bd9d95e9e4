package com.Alveza.no.last.seen.whatsmessenger.db;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;

import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;

/** For tests of the store's users. */
public final class StoreTestSupport {

    /**
     * The database is a singleton that outlives the application Robolectric gives each test: drop
     * an earlier test's instance, so that getInstance opens this test's database.
     */
    public static void forgetDatabase() throws Exception {
        Field instance = codo_databseDbMain.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Room's LiveData and the store's AsyncTasks run at once on the test thread. */
    public static void runStoreAtOnce() {
        ArchTaskExecutor.getInstance().setDelegate(new TaskExecutor() {
            @Override public void executeOnDiskIO(Runnable runnable) { runnable.run(); }
            @Override public void postToMainThread(Runnable runnable) { runnable.run(); }
            @Override public boolean isMainThread() { return true; }
        });
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }
}
