/*
 * Static Android helpers for the game: scheduling an alarm that later posts a notification,
 * showing a two-button dialog that reports the choice to a Listener, and showing a toast from any
 * thread. setNotification packs a title and text as intent extras aimed at AlarmReceiver. When the
 * alarm fires, onReceive reads those extras back and builds a notification that opens
 * AndroidLauncher when tapped.
 */
package com.obsafen.banderadventure;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.util.Calendar;

public class Utils {
    /**
     * The minutes are added to the caller's Calendar itself, so the passed object moves forward;
     * passing the same Calendar twice accumulates the offsets. For example, 10:00 with minutes 30
     * schedules 10:30. The id is the PendingIntent request code: with FLAG_UPDATE_CURRENT, reusing
     * an id updates the extras of the existing pending intent and replaces its alarm, while
     * distinct ids give separate alarms.
     */
    public static void setNotification(Context context, Calendar calendar, int id, String text, int minutes) {
        calendar.add(Calendar.MINUTE, minutes);
        Intent notificationIntent = new Intent(context, Utils.AlarmReceiver.class);
        notificationIntent.putExtra("title", getStr(context, R.string.app_name));
        notificationIntent.putExtra("text", text);
        // Any exception from the system service or the scheduling call is caught and only logged,
        // so the caller cannot tell whether the alarm was set.
        try {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), PendingIntent.getBroadcast(context, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            }
            Log.v("RECEIVER", "set alarm notification");
        } catch (Exception e) {
            Log.v("RECEIVER", "set alarm notification failed");
        }
    }

    public static String getStr(Context context, int id) {
        return context.getResources().getString(id);
    }

    public interface Listener {
        void skip(boolean skip);
    }

    /**
     * Because setCancelable(false) is used, back presses and outside taps do not dismiss the
     * dialog, so the listener is reached only through the two buttons: true for the positive
     * button and false for the negative one. The listener is dereferenced on either click, so it
     * must not be null.
     */
    public static void dialogMessage(Context context, String title, String message, String nText, String pText, final Utils.Listener listener) {
        new AlertDialog.Builder(context, R.style.GdxTheme).setTitle(title).setMessage(message).setPositiveButton(pText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick (DialogInterface dialog, int which) {
                listener.skip(true);
            }
        }).setNegativeButton(nText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick (DialogInterface dialog, int which) {
                listener.skip(false);
            }
        }).setCancelable(false).show();
    }

    /**
     * A thread without a Looper gets null from myLooper, so this returns false on such threads as
     * well.
     */
    public static boolean mainUI() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Toasts have to be shown on the UI thread, so calls from other threads are posted through
     * runOnUiThread. The application context is used in both branches.
     */
    public static void showToast(final Activity activity, final String text) {
        if (mainUI()) {
            Toast.makeText(activity.getApplicationContext(), text, Toast.LENGTH_LONG).show();
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run () {
                    Toast.makeText(activity.getApplicationContext(), text, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    public static class AlarmReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String title;
            String text;
            Bundle extras = intent.getExtras();
            // When the broadcast carries no extras, nothing is posted at all.
            if (extras != null) {
                title = extras.getString("title");
                text = extras.getString("text");
                Intent notificationIntent = new Intent(context, AndroidLauncher.class);
                PendingIntent piContent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                Notification notification = new Notification.Builder(context)
                        .setContentIntent(piContent)
                        .setContentTitle(title)
                        .setContentText(text)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setLights(Color.YELLOW, 500, 500).
                                setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)).
                                setAutoCancel(true).build();
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                if (notificationManager != null) {
                    // The notification id is always 0, so a new alarm's notification replaces any
                    // earlier one from this receiver that is still shown.
                    notificationManager.notify(0, notification);
                }
            }
        }
    }
}
