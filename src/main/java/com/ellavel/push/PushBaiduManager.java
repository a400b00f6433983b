/*
 * Starts Baidu push with the api_key meta value when the saved p_push_setting flag is on, and
 * stops it otherwise.
 */
package com.ellavel.push;

import android.content.Context;

import com.baidu.android.pushservice.PushManager;
import com.utils.PerfHelper;

public class PushBaiduManager {


	public static void initBaiduPush(Context mContext) {
	
		boolean isPushOn = PerfHelper.getBooleanData("p_push_setting");
		if (isPushOn)
			PushManager.startWork(mContext, 0, PushUtils.getMetaValue(mContext, "api_key"));
		else
			PushManager.stopWork(mContext);
	}
}
