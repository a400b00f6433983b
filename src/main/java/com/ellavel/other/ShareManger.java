/*
 * Shares a list item to WeChat, either to one chat or to the moments timeline, and can also hand
 * text and a cached picture to a mail app. showShareDialog loads the item's saved short link and
 * picture path from the readitem table, then shows a dialog at the bottom of the screen. A button
 * press sets weixin_type and calls sendToWeixin. Without a short link, sendToWeixin asks for one
 * with wxHandler as the callback, and that handler calls sendToWeixin again. With one, a
 * background thread loads and shrinks the picture and posts it to wxHandler, which sends the
 * request, so item, shorturl, picurl and weixin_type are shared by all these steps.
 */
package com.ellavel.other;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.ellavel.dao.DBHelper;
import com.ellavel.dao.Urls;
import com.ellavel.datasource.WeiboShareDao;
import com.ellavel.entity.Listitem;
import com.ellavel.loadimage.Utils;
import com.ellavel.wb.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.utils.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 微信分享处理类
 * 
 */
public class ShareManger{
	//微信分享到朋友圈 两个标志位
	public static final int WEIXIN_ONE = 0;
	public static final int WEIXIN_QUAN = 1;
	/**
	 * The target passed to sendReq; each dialog button sets it just before calling sendToWeixin.
	 */
	public int weixin_type = WEIXIN_ONE;
	/**
	 * Compared with api.getWXAppSupportAPI(); a lower value means the installed WeChat cannot post
	 * to the timeline.
	 */
	public static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
    public IWXAPI api;
	/**
	 * what == 0: the short link could not be had, a failure toast. what == 1: the short link
	 * (obj) arrived, so the share goes on. Else: the picture (obj) that sendToWeixin prepared goes
	 * to WeChat with the item's title and short link.
	 */
	public Handler wxHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Utils.showToast("资源获取失败");
				return;
			}
			if (msg.what == 1) {
				shorturl = (String) msg.obj;
				sendToWeixin();
				return;
			}
			byte[] thumb = null;
			if (msg.obj != null) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				((Bitmap) msg.obj).compress(Bitmap.CompressFormat.JPEG, 100, baos);
				thumb = baos.toByteArray();
			}
			// The transaction id is "webpage" followed by the millisecond clock; with no picture,
			// thumb stays null and the share goes without a thumbnail.
			api.sendReq(buildTransaction("webpage"), weixin_type, item.title, shorturl, thumb);
		}
	};
	Dialog dialog;
	DBHelper db = DBHelper.getDBHelper();
	FragmentActivity ctx;
	Listitem item;
	String shorturl;
	String picurl;
	/**
	 * 注册微信分享的信息
	 * 
	 * @param ctx
	 */
	public ShareManger(FragmentActivity ctx) {
		this.ctx = ctx;
		// 注册到微信appid
		String apiid = ctx.getResources().getString(R.string.wx_app_id);
		// The app id comes from resources; registerApp must run before any sendReq on this api.
		api = WXAPIFactory.createWXAPI(ctx, apiid,false);
		api.registerApp(apiid);
	
        WindowManager windowManager =(WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        // Only width is read later, to make the share dialog as wide as the screen.
        width = dm.widthPixels;
        height =dm.heightPixels;
	}

	//getShareDialog需要 弹出框的宽度和高度
	int width ;
	int height;

	/**
	 * 点击分享按钮之后 先从数据库读取短链接和分享图片地址 然后弹出分享选择框
	 * 
	 * @param li
	 */
	public void showShareDialog(Listitem li) {
		// Runs before the dialog opens so picurl is set before either share button can start
		// sendToWeixin.
		setItem(li);
		getShareDialog();
	}

	/**
	 * Points the share at an item, with the short link and picture that readitem keeps for it;
	 * nothing of the item before stays.
	 */
	public void setItem(Listitem li) {
		item = li;
		shorturl = null;
		picurl = null;
		// If readitem has no row for the item, both values stay null, and sendToWeixin then
		// fetches the short link.
		getShortUrl();
	}

	/**
	 * 微信分享 选择框
	 */
	private void getShareDialog() {
		dialog = new Dialog(ctx);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(ctx).inflate(com.ellavel.qqtzrd.R.layout.sharedialoglayout, null);
		Button friends = (Button) view.findViewById(com.ellavel.qqtzrd.R.id.sharedialoglayout_friends);
		Button friend = (Button) view.findViewById(com.ellavel.qqtzrd.R.id.sharedialoglayout_friend);
		Button cancel = (Button) view.findViewById(com.ellavel.qqtzrd.R.id.ssharedialoglayout_cancel);
		
		View.OnClickListener l = new View.OnClickListener() {
			public void onClick(View v) {
				switch (v.getId()) {

				case com.ellavel.qqtzrd.R.id.sharedialoglayout_friend:
					// The single-chat button sends without the install and version checks that the
					// timeline button makes.
					weixin_type = WEIXIN_ONE;
					sendToWeixin();
					dialog.dismiss();
					dialog.cancel();
					break;
				case com.ellavel.qqtzrd.R.id.sharedialoglayout_friends:
					if (!api.isWXAppInstalled()) {
		            	Utils.showToast("尚未安装“微信”，无法使用此功能。");
		            	// The failure toasts break before dismiss, so the dialog stays open for
		            	// another choice.
		            	break;
		            }
					weixin_type = WEIXIN_QUAN;
					// 微信版本过低时不支持分享到朋友圈
					int wxSdkVersion = api.getWXAppSupportAPI(); 
					if(wxSdkVersion<TIMELINE_SUPPORTED_VERSION) {
						Utils.showToast(ctx.getResources().getString(R.string.fail_to_weixin_quan));
						break;
					}
					sendToWeixin();
					dialog.dismiss();
					dialog.cancel();
					break;
				case com.ellavel.qqtzrd.R.id.ssharedialoglayout_cancel:
					dialog.dismiss();
					dialog.cancel();
					break;
				}
			}
		};
		friends.setOnClickListener(l);
		friend.setOnClickListener(l);
		cancel.setOnClickListener(l);
		dialog.setContentView(view);
		Window w = dialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.gravity = Gravity.BOTTOM;
		lp.width = width;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		w.setAttributes(lp);
		dialog.show();
	}

	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	private void getShortUrl() {
		// Single quotes in n_mark are doubled so the mark stays one SQL literal; the two selects
		// below pass it as a bound argument instead.
		if (db.counts("readitem", "n_mark='" + String.valueOf(item.n_mark).replace("'", "''") + "'") > 0) {
			String where = item.n_mark;
			shorturl = db.select("readitem", "shorturl", "n_mark=?", new String[] { where });
			picurl = db.select("readitem", "share_image", "n_mark=?", new String[] { where });
			System.out.println("shorturl:" + shorturl + "--picurl:"+picurl);
		}
	}

	/**
	 * 准备分享图片（超过32k时压缩），然后交给wxHandler处理; without a short link, it is fetched first
	 */
	public void sendToWeixin() {
		if (shorturl == null || "".equals(shorturl)) {
			// Nothing is sent here; the handler stores the link on what 1 and calls this method
			// again.
			WeiboShareDao.weibo_get_shortid(item.nid, wxHandler);
			return;
		}
		// File and network reads run off the main thread; wxHandler takes the finished bitmap back
		// to the thread it was created on.
		new Thread() {

			@Override
			public void run() {
				String url = "";
				Bitmap bmp = null;
				// A stored text "null" counts as no picture, and so does an empty one.
				if (picurl != null && !"".equals(picurl) && !"null".equals(picurl)) {
					// A path without a scheme is relative to Urls.main.
					if (!picurl.startsWith("http")) {
						url = Urls.main + picurl;
					} else {
						url = picurl;
					}
				}
				Message msg = new Message();
				// Any value other than 0 and 1 selects the send branch of wxHandler.
				msg.what = 1001;
				if (!"".equals(url)) {
				
					String pa = FileUtils.converPathToName(url);
					// A picture already cached under image/ on the card is used instead of
					// downloading it again.
					if (FileUtils.isFileExist("image/" + pa)) {
						//取出缓存文件
						try {
							bmp = BitmapFactory.decodeFile(FileUtils.sdPath + "image/" + pa);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						//服务器取图
						Drawable d;
						try (InputStream in = new URL(url).openStream()) {
							d = Drawable.createFromStream(in, "image.png");
							if (d != null) {
								// The stream is closed by the try block, whether or not decoding
								// succeeds.
								bmp = ((BitmapDrawable) d).getBitmap();
							}
						} catch (MalformedURLException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// If neither cache nor download gave a bitmap, compress throws, the catch
					// swallows it, and a null picture is posted.
					try {
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
						byte[] by = baos.toByteArray();
						// Integer division happens before the double conversion, so only 33792
						// bytes or more count as over 32.
						double mid = by.length / 1024;
						if (mid > 32) {
							//大于32k
							double i = mid / 32;
							// Each side is divided by the square root of the ratio so the area
							// drops by the ratio: 128 KB gives i = 4, and the sides are halved.
							double b1 = bmp.getWidth() / Math.sqrt(i);
							double b2 = bmp.getHeight() / Math.sqrt(i);
							bmp = zoomImage(bmp, b1, b2);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// With no picture path, the launcher icon is sent as the thumbnail.
					bmp = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_launcher);
				}
				msg.obj = bmp;
				wxHandler.sendMessage(msg);
				
			}
		}.start();
	}

	/**
	 * 调用邮件客户端
	 * 
	 * @param info
	 *            文字
	 * @param picurl
	 *            图片路径
	 * @param title
	 *            邮件主题
	 */
	public void shareEmail(String info, String picurl, String title) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_TEXT, info);
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		// The attachment type follows the file name; without a cached file, the mail carries only
		// text.
		if (picurl != null) {
			File file = new File(FileUtils.sdPath + "image/" + FileUtils.converPathToName(picurl));
			if (file.exists()) {
				intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
				if (file.getName().endsWith(".gz")) {
					intent.setType("application/x-gzip");
				} else if (file.getName().endsWith(".txt")) {
					intent.setType("text/plain");
				} else {
					intent.setType("application/octet-stream");
				}
			} else {
				intent.setType("plain/text");
			}
		} else {
			intent.setType("plain/text");
		}
		try {
			ctx.startActivity(intent);
		} catch (Exception e) {
			// Reached when no activity accepts ACTION_SEND, which is the case when no mail client
			// is installed.
			Utils.showToast("请安装邮件客户端");
		}
	}

	// 图片缩放
	public static Bitmap zoomImage(Bitmap bgimage, float newWidth, float newHeight) {
		float width = bgimage.getWidth();
		float height = bgimage.getHeight();
		int x = 0;
		int y = 0;
		// Crops to a centred square with the shorter side: 400 by 300 gives x = 50 and a 300 by
		// 300 square.
		float wh = width;
		if (width > height) {
			wh = height;
			x = (int) ((width-height)/2);
		}else {
			wh = width;
			y = (int) ((height-width)/2);
		}
		Bitmap bit = Bitmap.createBitmap(bgimage, x, y, (int)(wh), (int)(wh), null,true);

		Bitmap bitmap = Bitmap.createScaledBitmap(bit, (int)newWidth, (int)newHeight, true);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] by = baos.toByteArray();
		double mid = by.length / 1024;
		if (mid > 32) {
			// The extra 1 shrinks harder than the first pass; b1 and b2 are doubles, so this goes
			// to the other overload, which scales without cropping.
			double i = mid / 32 + 1;
			double b1 = bitmap.getWidth() / Math.sqrt(i);
			double b2 = bitmap.getHeight() / Math.sqrt(i);
			bitmap = zoomImage(bitmap, b1, b2);
		}
		return bitmap;
	}

	// 图片缩放
	public static Bitmap zoomImage(Bitmap bgimage, double newWidth, double newHeight) {
		float width = bgimage.getWidth();
		float height = bgimage.getHeight();
		Matrix matrix = new Matrix();
		// Separate x and y factors, so the aspect can change: 800 by 600 to 400 by 300 gives 0.5
		// for both.
		float sx = (float) newWidth / width;
		float sy = (float) newHeight / height;
		matrix.postScale(sx, sy);
		Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0,(int) width, (int)height, matrix, true);
		return bitmap;
	}
}
