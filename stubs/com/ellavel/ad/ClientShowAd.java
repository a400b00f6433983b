// Ad stand-in: pop-up and fixed ads. The ad service is not rebuilt, so no ad is ever shown.
package com.ellavel.ad;

import android.app.Activity;

public class ClientShowAd {
	public void showAdPOP_UP(Activity activity, int position, String keyword) {
	}

	public void showAdFIXED_Out(Activity activity, int position, String keyword) {
	}

	/** Asks for a list ad; none is found, so the adapter is left as it is. */
	public void showAdList(AdAdapter adapter) {
	}
}
