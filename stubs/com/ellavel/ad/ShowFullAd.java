// Ad stand-in: the full-screen splash ad. The ad service is not rebuilt, so no ad is ever found.
package com.ellavel.ad;

import android.os.AsyncTask;
import android.widget.TextView;

public class ShowFullAd extends AsyncTask<Void, Void, Boolean> {
	public boolean hasFullAd = false;
	public boolean isclick = false;

	public ShowFullAd(TextView view) {
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return hasFullAd;
	}
}
