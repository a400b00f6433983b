// Stand-in for WeChat's SDK: the WeChat app is the package com.tencent.mm; its version code is
// the API level it supports, and a request reaches it as a broadcast Intent carrying what was sent.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

public class WXAPIFactory {
	public static final String WX_PACKAGE = "com.tencent.mm";
	public static final String ACTION_SEND = WX_PACKAGE + ".SEND";

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			String registered;

			private PackageInfo wx() {
				try {
					return context.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
				} catch (Exception e) {
					return null;
				}
			}

			public boolean registerApp(String id) {
				registered = id;
				return true;
			}

			public boolean isWXAppInstalled() {
				return wx() != null;
			}

			public int getWXAppSupportAPI() {
				PackageInfo p = wx();
				return p == null ? 0 : p.versionCode;
			}

			public boolean sendReq(String transaction, int scene, String title, String url, byte[] thumb) {
				if (wx() == null)
					return false;
				context.sendBroadcast(new Intent(ACTION_SEND).setPackage(WX_PACKAGE).putExtra("appid", registered)
						.putExtra("transaction", transaction).putExtra("scene", scene).putExtra("title", title)
						.putExtra("url", url).putExtra("thumb", thumb));
				return true;
			}
		};
	}
}
