/* Stand-in for Google's Mobile Ads SDK (com.google.android.gms:play-services-ads), which no registry here serves:
 * the banner size. */
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize();
}
