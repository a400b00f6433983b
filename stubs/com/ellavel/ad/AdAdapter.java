// Ad stand-in: a list adapter that can hold an ad row. The ad service is not rebuilt.
package com.ellavel.ad;

import android.view.View;

public interface AdAdapter {
	void setAdview(View v);

	void remove();
}
