/* Stand-in for Google's Mobile Ads SDK (com.google.android.gms:play-services-ads), which no registry here serves:
 * a load succeeds; a show fails if MobileAds.failNextShow is set, else reports shown, then dismissed. */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;

public class InterstitialAd {
    private FullScreenContentCallback callback;

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
        loadCallback.answer(new InterstitialAd());
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        if (MobileAds.failShow(callback)) return;
        MobileAds.shown++;
        // Dismissed right after shown with no impression reported, while the SDK waits for the
        // user.
        MobileAds.post(() -> {
            callback.onAdShowedFullScreenContent();
            callback.onAdDismissedFullScreenContent();
        });
    }
}
