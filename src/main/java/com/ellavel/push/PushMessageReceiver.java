/*
 * Handles Baidu push broadcasts, of which only a notification click does anything. Its custom JSON
 * gives an item id (aid) and a title. These go as a one-item list under "items" to the activity
 * for the package name plus ".push". That activity starts in a new task, with the activities above
 * it cleared. Message and receive broadcasts are ignored.
 */
package com.ellavel.push;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ellavel.app.ShareApplication;
import com.ellavel.entity.Listitem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PushMessageReceiver extends BroadcastReceiver {
	public static final String TAG = PushMessageReceiver.class.getSimpleName();
	AlertDialog.Builder builder;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null)
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP + Intent.FLAG_ACTIVITY_NEW_TASK);
		if (intent.getAction().equals("com.baidu.android.pushservice.action.MESSAGE")) {
			// 收到透传消息
		} else if (intent.getAction().equals("com.baidu.android.pushservice.action.RECEIVE")) {

		} else if (intent.getAction().equals("com.baidu.android.pushservice.action.notification.CLICK")) {
			// If the content is missing, or aid or message_main_body is missing, the JSON calls
			// throw; the catch only logs, and no activity starts.
			String content = intent.getExtras().getString("extra_extra_custom_content");
			try {
				Listitem l = new Listitem();
				JSONObject json = new JSONObject(content);
				l.nid = json.getString("aid");
				l.title = json.getString("message_main_body");
				Intent intent2 = new Intent(ShareApplication.share.getPackageName() + ".push");
				intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP + Intent.FLAG_ACTIVITY_NEW_TASK);
				l.getMark();
				List<Listitem> orderList = new ArrayList<Listitem>();
				orderList.add(l);
				// The list is cast because putExtra has no List overload; it goes as a
				// Serializable ArrayList.
				intent2.putExtra("items", (Serializable) orderList);
				context.startActivity(intent2);
			} catch (Exception e) {
				Log.d(TAG, "parse message as json exception " + e);
				e.printStackTrace();
			}
		}
	}

}
