/* Stand-in for Google's Mobile Ads SDK (com.google.android.gms:play-services-ads), which no registry here serves:
 * a load succeeds; a show fails if MobileAds.failNextShow is set, else reports shown, the reward earned (unless MobileAds.closeNextVideoEarly is set), then dismissed. */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    private FullScreenContentCallback callback;

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback loadCallback) {
        loadCallback.answer(new RewardedAd());
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity, final OnUserEarnedRewardListener listener) {
        if (MobileAds.failShow(callback)) return;
        MobileAds.shown++;
        final boolean early = MobileAds.closeNextVideoEarly;
        MobileAds.closeNextVideoEarly = false;
        // Reward and dismissal come at once, while the SDK waits for the user.
        MobileAds.post(() -> {
            callback.onAdShowedFullScreenContent();
            if (!early) listener.onUserEarnedReward(new RewardItem() {});
            callback.onAdDismissedFullScreenContent();
        });
    }
}
