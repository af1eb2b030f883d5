package com.iab.omid.library.mintegral.b;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The shared registry of started ad sessions. Used on the main thread.
 */
public class a {
    private static final a a_1 = new a();
    private final ArrayList<com.iab.omid.library.mintegral.adsession.a> b_1 = new ArrayList<>();

    public static a a() {
        return a_1;
    }

    public Collection<com.iab.omid.library.mintegral.adsession.a> b() {
        return this.b_1;
    }

    // Called by adsession.a.start().
    public void a(com.iab.omid.library.mintegral.adsession.a adSession) {
        this.b_1.add(adSession);
    }
}
