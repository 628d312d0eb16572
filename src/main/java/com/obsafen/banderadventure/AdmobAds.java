/*
 * Loads and shows interstitial and rewarded ads through the Google Mobile Ads SDK for the Android
 * launcher. The constructor starts SDK initialization, and its completion listener caches one ad
 * of each type. cacheAd loads on the UI thread, keeps the ad and sets its loaded flag. It also
 * attaches full-screen callbacks that request a new ad after a dismissal or a failed show, and
 * that report dismissals to the launcher's setCapping. For rewarded ads, showAd stores a Callback
 * and the earned-reward listener sets rewardEarned. The dismissal handler turns that flag into
 * onRewarded or onNotRewarded.
 */
package com.obsafen.banderadventure;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class AdmobAds {

    /**
     * Ad type codes that also serve as indexes into loaded. cacheAd and hasAd throw
     * ArrayIndexOutOfBoundsException for any other value, and showAd treats any non-zero value as
     * REWARD.
     */
    public static final int SPLASH = 0;
    public static final int REWARD = 1;

    /**
     * While false, cacheAd returns at once, so nothing is loaded and hasAd stays false for both
     * types.
     */
    private static boolean ENABLE = true; // set to false to disable ads from app

    /**
     * These ids are requested only while DEBUG is true; otherwise the ids come from the
     * admob_interstitial and admob_reward string resources.
     */
    private static final String interstitialDemo = "ca-app-pub-0000000000000000/0000000000";
    private static final String rewardDemo = "ca-app-pub-0000000000000000/1111111111";

    private static final String appIdDemo = "ca-app-pub-0000000000000000~0000000000";

    /**
     * Static, and the constructor sets it to false, so loads use the resource ids.
     */
    private static boolean DEBUG;

    private InterstitialAd interstitialAd;
    private RewardedAd rewardedVideoAd;
    AndroidLauncher androidLauncher;
    // private state
    private Activity activity;
    /**
     * Readiness per type, indexed by SPLASH and REWARD: true from a successful load until the next
     * cacheAd call for that type clears it.
     */
    private boolean[] loaded = new boolean[] {false, false};
    /**
     * When true, the next rewarded load shows the new ad at once with the launcher's reward
     * callback.
     */
    private boolean showRewardOnLoaded = false;
    /**
     * Set by the earned-reward listener during a showing, then read and cleared by the dismissal
     * handler.
     */
    private boolean rewardEarned = false;

    /**
     * Result of one rewarded showing: when a callback is set, each dismissal or failed show calls
     * exactly one of these.
     */
    public interface Callback {
        public void onRewarded();
        public void onNotRewarded();
    }

    /**
     * Holds the last callback passed to showAd(int, Callback); showAd(int) keeps whatever was set
     * before, and only the rewarded callbacks read it.
     */
    private Callback call;

    /**
     * The launcher is both the Activity used for loading and the target of show and capping calls.
     * Initialization is asynchronous, so both types are cached only when it completes, and hasAd
     * returns false until then.
     */
    AdmobAds(AndroidLauncher launcher) {
        this.activity = launcher;
        this.androidLauncher = launcher;


            DEBUG = false;


        MobileAds.initialize(activity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Log.d("TAG", "onInitializationComplete: ");
                cacheAd(SPLASH);
                cacheAd(REWARD);
            }
        });

    }

    /**
     * Starts a fresh load for one type inside runOnUiThread; the flag is cleared first so hasAd
     * reports false while the request is pending.
     */
    public void cacheAd(final int adType) {
        if (!ENABLE) return;
        loaded[adType] = false;
        activity.runOnUiThread(new Runnable() {

            public void run() {
                if(adType == SPLASH) {


                    AdRequest adRequest = new AdRequest.Builder().build();

                    InterstitialAd.load(activity,
                            DEBUG ? interstitialDemo : activity.getResources().getString(R.string.admob_interstitial),
                            adRequest, new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad( LoadAdError adError) {
                            // Handle the error
                            super.onAdFailedToLoad(adError);
                            log("admob interstitial onAdFailedToLoad : error code " + adType);
                            // A failed load requests again at once, with no delay or attempt
                            // limit, so loading repeats until one succeeds.
                            cacheAd(SPLASH);
                        }


                        public void onAdLoaded( InterstitialAd loadedAd) {
                            super.onAdLoaded(loadedAd);
                            // The callbacks are attached before loaded[SPLASH] is set, so any show
                            // that follows hasAd returning true finds them in place.
                            interstitialAd = loadedAd;
                            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                                @Override
                                public void onAdClicked() {
                                    // Called when a click is recorded for an ad.
                                    super.onAdClicked();
                                }


                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Called when ad is dismissed.
                                    super.onAdDismissedFullScreenContent();
                                    // Reloading right after dismissal keeps an interstitial
                                    // queued; setCapping is then told which type just ran.
                                    cacheAd(SPLASH);
                                    androidLauncher.setCapping(SPLASH);
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    // Called when ad fails to show: it can't be shown again, so a
                                    // fresh one is requested.
                                    super.onAdFailedToShowFullScreenContent(adError);
                                    cacheAd(SPLASH);
                                }

                                @Override
                                public void onAdImpression() {
                                    // Called when an impression is recorded for an ad.
                                    super.onAdImpression();
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Called when ad is shown.
                                    super.onAdShowedFullScreenContent();
                                }
                            });
                            log("admob interstitial onAdLoaded");
                            loaded[SPLASH] = true;
                        }

                    });
                }
                else {


                    AdRequest adRequest = new AdRequest.Builder().build();
                    RewardedAd.load(activity,
                            DEBUG ? rewardDemo : activity.getResources().getString(R.string.admob_reward), adRequest, new RewardedAdLoadCallback() {
                                @Override
                                public void onAdFailedToLoad( LoadAdError adError) {

                                    // Handle the error.
                                    Log.d("TAG", adError.toString());
                                    // The held rewarded ad is dropped and a new load is requested
                                    // at once, with no delay or limit.
                                    rewardedVideoAd = null;
                                    log("admob reward video onRewardedVideoAdFailedToLoad : error code " + adType);
                                    cacheAd(REWARD);
                                }

                                @Override
                                public void onAdLoaded( RewardedAd loadedAd) {
                                    // As with the interstitial, the callbacks are attached before
                                    // loaded[REWARD] is set.
                                    rewardedVideoAd = loadedAd;

                                    rewardedVideoAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                                        @Override
                                        public void onAdClicked() {
                                            // Called when a click is recorded for an ad.
                                            super.onAdClicked();
                                        }


                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            // Called when ad is dismissed.
                                            super.onAdDismissedFullScreenContent();
                                            cacheAd(REWARD);

                                            // rewardEarned is set only by onUserEarnedReward
                                            // during show(). A dismissal before the reward was
                                            // earned reports onNotRewarded instead. Nothing is
                                            // reported when no callback was given.
                                            if (call != null && rewardEarned) call.onRewarded();
                                            else if (call != null) call.onNotRewarded();
                                            // Cleared after reporting, so the next showing starts
                                            // unrewarded.
                                            rewardEarned = false;

                                            androidLauncher.setCapping(REWARD);
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                            // Called when ad fails to show: a fresh one is
                                            // requested and the caller learns nothing was earned.
                                            super.onAdFailedToShowFullScreenContent(adError);
                                            cacheAd(REWARD);
                                            if (call != null) call.onNotRewarded();
                                        }

                                        @Override
                                        public void onAdImpression() {
                                            // Called when an impression is recorded for an ad.
                                            super.onAdImpression();
                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {
                                            // Called when ad is shown.
                                            super.onAdShowedFullScreenContent();
                                        }
                                    });
                                    log("admob onRewardedVideoAdLoaded");
                                    loaded[REWARD] = true;

                                    // Auto-show path: cancelRewardVideoOnLoad is called on the
                                    // launcher, then the new ad is shown with launcher.reward,
                                    // which becomes call.
                                    if(showRewardOnLoaded){
                                        androidLauncher.cancelRewardVideoOnLoad();
                                        showAd(REWARD, androidLauncher.reward);
                                    }
                                }
                            });

                }
            }
        });
    }

    /**
     * Shows the held ad on the UI thread without checking hasAd, so it expects hasAd(adType) to be
     * true.
     */
    public void showAd(final int adType) {
        activity.runOnUiThread(new Runnable() {

            public void run() {

                if(adType == SPLASH){

                    interstitialAd.show(androidLauncher);

                }
                else{

                    // The listener only records the reward; the Callback runs later, from
                    // onAdDismissedFullScreenContent, when the user closes the ad.
                    rewardedVideoAd.show(androidLauncher, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward( RewardItem rewardItem){
                            rewardEarned = true;
                        }
                    });

                }

            }
        });
        
    }

    /**
     * The callback is stored before showing, so the dismissal handler reports to it.
     */
    public void showAd(final int adType, Callback call) {
        this.call = call;
        showAd(adType);
    }

    public boolean hasAd(int adType) {
        return loaded[adType];
    }

    public void log(String s) {
        Log.v("TAG", s);
    }

    /**
     * Lifecycle hooks with empty bodies; nothing here reacts to resume, pause or destroy.
     */
    public void onResume() {}
    public void onPause() {}
    public void onDestroy() {}

    /**
     * Read only when a rewarded load completes, so it never shows an ad that is already loaded.
     */
    public void setShouldShowRewardOnLoaded(boolean show) {
        this.showRewardOnLoaded = show;
    }
}
