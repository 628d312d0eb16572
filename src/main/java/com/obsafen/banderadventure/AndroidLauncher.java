package com.obsafen.banderadventure;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.obsafen.banderadventure.interfaces.Communicator;
import com.obsafen.banderadventure.utils.Dialog;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * The Android start: runs Main and answers its Communicator calls, which come on the game thread.
 */
public class AndroidLauncher extends AndroidApplication implements Communicator {

    /** Time after an interstitial or a rewarded video before the next interstitial may show. */
    static final long CAP_MILLIS = 60000;
    /**
     * STORE opens the store app and is used only for rating; WEB is a browser link, so it goes
     * into shared texts that any app may open.
     */
    private static final String STORE = "market://details?id=", WEB = "https://play.google.com/store/apps/details?id=";
    /**
     * One reminder text per day, so the length of this array sets how many days onStop schedules.
     */
    private static final int[] REMINDERS = {R.string.s1, R.string.s2, R.string.s3, R.string.s4, R.string.s5, R.string.s6, R.string.s7};

    Main main;
    AdmobAds ads;
    AdView banner;
    /**
     * This is an elapsedRealtime deadline, so changes to the wall clock do not move it. It starts
     * at 0, so the first interstitial is never capped.
     */
    private long capEnd;

    /** Reports the outcome of a rewarded video to the game on its own thread. */
    final AdmobAds.Callback reward = new AdmobAds.Callback() {
        @Override
        public void onRewarded() {
            // The first argument of postReward is true only when no reward was earned.
            Gdx.app.postRunnable(() -> main.postReward(false, false));
        }

        @Override
        public void onNotRewarded() {
            Gdx.app.postRunnable(() -> main.postReward(true, false));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The field is set before libGDX starts Main, so the Communicator calls and ad callbacks
        // can reach it.
        initialize(main = new Main(this), new AndroidApplicationConfiguration());
        banner = new AdView(this);
        banner.setAdSize(AdSize.BANNER);
        banner.setAdUnitId(getString(R.string.admob_id));
        // The banner stays hidden until the game asks for it through showBannerAd.
        banner.setVisibility(View.GONE);
        addContentView(banner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        // Loading starts at once, so the banner is usually ready before it is first shown.
        banner.loadAd(new AdRequest.Builder().build());
        ads = new AdmobAds(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the game schedules one reminder a day for the next seven days.
        if (main.menu == null || !main.menu.notifOn) return;
        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i < REMINDERS.length; i++)
            Utils.setNotification(this, calendar, i, getString(REMINDERS[i]), 24 * 60);
    }

    /** Called by AdmobAds when a full-screen ad has been dismissed: interstitials wait for the cap again. */
    void setCapping(int adType) {
        // Every full-screen ad restarts the same cap, whatever its type.
        capEnd = SystemClock.elapsedRealtime() + CAP_MILLIS;
    }

    /** Called by AdmobAds when the video the "Searching for movie" dialog waits for has loaded and shows. */
    void cancelRewardVideoOnLoad() {
        // The flag is cleared first, so the next reload does not show yet another video.
        ads.setShouldShowRewardOnLoaded(false);
        Gdx.app.postRunnable(() -> {
            // The wait dialog's confirm means "cancel", so it is dropped before the dialog closes.
            main.showDialog("Wait", "Searching for movie ...", null, Dialog.ABORT);
            main.hideDialog();
            main.rewardFound(true);
        });
    }

    @Override
    public String getPackage() {
        return getPackageName();
    }

    @Override
    public void showBannerAd(final boolean show) {
        // View changes must run on the UI thread, but Communicator calls arrive on the game
        // thread.
        runOnUiThread(() -> banner.setVisibility(show ? View.VISIBLE : View.GONE));
    }

    @Override
    public void showInterstitial() {
        // When no ad is loaded or the cap is still running, the call does nothing; it does not
        // queue the ad for later.
        if (ads.hasAd(AdmobAds.SPLASH) && SystemClock.elapsedRealtime() >= capEnd) ads.showAd(AdmobAds.SPLASH);
    }

    @Override
    public void showRewardVideo(boolean show) {
        ads.showAd(AdmobAds.REWARD, reward);
    }

    @Override
    public void showRewardVideoOnLoad(boolean show, boolean showControlMessage) {
        ads.setShouldShowRewardOnLoaded(show);
    }

    @Override
    public boolean hasReward() {
        return ads.hasAd(AdmobAds.REWARD);
    }

    @Override
    public void showPrivacyDialog() {
        Gdx.app.postRunnable(() -> main.showDialog("Privacy", "We use your data to show you ads. Do you agree?",
                new Dialog.DialogListener() {
                    @Override
                    public void confirm() {
                        main.setDisclaimer(true);
                    }
                }, Dialog.PRIVACY));
    }

    /** True on the first open of a new day; Select stores currentTime() as "lastOpen" after the gift. */
    @Override
    public boolean dailyCoins() {
        // Both values are day counts. For example, a lastOpen of 19000 with today at 19001 gives
        // true, and the same day gives false. A clock moved back never gives a gift.
        return currentTime() > main.menu.getLastOpen();
    }

    /** Today as a day count in local time. */
    @Override
    public int currentTime() {
        long now = System.currentTimeMillis();
        // The local offset, daylight saving included, is added before dividing, so the day turns
        // at local midnight. For example, 23:00 UTC in a UTC+2 zone already counts as the next
        // day.
        return (int) TimeUnit.MILLISECONDS.toDays(now + TimeZone.getDefault().getOffset(now));
    }

    @Override
    public void share(String text) {
        send("I reached level " + text + " in " + getString(R.string.app_name) + "! " + WEB + getPackageName());
    }

    @Override
    public void share() {
        send("Play " + getString(R.string.app_name) + ": " + WEB + getPackageName());
    }

    private void send(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        // The chooser lets the player pick which app sends the text.
        startActivity(Intent.createChooser(intent, getString(R.string.app_name)));
    }

    @Override
    public void openRateURL() {
        openAdURL(STORE + getPackageName());
    }

    @Override
    public void openAdURL(String URL) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(URL)));
        } catch (ActivityNotFoundException e) {
            Utils.showToast(this, "No app can open " + URL);
        }
    }

    @Override
    public void exitapp() {
        exit();
    }
}
