/*
 * Holds only the latest state and timestamp. a and b store them the same way, and each call
 * overwrites the last. Before any call, getState gives null and getTimestamp gives 0.
 */
package com.iab.omid.library.mintegral.publisher;

/**
 * Receives an ad session's state JSON text and timestamp and keeps the last one for its owner.
 */
public class a {
    private String state;
    private double timestamp;

    // Called by walking.a.f with a changed state.
    public void a(String state, double timestamp) {
        this.state = state;
        this.timestamp = timestamp;
    }

    // Called by walking.a.e on every run.
    public void b(String state, double timestamp) {
        this.state = state;
        this.timestamp = timestamp;
    }

    public String getState() {
        return this.state;
    }

    public double getTimestamp() {
        return this.timestamp;
    }
}
