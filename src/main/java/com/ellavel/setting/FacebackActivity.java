/*
 * Feedback screen. On a background thread, the send button puts the trimmed text, URL-encoded as
 * UTF-8, into a query parameter of the app API request. It then thanks the user and closes the
 * screen on the main thread. The back button closes the screen with a slide animation.
 */
package com.ellavel.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ellavel.baseui.BaseActivity;
import com.ellavel.dao.JsonDao;
import com.ellavel.dao.Urls;
import com.ellavel.loadimage.Utils;
import com.ellavel.qqtzrd.R;

import java.net.URLEncoder;

/** Sends what the user writes to the server. */
public class FacebackActivity extends BaseActivity {
	EditText faceback_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_faceback);
		faceback_text = (EditText) findViewById(R.id.faceback_text);
	}

	@Override
	public void things(View v) {
		switch (v.getId()) {
		case R.id.statesmen_setting_back:
			finish();
			overridePendingTransition(R.anim.xwbl_close_enter, R.anim.xwbl_close_exit);
			break;
		case R.id.faceback_send:
			final String text = faceback_text.getText().toString().trim();
			// Blank or whitespace-only input shows a prompt, and nothing is sent.
			if (text.length() == 0) {
				Utils.showToast("请输入反馈内容");
				break;
			}
			new Thread() {
				public void run() {
					try {
						JsonDao.getInfo(Urls.app_api + "?action=feedback&text=" + URLEncoder.encode(text, "UTF-8"));
						Utils.showToast("感谢您的反馈");
						Utils.h.post(new Runnable() {
							public void run() {
								finish();
							}
						});
					} catch (Exception e) {
						// Any failure of the encoding or the request leaves the screen open and
						// shows the network error.
						Utils.showToast(R.string.network_error);
					}
				}
			}.start();
			break;
		}
	}
}
