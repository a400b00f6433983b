package com.ellavel.baseui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ellavel.entity.Listitem;
import com.ellavel.other.ShareManger;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The reader's base: the current item, the pages' sub-item lists, and the WeChat share of
 * ShareManger, pointed at the current item each time it is used.
 */
public class BaseArticleActivity extends BaseActivity {
	public Listitem mCurrentItem;
	public Map<String, List> o_items = new HashMap<String, List>();
	public ShareManger share;
	public IWXAPI api;
	public int weixin_type = ShareManger.WEIXIN_ONE;
	public String shorturl = "";
	public Handler wxHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			toCurrentItem();
			share.wxHandler.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		share = new ShareManger(this);
		api = share.api;
	}

	private void toCurrentItem() {
		share.setItem(mCurrentItem);
		share.weixin_type = weixin_type;
	}

	public void sendToWeixin() {
		toCurrentItem();
		share.sendToWeixin();
	}
}
