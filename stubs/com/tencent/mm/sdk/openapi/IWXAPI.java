// Stand-in for WeChat's SDK: the app's handle on the WeChat app installed on the device.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	int getWXAppSupportAPI();

	/** Sends a web page (title, link, thumbnail as JPEG) to a chat (scene 0) or the timeline (1). */
	boolean sendReq(String transaction, int scene, String title, String url, byte[] thumb);
}
