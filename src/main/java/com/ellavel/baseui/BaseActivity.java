/*
 * Gives every screen built on it a receiver, registered in onCreate and removed in onDestroy, that
 * finishes the screen on the ACTIVITY_FINSH broadcast, so one broadcast closes every open screen.
 * things is an empty click target for subclasses to override.
 */
package com.ellavel.baseui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/** A screen that the layouts' onClick="things" reaches and that the exit broadcast finishes. */
public class BaseActivity extends FragmentActivity {
	public static final String ACTIVITY_FINSH = "com.ellavel.qqtzrd.ACTIVITY_FINSH";

	private final BroadcastReceiver finisher = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// RECEIVER_NOT_EXPORTED accepts the broadcast only from this app.
		registerReceiver(finisher, new IntentFilter(ACTIVITY_FINSH), Context.RECEIVER_NOT_EXPORTED);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(finisher);
		super.onDestroy();
	}

	public void things(View v) {
	}
}
