package com.iab.omid.library.mintegral.publisher;

/**
 * Receives an ad session's state JSON text and timestamp and keeps the last one for its owner.
 */
public class a {
    private String a_1;
    private double b_1;

    // Called by walking.a.f with a changed state.
    public void a(String state, double timestamp) {
        this.a_1 = state;
        this.b_1 = timestamp;
    }

    // Called by walking.a.e on every run.
    public void b(String state, double timestamp) {
        this.a_1 = state;
        this.b_1 = timestamp;
    }

    public String getState() {
        return this.a_1;
    }

    public double getTimestamp() {
        return this.b_1;
    }
}
