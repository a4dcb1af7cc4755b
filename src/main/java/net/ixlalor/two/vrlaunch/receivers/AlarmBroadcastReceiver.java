/*
 * Relays each alarm it receives inside the app as a local broadcast.
 */
package net.ixlalor.two.vrlaunch.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Hands the app's alarms on to its open screens as local broadcasts of the same action.
 */
public class AlarmBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only the action is copied, and the extras and target component are dropped, so in-app
		// receivers match on the action alone.
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(intent.getAction()));
	}
}
