/* Stand-in for Google's Mobile Ads SDK (com.google.android.gms:play-services-ads), which no registry here serves:
 * the status handed to the initialization listener. */
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {}
