// Stand-in for the AnyThink ad service SDK (no network): what an ad reports about itself.
package com.anythink.core.api;

public class ATAdInfo {
    // the network every stand-in ad reports; SplashActivity shows its own skip countdown for it
    private static final int NETWORK_FIRM_ID = 22;

    private final String unitId;

    public ATAdInfo(String unitId) {
        this.unitId = unitId;
    }

    /**
     * Fixed here; the real SDK reports the serving network.
     */
    public int getNetworkFirmId() {
        return NETWORK_FIRM_ID;
    }

    @Override
    public String toString() {
        return "ATAdInfo{networkFirmId=" + NETWORK_FIRM_ID + ", unitId='" + unitId + "'}";
    }
}
