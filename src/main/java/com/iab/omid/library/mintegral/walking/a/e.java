/*
 * A task that sends its state JSON to selected ad sessions. The background step turns stateJson
 * into a string. After completion, a(String) publishes that string through each matching session's
 * state publisher b method and then notifies the listener.
 */
package com.iab.omid.library.mintegral.walking.a;

import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONObject;

public class e extends com.iab.omid.library.mintegral.walking.a.a {
    public e(b.DataSource dataSource, HashSet<String> sessionIds, JSONObject json, double timestamp) {
        super(dataSource, sessionIds, json, timestamp);
    }

    /**
     * Passes the result and the timestamp to every registered ad session whose id is in sessionIds. Other
     * sessions are skipped, and a null registry sends nothing.
     */
    private void publish(String result) {
        com.iab.omid.library.mintegral.b.a registry = com.iab.omid.library.mintegral.b.a.a();
        if (registry != null) {
            Iterator<com.iab.omid.library.mintegral.adsession.a> iterator = registry.b().iterator();
            while (iterator.hasNext()) {
                com.iab.omid.library.mintegral.adsession.a adSession = iterator.next();
                if (this.sessionIds.contains(adSession.getAdSessionId()))
                    adSession.getAdSessionStatePublisher().b(result, this.timestamp);
            }
        }
    }

    /**
     * Runs on the worker thread through doInBackground; it reads only stateJson and does not touch
     * the data source.
     */
    protected String a(Object... params) {
        return this.stateJson.toString();
    }

    @Override
    protected void a(String result) {
        // Publishing comes before super.a, so the sessions get this result before a listener such
        // as c starts another task.
        publish(result);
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
