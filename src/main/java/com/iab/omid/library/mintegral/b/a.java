/*
 * One eagerly created instance, reached through a(), holds every started session in start order.
 * b() hands out the live list itself, so later starts show up in it and callers can change it.
 */
package com.iab.omid.library.mintegral.b;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The shared registry of started ad sessions. Used on the main thread.
 */
public class a {
    private static final a INSTANCE = new a();
    private final ArrayList<com.iab.omid.library.mintegral.adsession.a> adSessions = new ArrayList<>();

    public static a a() {
        return INSTANCE;
    }

    public Collection<com.iab.omid.library.mintegral.adsession.a> b() {
        return this.adSessions;
    }

    // Called by adsession.a.start().
    public void a(com.iab.omid.library.mintegral.adsession.a adSession) {
        this.adSessions.add(adSession);
    }
}
