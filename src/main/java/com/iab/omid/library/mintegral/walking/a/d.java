package com.iab.omid.library.mintegral.walking.a;

public class d extends b {
    public d(b.b_2 dataSource) {
        super(dataSource);
    }

    /**
     * Hands null to the data source and returns null, so no session receives a result.
     */
    protected String a(Object... params) {
        this.d.a(null);
        return null;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return a(params);
    }
}
