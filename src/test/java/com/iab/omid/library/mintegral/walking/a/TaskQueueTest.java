/*
 * Robolectric tests that push tasks through a c queue and then check the logs, sessions and data
 * source each task left behind. run() is the shared driver: it queues the given tasks followed by
 * a marker, idles the main looper until the marker's end is logged, and fails after five seconds.
 * Rec logs progress, and Src holds one JSONObject in memory. session() and ids() build the
 * sessions and id sets handed to e and f.
 */
package com.iab.omid.library.mintegral.walking.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The registry is shared, so every test uses session ids of its own.
@RunWith(RobolectricTestRunner.class)
public class TaskQueueTest {
    /** Records when it starts (background) and when it finishes (main thread). */
    static class Rec extends b {
        final String name;
        final List<String> log;

        Rec(String name, List<String> log) {
            super(null);
            this.name = name;
            this.log = log;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            log.add("start " + name);
            return null;
        }

        @Override
        protected void a(String result) {
            log.add("end " + name);
            // Calls super so the base completion still runs after the log line.
            super.a(result);
        }
    }

    static class Src implements b.DataSource {
        /**
         * Declared volatile so a value set on another thread is seen by the test thread's later
         * b() reads.
         */
        volatile JSONObject json;

        public void a(JSONObject value) { json = value; }

        public JSONObject b() { return json; }
    }

    /** Queues the tasks and a last marker on one c; returns once the marker has finished. */
    private static void run(b... tasks) throws InterruptedException {
        List<String> done = Collections.synchronizedList(new ArrayList<String>());
        c queue = new c();
        for (b task : tasks) queue.b(task);
        // The marker is queued last on the same c, so its end is logged only after the tasks ahead
        // of it, given the one-at-a-time order the first test asserts.
        queue.b(new Rec("last", done));
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            // Completion callbacks run on the main looper, which the test idles itself between
            // sleeps.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.contains("end last")) return;
            Thread.sleep(10);
        }
        // Fails instead of hanging if the queue stalls.
        fail("tasks did not finish in 5 s");
    }

    private static com.iab.omid.library.mintegral.adsession.a session(String id) {
        com.iab.omid.library.mintegral.adsession.a s = new com.iab.omid.library.mintegral.adsession.a(id);
        s.start();
        return s;
    }

    private static HashSet<String> ids(String... ids) { return new HashSet<>(Arrays.asList(ids)); }

    @Test
    public void queueRunsTasksOneAfterAnother() throws Exception {
        List<String> log = Collections.synchronizedList(new ArrayList<String>());
        run(new Rec("1", log), new Rec("2", log), new Rec("3", log));
        // The exact interleaving rules out overlap: "start 2" must come after "end 1".
        assertEquals(Arrays.asList("start 1", "end 1", "start 2", "end 2", "start 3", "end 3"), log);
    }

    @Test
    public void ePublishesToItsSessionsOnEveryRun() throws Exception {
        com.iab.omid.library.mintegral.adsession.a in1 = session("e-in1"), in2 = session("e-in2"), out = session("e-out");
        Src src = new Src();
        JSONObject state = new JSONObject("{\"v\":1}");
        // The last argument is the timestamp. A second run with 2 checks that every run
        // republishes, not just the first.
        run(new e(src, ids("e-in1", "e-in2"), state, 1));
        assertEquals(state.toString(), in1.getAdSessionStatePublisher().getState());
        run(new e(src, ids("e-in1", "e-in2"), state, 2));
        // A delta of 0 demands an exact timestamp match.
        assertEquals(2, in1.getAdSessionStatePublisher().getTimestamp(), 0);
        assertEquals(state.toString(), in2.getAdSessionStatePublisher().getState());
        assertEquals(2, in2.getAdSessionStatePublisher().getTimestamp(), 0);
        // The session outside the id set must stay untouched, and e must not write the data
        // source.
        assertNull(out.getAdSessionStatePublisher().getState());
        assertNull(src.b());
    }

    @Test
    public void fPublishesAChangedStateOnceAndStoresIt() throws Exception {
        com.iab.omid.library.mintegral.adsession.a in = session("f-in"), out = session("f-out");
        Src src = new Src();
        JSONObject state = new JSONObject("{\"v\":[1,{\"w\":\"x\"}]}");
        run(new f(src, ids("f-in"), state, 1));
        assertEquals(state.toString(), in.getAdSessionStatePublisher().getState());
        assertSame(state, src.b());
        assertNull(out.getAdSessionStatePublisher().getState());
        // A distinct JSONObject with equal content and a newer timestamp. The test expects it to
        // count as unchanged, so timestamp 1 and the stored original instance both remain.
        run(new f(src, ids("f-in"), new JSONObject(state.toString()), 2));
        assertEquals(1, in.getAdSessionStatePublisher().getTimestamp(), 0);
        assertSame(state, src.b());
    }

    @Test
    public void dClearsTheDataSource() throws Exception {
        Src src = new Src();
        src.a(new JSONObject("{\"v\":1}"));
        run(new d(src));
        assertNull(src.b());
    }
}
