/*
 * A task like e, except that it first checks stateJson against the data source's b() with d.b.b.
 * When that check returns true, nothing is published. Otherwise the data source is handed
 * stateJson through a, and the string form goes to matching sessions through the state publisher's
 * a method before the listener is notified.
 */
package com.iab.omid.library.mintegral.walking.a;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONObject;

public class f extends com.iab.omid.library.mintegral.walking.a.a {
    public f(b.DataSource dataSource, HashSet<String> sessionIds, JSONObject json, double timestamp) {
        super(dataSource, sessionIds, json, timestamp);
    }

    /**
     * Walks the sessions the same way as e does, but calls the publisher's a instead of b.
     */
    private void publish(String result) {
        com.iab.omid.library.mintegral.b.a registry = com.iab.omid.library.mintegral.b.a.a();
        if (registry != null) {
            Iterator<com.iab.omid.library.mintegral.adsession.a> iterator = registry.b().iterator();
            while (iterator.hasNext()) {
                com.iab.omid.library.mintegral.adsession.a adSession = iterator.next();
                if (this.sessionIds.contains(adSession.getAdSessionId()))
                    adSession.getAdSessionStatePublisher().a(result, this.timestamp);
            }
        }
    }

    protected String a(Object... params) {
        if (com.iab.omid.library.mintegral.d.b.b(this.stateJson, this.dataSource.b())) {
            return null;
        }
        this.dataSource.a(this.stateJson);
        return this.stateJson.toString();
    }

    @Override
    protected void a(String result) {
        // The null returned on the check path counts as empty, so nothing is published, yet
        // super.a still notifies the listener so that a queue like c moves on.
        if (!TextUtils.isEmpty(result))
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
