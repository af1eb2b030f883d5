package com.iab.omid.library.mintegral.walking.a;

import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONObject;

public class e extends com.iab.omid.library.mintegral.walking.a.a {
    public e(b.b_2 dataSource, HashSet<String> sessionIds, JSONObject json, double timestamp) {
        super(dataSource, sessionIds, json, timestamp);
    }

    /**
     * Passes the result and this.c to every registered ad session whose id is in a_5. Other
     * sessions are skipped, and a null registry sends nothing.
     */
    private void b(String result) {
        com.iab.omid.library.mintegral.b.a registry = com.iab.omid.library.mintegral.b.a.a();
        if (registry != null) {
            Iterator<com.iab.omid.library.mintegral.adsession.a> iterator = registry.b().iterator();
            while (iterator.hasNext()) {
                com.iab.omid.library.mintegral.adsession.a adSession = iterator.next();
                if (this.a_5.contains(adSession.getAdSessionId()))
                    adSession.getAdSessionStatePublisher().b(result, this.c);
            }
        }
    }

    /**
     * Returns the JSON text without comparing or storing it, so every run publishes.
     */
    protected String a(Object... params) {
        return this.b_3.toString();
    }

    @Override
    protected void a(String result) {
        // Publishes before calling super, so sessions are updated before the queue starts the next
        // task.
        b(result);
        super.a(result);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return a(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        a((String) result);
    }
}
