package com.brasano.voyage;

import android.os.AsyncTask;

import com.brasano.voyage.activities.VoyageApplication;
import com.bumptech.glide.request.target.ViewTarget;

import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app as Robolectric starts it for each test. A device starts it in a new process, where Glide has no view tag id
 * yet; here the id of the test before is cleared. Its AsyncTasks run as AsyncTask.execute runs them, counted so that a
 * test can wait for their results.
 */
public class TestVoyageApplication extends VoyageApplication {

    /** The app's AsyncTasks not yet done; a task hands its result to the main looper before it is done. */
    static final AtomicInteger TASKS_RUNNING = new AtomicInteger();

    @Override
    public void onApplicationCreate() {
        try {
            AppTest.clear(ViewTarget.class, "tagId", null);
            AppTest.clear(ViewTarget.class, "isTagUsedAtLeastOnce", false);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            TASKS_RUNNING.incrementAndGet();
            AsyncTask.SERIAL_EXECUTOR.execute(() -> {
                try {
                    task.run();
                } finally {
                    TASKS_RUNNING.decrementAndGet();
                }
            });
        });
        super.onApplicationCreate();
    }
}
