/*
 * Handles push-service broadcasts, and only the notification-click action does any work. It parses
 * the custom JSON content into one Listitem tagged "ts" and starts the activity registered for the
 * package's ".push" action with that item in a list.
 */
package com.ellavel.other;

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
		if (intent != null) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		if (intent.getAction().equals("com.baidu.android.pushservice.action.MESSAGE")) {
		}else if (intent.getAction().equals("com.baidu.android.pushservice.action.RECEIVE")) {
		} else if (intent.getAction().equals("com.baidu.android.pushservice.action.notification.CLICK")) {
			// The JSON must have "aid" and "message_main_body". Missing keys or bad JSON throw,
			// the error is logged and no activity starts.
			String content = intent.getExtras().getString("extra_extra_custom_content");
			try {
				Listitem li = new Listitem();
				JSONObject contentJson = new JSONObject(content);
				li.nid = contentJson.getString("aid");
				li.title = contentJson.getString("message_main_body");
				li.sa = "ts";
				Intent pushintent = new Intent(ShareApplication.share.getPackageName()+".push");
				// NEW_TASK is needed because the receiver's context is not an activity.
				pushintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				li.getMark();
				List<Listitem> lis=new ArrayList<Listitem>();
				lis.add(li);
				pushintent.putExtra("items",(Serializable)lis);
				
				context.startActivity(pushintent);
				
			} catch (Exception e) {
				Log.d(TAG, "parse message as json exception " + e);
				e.printStackTrace();
			}
		}
	}
}
