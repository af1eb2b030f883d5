// Stand-in for the AnyThink ad service SDK (no network): an ad failure.
package com.anythink.core.api;

public class AdError {
    private final String code;
    private final String desc;

    public AdError(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    // Returns the text instead of printing it; callers append it to their log lines.
    public String printStackTrace() {
        return "AdError{code=" + code + ", desc=" + desc + "}";
    }
}
