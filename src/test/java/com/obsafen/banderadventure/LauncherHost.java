package com.obsafen.banderadventure;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.google.android.gms.ads.MobileAds;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Starts AndroidLauncher as Android does, under Robolectric, with its ads loaded. */
@RunWith(RobolectricTestRunner.class)
abstract class LauncherHost {
    ActivityController<AndroidLauncher> controller;
    AndroidLauncher launcher;

    @Before
    public void startLauncher() {
        // shown is static, so it outlives a test; it is reset before each launch so counts start
        // at zero.
        MobileAds.shown = 0;
        // Set before the activity is built, so libgdx does not try to load its native libraries
        // under Robolectric.
        GdxNativesLoader.disableNativesLoading = true;
        controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        launcher = controller.get();
        idle();
    }

    /** Runs what is due on the main (UI) looper. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs what was posted to the game thread, which GL would run under a device. */
    void gameThread() {
        // Copied and cleared first, so runnables posted while these run wait for the next call
        // rather than change the list being looped over.
        Array<Runnable> posted = new Array<>(launcher.getRunnables());
        launcher.getRunnables().clear();
        for (Runnable r : posted) r.run();
    }
}
