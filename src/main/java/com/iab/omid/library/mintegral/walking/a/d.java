/*
 * A task whose background step calls the data source's a with null and returns null, so afterwards
 * only the listener is notified.
 */
package com.iab.omid.library.mintegral.walking.a;

public class d extends b {
    public d(b.DataSource dataSource) {
        super(dataSource);
    }

    protected String a(Object... params) {
        this.dataSource.a(null);
        return null;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return a(params);
    }
}
