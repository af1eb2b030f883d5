/*
 * Three sessions are started so they join the shared registry. Four tasks that share one Store are
 * then queued on a single c. The test thread cannot see when those tasks finish, so it pumps the
 * main looper until the Store records a null write or five seconds pass. It then prints each
 * session's publisher state and timestamp, and the Store's last JSON.
 */
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.iab.omid.library.mintegral.adsession.a;
import com.iab.omid.library.mintegral.walking.a.b;
import com.iab.omid.library.mintegral.walking.a.c;
import com.iab.omid.library.mintegral.walking.a.d;
import com.iab.omid.library.mintegral.walking.a.e;
import com.iab.omid.library.mintegral.walking.a.f;

import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Queues e, f, f and d on one c with its own data source; prints what each session received.
// Runs under Robolectric (the tasks are AsyncTasks).
@RunWith(RobolectricTestRunner.class)
public final class PublishExample {
    /**
     * Data source handed to every task. a(value) keeps the last value and sets cleared only when
     * that value is null; a later non-null write resets the flag. b() returns the last value,
     * which is null before any write.
     */
    static class Store implements b.DataSource {
        /**
         * Both fields are volatile so the polling loop sees writes made from another thread.
         */
        volatile JSONObject json;
        volatile boolean cleared;

        public void a(JSONObject value) {
            json = value;
            cleared = value == null;
        }

        public JSONObject b() { return json; }
    }

    @Test
    public void run() throws Exception {
        a[] sessions = {new a("s1"), new a("s2"), new a("s3")};
        for (a session : sessions) session.start();
        Store store = new Store();
        c queue = new c();
        queue.b(new e(store, ids("s1", "s2"), new JSONObject("{\"view\":\"shown\"}"), 1));
        queue.b(new f(store, ids("s2", "s3"), new JSONObject("{\"view\":\"hidden\"}"), 2));
        // Same state as the data source holds now: published to nobody.
        queue.b(new f(store, ids("s1", "s2", "s3"), new JSONObject("{\"view\":\"hidden\"}"), 3));
        queue.b(new d(store));
        long end = System.currentTimeMillis() + 5000;
        while (!store.cleared && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle(); // d's finish
        for (a session : sessions) {
            com.iab.omid.library.mintegral.publisher.a publisher = session.getAdSessionStatePublisher();
            System.out.println(session.getAdSessionId() + " received " + publisher.getState() + " at " + publisher.getTimestamp());
        }
        System.out.println("data source after d: " + store.b());
    }

    private static HashSet<String> ids(String... ids) { return new HashSet<>(Arrays.asList(ids)); }
}
