/*
 * Robolectric tests of AdmobAds on the launcher from LauncherHost: a failed load is requested
 * again until an ad is ready, each show reports only its own reward outcome, a video with no
 * callback still reloads and starts the interstitial cap, and an ad that fails to show is
 * replaced.
 */
package com.obsafen.banderadventure;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.ads.MobileAds;

import org.junit.Test;
import org.mockito.InOrder;

/** AdmobAds' rules, on the launcher's AdmobAds. */
public class AndroidAdsTest extends LauncherHost {

    @Test
    public void failedLoadRequestsAgainUntilAnAdLoads() {
        for (int type : new int[] {AdmobAds.SPLASH, AdmobAds.REWARD}) {
            MobileAds.failNextLoad = true;
            launcher.ads.cacheAd(type);
            assertFalse(launcher.ads.hasAd(type)); // not ready while the load is out
            idle();
            assertTrue(launcher.ads.hasAd(type));
        }
    }

    @Test
    public void rewardIsEarnedOnlyByTheShowThatEarnedIt() {
        AdmobAds.Callback call = mock(AdmobAds.Callback.class);
        launcher.ads.showAd(AdmobAds.REWARD, call);
        idle();
        MobileAds.closeNextVideoEarly = true;
        // The second show gets the same mock, so the ordered check proves the first reward is not
        // reported again and the early close gives onNotRewarded.
        launcher.ads.showAd(AdmobAds.REWARD, call);
        idle();
        InOrder order = inOrder(call);
        order.verify(call).onRewarded();
        order.verify(call).onNotRewarded();
    }

    @Test
    public void videoWithoutCallbackReportsNothingButReloadsAndCapsInterstitials() {
        launcher.ads.showAd(AdmobAds.REWARD);
        idle();
        assertEquals(0, launcher.getRunnables().size);
        assertTrue(launcher.hasReward());
        // With shown at 1 after the video and this call, the cap set when the video was dismissed
        // held the interstitial back.
        launcher.showInterstitial();
        assertEquals(1, MobileAds.shown);
    }

    @Test
    public void anAdThatFailsToShowIsReplacedAndAVideoReportsNothingEarned() {
        AdmobAds.Callback call = mock(AdmobAds.Callback.class);
        for (int type : new int[] {AdmobAds.SPLASH, AdmobAds.REWARD}) {
            MobileAds.failNextShow = true;
            launcher.ads.showAd(type, call);
            shadowOf(Looper.getMainLooper()).runOneTask(); // the failure
            assertFalse(launcher.ads.hasAd(type)); // a fresh ad is on its way
            idle();
            assertTrue(launcher.ads.hasAd(type));
        }
        // Neither failed show counts as shown, and only the video's failure reaches the callback,
        // once, as onNotRewarded.
        assertEquals(0, MobileAds.shown);
        verify(call).onNotRewarded();
        verifyNoMoreInteractions(call);
    }
}
