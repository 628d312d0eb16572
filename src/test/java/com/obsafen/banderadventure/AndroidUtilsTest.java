/*
 * Robolectric tests of Utils with the launcher as context: alarms are offset from a shared
 * calendar and replaced when an id is reused, scheduling errors leave no alarm and throw nothing,
 * the alarm receiver keeps a single notification, the dialog reports only the tapped button, and
 * toasts from other threads wait for the UI looper.
 */
package com.obsafen.banderadventure;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Utils' rules, with the launcher as the context. */
public class AndroidUtilsTest extends LauncherHost {

    private List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) launcher.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    private NotificationManager notifications() {
        return (NotificationManager) launcher.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void alarmsStackOnTheCalendarAndShareAnIdOnlyByReplacing() {
        Calendar calendar = Calendar.getInstance();
        long start = calendar.getTimeInMillis();
        Utils.setNotification(launcher, calendar, 1, "first", 60);
        Utils.setNotification(launcher, calendar, 1, "again", 60);
        // Each call adds its minutes to the same calendar before it schedules: start+60, then
        // start+120, which replaces id 1's alarm with "again", then start-60 for id 2. Two alarms
        // remain, id 2's earlier one at index 0.
        Utils.setNotification(launcher, calendar, 2, "back", -180);
        List<ShadowAlarmManager.ScheduledAlarm> alarms = alarms();
        assertEquals(2, alarms.size());
        ShadowAlarmManager.ScheduledAlarm earlier = alarms.get(0), later = alarms.get(1);
        assertEquals(start - 60 * 60000, earlier.getTriggerAtMs());
        assertEquals(start + 120 * 60000, later.getTriggerAtMs());
        assertEquals("again", shadowOf(later.operation).getSavedIntent().getStringExtra("text"));
    }

    @Test
    public void schedulingFailuresAreOnlyLogged() {
        // Neither a null AlarmManager nor a SecurityException from getSystemService escapes
        // setNotification: both calls return and leave no alarm.
        Utils.setNotification(new ContextWrapper(launcher) {
            @Override
            public Object getSystemService(String name) {
                return null;
            }
        }, Calendar.getInstance(), 1, "none", 1);
        Utils.setNotification(new ContextWrapper(launcher) {
            @Override
            public Object getSystemService(String name) {
                throw new SecurityException();
            }
        }, Calendar.getInstance(), 1, "none", 1);
        assertTrue(alarms().isEmpty());
    }

    @Test
    public void receiverShowsOneNotificationAtATimeAndNoneWithoutExtras() {
        Utils.AlarmReceiver receiver = new Utils.AlarmReceiver();
        // An intent without title and text extras posts nothing. The two intents with extras share
        // one notification slot, so the second replaces the first.
        receiver.onReceive(launcher, new Intent());
        assertEquals(0, shadowOf(notifications()).size());
        receiver.onReceive(launcher, new Intent().putExtra("title", "t").putExtra("text", "one"));
        receiver.onReceive(launcher, new Intent().putExtra("title", "t").putExtra("text", "two"));
        assertEquals(1, shadowOf(notifications()).size());
        assertEquals("two", shadowOf(shadowOf(notifications()).getNotification(0)).getContentText());
    }

    @Test
    public void dialogMessageReportsOnlyTheChosenButton() {
        List<Boolean> skips = new ArrayList<>();
        Utils.dialogMessage(launcher, "Title", "Message", "No", "Yes", skips::add);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Back presses and outside taps cannot dismiss the dialog, so the listener hears only a
        // button, and the negative button reports false.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(List.of(false), skips);
    }

    @Test
    public void toastFromAnotherThreadWaitsForTheUiThread() throws Exception {
        Utils.showToast(launcher, "here");
        assertEquals("here", ShadowToast.getTextOfLatestToast());
        // A toast from a thread other than the UI thread is posted to the main looper, so it is
        // not visible after join and appears only once the looper idles.
        Thread game = new Thread(() -> Utils.showToast(launcher, "there"));
        game.start();
        game.join();
        assertEquals("here", ShadowToast.getTextOfLatestToast());
        idle();
        assertEquals("there", ShadowToast.getTextOfLatestToast());
    }
}
