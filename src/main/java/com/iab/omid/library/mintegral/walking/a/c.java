/*
 * Keeps a FIFO of b tasks and lets only one of them run at a time. b(task) enqueues a task and
 * starts it if the queue is idle. Each finished task calls back into a(task), which starts the
 * next one.
 */
package com.iab.omid.library.mintegral.walking.a;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

// Runs the queued tasks one after another on a single-thread executor.
public class c
        implements b.a {
    private final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
    private final ArrayDeque<b> pendingTasks = new ArrayDeque<b>();
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 1L, TimeUnit.SECONDS, workQueue);
    /**
     * Null means idle. startNext sets this to whatever it polled, so an empty deque leaves it
     * null.
     */
    private b currentTask = null;

    private void startNext() {
        b task = this.pendingTasks.poll();
        this.currentTask = task;
        if (task != null) {
            task.a(this.executor);
        }
    }

    @Override
    public void a(b task) {
        this.currentTask = null;
        startNext();
    }

    public void b(b task) {
        // The listener is set before the task is enqueued, so the task's completion callback
        // reaches this queue.
        task.a(this);
        this.pendingTasks.add(task);
        if (this.currentTask == null) {
            startNext();
        }
    }
}
