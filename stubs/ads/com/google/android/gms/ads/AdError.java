/* Stand-in for Google's Mobile Ads SDK (com.google.android.gms:play-services-ads), which no registry here serves:
 * an error's code and message. */
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "AdError " + code + ": " + message;
    }
}
