/* Stand-in for Google's Mobile Ads SDK (com.google.android.gms:play-services-ads), which no registry here serves:
 * a load succeeds unless MobileAds.failNextLoad is set. */
package com.google.android.gms.ads;

public abstract class AdLoadCallback<T> {
    public void onAdLoaded(T ad) {}

    public void onAdFailedToLoad(LoadAdError error) {}

    public final void answer(final T ad) {
        final boolean fail = MobileAds.failNextLoad;
        MobileAds.failNextLoad = false;
        MobileAds.post(() -> {
            if (fail) onAdFailedToLoad(new LoadAdError(3, "No fill."));
            else onAdLoaded(ad);
        });
    }
}
