package com.iab.omid.library.mintegral.walking.a;

import java.util.HashSet;

import org.json.JSONObject;

/**
 * Task that carries a state JSON, its timestamp and the ids of the ad sessions it is meant for.
 */
public abstract class a extends b {
    protected final HashSet<String> a_5;
    protected final JSONObject b_3;
    protected final double c;

    public a(b.b_2 dataSource, HashSet<String> sessionIds, JSONObject json, double timestamp) {
        super(dataSource);
        this.a_5 = sessionIds;
        this.b_3 = json;
        this.c = timestamp;
    }
}
