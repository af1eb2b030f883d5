/*
 * Pairs an ad session id with its own state publisher, created once per session. start() appends
 * the session to the shared registry, so starting it twice adds it twice.
 */
package com.iab.omid.library.mintegral.adsession;

/**
 * An ad session: an id and the publisher that receives its state. start() puts it in the registry.
 */
public class a {
    private final String adSessionId;
    private final com.iab.omid.library.mintegral.publisher.a statePublisher = new com.iab.omid.library.mintegral.publisher.a();

    public a(String adSessionId) {
        this.adSessionId = adSessionId;
    }

    public void start() {
        com.iab.omid.library.mintegral.b.a.a().a(this);
    }

    public String getAdSessionId() {
        return this.adSessionId;
    }

    public com.iab.omid.library.mintegral.publisher.a getAdSessionStatePublisher() {
        return this.statePublisher;
    }
}
