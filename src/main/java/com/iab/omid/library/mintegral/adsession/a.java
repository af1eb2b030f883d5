package com.iab.omid.library.mintegral.adsession;

/**
 * An ad session: an id and the publisher that receives its state. start() puts it in the registry.
 */
public class a {
    private final String a_1;
    private final com.iab.omid.library.mintegral.publisher.a b_1 = new com.iab.omid.library.mintegral.publisher.a();

    public a(String adSessionId) {
        this.a_1 = adSessionId;
    }

    public void start() {
        com.iab.omid.library.mintegral.b.a.a().a(this);
    }

    public String getAdSessionId() {
        return this.a_1;
    }

    public com.iab.omid.library.mintegral.publisher.a getAdSessionStatePublisher() {
        return this.b_1;
    }
}
