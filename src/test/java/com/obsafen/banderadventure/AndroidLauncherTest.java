/*
 * Robolectric tests of AndroidLauncher's Communicator answers: onCreate hands Main to libGDX and
 * loads both ad kinds, links start intents or fall back to a toast, the banner toggles,
 * interstitials respect the cap, rewards are reported, a privacy confirm sets the disclaimer, the
 * daily gift is given, and reminders are set on leaving. Tests that reach Main swap in a mock
 * first. Calls posted for the game thread run only at gameThread(), so a test can check both
 * before and after.
 */
package com.obsafen.banderadventure;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.android.gms.ads.MobileAds;
import com.obsafen.banderadventure.screens.Select;
import com.obsafen.banderadventure.utils.Dialog;

import org.junit.Test;
import org.mockito.ArgumentCaptor;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

public class AndroidLauncherTest extends LauncherHost {

    /** Stands in for the Main that Main.create would fill, which needs GL. */
    private Main mockMain() {
        // Reward and dialog callbacks post to this mock; menu needs its own mock because
        // dailyCoins and onStop read it directly.
        launcher.main = mock(Main.class);
        launcher.main.menu = mock(Select.class);
        return launcher.main;
    }

    private Intent nextStarted() {
        return shadowOf(launcher).getNextStartedActivity();
    }

    @Test
    public void startHandsMainToLibgdxAndLoadsAds() {
        assertSame(launcher.main, launcher.getApplicationListener());
        assertSame(launcher, launcher.main.communicator);
        assertTrue(launcher.ads.hasAd(AdmobAds.SPLASH));
        assertTrue(launcher.hasReward());
    }

    @Test
    public void shareRateAndAdUrlStartTheirIntents() {
        launcher.share("7");
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("level 7"));
        launcher.share();
        assertEquals(Intent.ACTION_SEND, nextStarted().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
        launcher.openRateURL();
        // The rate link is the store scheme plus the package name, which is
        // com.obsafen.banderadventure under this test.
        assertEquals("market://details?id=com.obsafen.banderadventure", nextStarted().getDataString());
        launcher.openAdURL("market://details?id=other.game");
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("market://details?id=other.game", view.getDataString());
        shadowOf(launcher.getApplication()).checkActivities(true); // no store app on this device
        // With nothing to resolve the view intent, openAdURL catches ActivityNotFoundException and
        // shows the toast instead of failing.
        launcher.openAdURL("market://details?id=other.game");
        assertEquals("No app can open market://details?id=other.game", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bannerShowsAndHides() {
        launcher.showBannerAd(true);
        assertEquals(View.VISIBLE, launcher.banner.getVisibility());
        launcher.showBannerAd(false);
        assertEquals(View.GONE, launcher.banner.getVisibility());
    }

    @Test
    public void interstitialShowsThenWaitsForTheCap() {
        launcher.showInterstitial();
        idle();
        launcher.showInterstitial();
        idle();
        assertEquals(1, MobileAds.shown);
        // Idling the looper for CAP_MILLIS moves elapsedRealtime on by the cap, so the >= check in
        // showInterstitial lets the next show through.
        shadowOf(launcher.getMainLooper()).idleFor(Duration.ofMillis(AndroidLauncher.CAP_MILLIS));
        launcher.showInterstitial();
        assertEquals(2, MobileAds.shown);
    }

    @Test
    public void watchedVideoRewardsOnTheGameThread() {
        Main main = mockMain();
        launcher.showRewardVideo(true);
        idle();
        // The video's reward callback has only posted postReward, so nothing reaches Main until
        // the game thread runs.
        verify(main, never()).postReward(anyBoolean(), anyBoolean());
        gameThread();
        verify(main).postReward(false, false);
    }

    @Test
    public void videoClosedEarlyReportsFailure() {
        Main main = mockMain();
        MobileAds.closeNextVideoEarly = true;
        launcher.showRewardVideo(true);
        idle();
        gameThread();
        // An early close goes through onNotRewarded, which posts postReward with true as its first
        // argument.
        verify(main).postReward(true, false);
    }

    @Test
    public void videoArrivingWhileTheGameWaitsIsShownAndRewarded() {
        Main main = mockMain();
        launcher.ads.showAd(AdmobAds.REWARD); // the loaded video goes before any reward was asked for
        shadowOf(launcher.getMainLooper()).runOneTask(); // watched: the next video is loading
        assertFalse(launcher.hasReward());
        launcher.showRewardVideoOnLoad(true, true); // what Main.serchReward asks
        idle();
        gameThread();
        // When the reloaded video arrives, cancelRewardVideoOnLoad clears the wait flag and posts
        // the dialog close and rewardFound(true), and watching that video posts the reward.
        verify(main).hideDialog();
        verify(main).rewardFound(true);
        verify(main).postReward(false, false);
        assertEquals(2, MobileAds.shown); // the wait ended: no further video followed the reload
    }

    @Test
    public void acceptedPrivacySetsTheDisclaimer() {
        Main main = mockMain();
        launcher.showPrivacyDialog();
        gameThread();
        ArgumentCaptor<Dialog.DialogListener> listener = ArgumentCaptor.forClass(Dialog.DialogListener.class);
        // The captured listener is the one showPrivacyDialog built, so calling its confirm tests
        // the launcher's own answer to an accepted dialog.
        verify(main).showDialog(anyString(), anyString(), listener.capture(), eq(Dialog.PRIVACY));
        listener.getValue().confirm();
        verify(main).setDisclaimer(true);
    }

    @Test
    public void dailyGiftOnceADay() {
        Select menu = mockMain().menu;
        // The unstubbed mock returns 0 for getLastOpen, and today's day count is greater, so the
        // first call gives the gift. An equal day count means the gift was already given today;
        // one day less gives it again.
        assertTrue(launcher.dailyCoins());
        when(menu.getLastOpen()).thenReturn(launcher.currentTime());
        assertFalse(launcher.dailyCoins());
        when(menu.getLastOpen()).thenReturn(launcher.currentTime() - 1);
        assertTrue(launcher.dailyCoins());
    }

    private List<ShadowAlarmManager.ScheduledAlarm> alarmsWhenLeft(boolean notifOn) {
        mockMain().menu.notifOn = notifOn;
        // Pausing and then stopping the activity runs onStop, which reads notifOn from the mocked
        // menu before it schedules anything.
        controller.pause().stop();
        return shadowOf((AlarmManager) launcher.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    @Test
    public void leavingSchedulesSevenDailyRemindersThatOpenTheLauncher() throws Exception {
        List<ShadowAlarmManager.ScheduledAlarm> alarms = alarmsWhenLeft(true);
        assertEquals(7, alarms.size());
        // Firing the first alarm's pending intent and idling delivers it to the receiver, which
        // posts the s1 text as a notification whose tap intent opens AndroidLauncher.
        alarms.get(0).operation.send();
        idle();
        NotificationManager notifications = (NotificationManager) launcher.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(notifications).getNotification(0);
        assertEquals(launcher.getString(R.string.s1), shadowOf(shown).getContentText());
        assertEquals(AndroidLauncher.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void leavingWithNotificationsOffSchedulesNone() {
        assertTrue(alarmsWhenLeft(false).isEmpty());
    }
}
