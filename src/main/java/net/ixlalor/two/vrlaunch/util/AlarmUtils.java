/*
 * Schedules a one-time broadcast to a receiver class through the system AlarmManager.
 */
package net.ixlalor.two.vrlaunch.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmUtils {

	/**
	 * Sends the action to the receiver at the given wall-clock time. An alarm set earlier for the
	 * same receiver and action is replaced.
	 */
	public static void setAlarm(Context context, Class<? extends BroadcastReceiver> receiver, String action,
			long triggerAtMillis) {
		Intent intent = new Intent(context, receiver).setAction(action);
		// A PendingIntent is matched on the intent's component and action and on request code 0. A
		// later call for the same receiver and action therefore gets the same PendingIntent,
		// updated, and set replaces its earlier alarm.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP reads the time as wall-clock currentTimeMillis and wakes a sleeping device.
		alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
	}
}
