/* Stand-in for Google's Mobile Ads SDK (com.google.android.gms:play-services-ads), which no registry here serves:
 * initialization completes and every call back comes on the main looper. The static fields are test hooks. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    /** Test hook: the next ad load fails, once. */
    public static boolean failNextLoad;
    /** Test hook: the next rewarded video is closed before its end, so it earns nothing. */
    public static boolean closeNextVideoEarly;
    /** Test hook: the next full-screen show fails, once. */
    public static boolean failNextShow;
    /** Test hook: full-screen ads shown so far. */
    public static int shown;

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        // Completes at once with an empty status, unlike the SDK, which reports the state of each
        // adapter.
        post(() -> listener.onInitializationComplete(new InitializationStatus() {}));
    }

    /** After failNextShow, tells the callback that the show failed, and says so. */
    public static boolean failShow(final FullScreenContentCallback callback) {
        if (!failNextShow) return false;
        failNextShow = false;
        post(() -> callback.onAdFailedToShowFullScreenContent(new AdError(0, "The ad could not be shown.")));
        return true;
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
