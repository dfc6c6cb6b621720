/*
 * Receives GCM broadcasts and hands each intent, with its extras, to TCCGcmIntentService while
 * holding a wake lock. The service releases that lock through completeWakefulIntent when its
 * handling ends.
 */
package com.cybero.base;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

public class TCCGcmBroadcastReceiver extends WakefulBroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		ComponentName comp = new ComponentName(context.getPackageName(), TCCGcmIntentService.class.getName());
		// Start the service, keeping the device awake while it is launching.
		Log.i("TCCGcmClient", "starting wakeful service");
		startWakefulService(context, (intent.setComponent(comp)));
		setResultCode(Activity.RESULT_OK);
	}
}
