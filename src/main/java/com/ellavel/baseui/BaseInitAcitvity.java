package com.ellavel.baseui;

import android.app.Activity;

import com.ellavel.loadimage.Utils;

/** A start screen: after its first onResume, initNetPart runs off the main thread, then begin_StartActivity on it. */
public abstract class BaseInitAcitvity extends Activity {
	private boolean started;

	public abstract void initNetPart();

	public abstract void begin_StartActivity();

	@Override
	protected void onResume() {
		super.onResume();
		if (started)
			return;
		started = true;
		new Thread() {
			public void run() {
				initNetPart();
				Utils.h.post(new Runnable() {
					public void run() {
						begin_StartActivity();
					}
				});
			}
		}.start();
	}
}
