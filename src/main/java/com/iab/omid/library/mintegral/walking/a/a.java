/*
 * Abstract base for state-carrying tasks. The data source goes to b's constructor. The id set,
 * JSON and timestamp are kept as given, and the set is held by reference, not copied.
 */
package com.iab.omid.library.mintegral.walking.a;

import java.util.HashSet;

import org.json.JSONObject;

/**
 * Task that carries a state JSON, its timestamp and the ids of the ad sessions it is meant for.
 */
public abstract class a extends b {
    protected final HashSet<String> sessionIds;
    protected final JSONObject stateJson;
    protected final double timestamp;

    public a(b.DataSource dataSource, HashSet<String> sessionIds, JSONObject json, double timestamp) {
        super(dataSource);
        this.sessionIds = sessionIds;
        this.stateJson = json;
        this.timestamp = timestamp;
    }
}
