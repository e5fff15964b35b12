/*
 * Shows a payment web page for one content item and closes itself once payment, or an earlier
 * purchase, is confirmed. onCreate reads product and series values from the intent bundle or from
 * the base-class parameters, then builds the WebView and starts two fetches: the third-party pay
 * URL and a Youku token. Both fetches report to the handler, which loads the page only after both
 * have finished. A Timer polls every 10 s, after a 20 s delay, either the order status (when
 * logged in) or the login status. EventBus events for login changes and pay results tie these
 * paths together, and onDestroy tears down the WebView and the timer.
 */
package cn.braletor.ott.app.user;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.braletor.ott.app.user.hybrid.HybridUrlHandler;
import cn.braletor.ott.app.user.entity.DetailAutherBeanNew;
import cn.braletor.ott.app.user.entity.DetailAutherResultBean;
import cn.braletor.ott.app.user.entity.PayStatus;
import cn.braletor.ott.app.user.entity.UpdateOrderListEvent;
import cn.braletor.ott.app.user.entity.UserLoginStatus;
import cn.braletor.ott.bean.TokenBean;
import cn.braletor.ott.bean.UserBean;
import cn.braletor.ott.bean.YoukuTokenBean;
import cn.braletor.ott.eventBean.PayResultEventBean;
import cn.braletor.ott.jni.HttpRequest;
import cn.braletor.ott.jni.HttpResponseListener;
import cn.braletor.ott.jni.UserHelper;
import cn.braletor.ott.lib.AppManager;
import cn.braletor.ott.lib.BaseUrl;
import cn.braletor.ott.lib.ToastUtils;
import cn.braletor.ott.lib.UmengHelper;
import cn.braletor.ott.lib.base.BaseActivity;
import cn.braletor.ott.lib.base.BaseApplication;
import cn.braletor.ott.lib.utils.Lg;
import cn.braletor.ott.livebean.UserStateEvent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import de.greenrobot.event.EventBus;

import java.net.URLDecoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

public class PayWebActivity extends BaseActivity {
	private WebView webView;
	private int orderPollCount;
	private int loginPollCount;
	private Timer timer;
	private TimerTask orderPollTask;
	private TimerTask loginPollTask;
	private String token;
	private String sdkPayUrl;
	private String seriesType = "1";
	private String seriesId = "0";
	private String productId = "";
	private String buyType = "0";
	private String youkuToken = "";
	private ProgressBar progressBar;
	private boolean refreshQrcode = false;
	
	private DetailAutherBeanNew detailAuthBean = null;
	private boolean youkuTokenReady;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_web);
		
		// Intent extras take priority. Without a "bundle" extra, the inherited parameters are
		// used, and empty ones fall back to "0" (or "1" for seriesType).
		Bundle args = getIntent().getBundleExtra("bundle");
		if (args != null) {
			productId = args.getString("productId","");
			buyType = args.getString("buyType","0");
			seriesId = args.getString("seriesId","0");
			seriesType = args.getString("seriesType","1");
		}else {
			productId = TextUtils.isEmpty(contentIdParam) ? "0" : contentIdParam;
			buyType = TextUtils.isEmpty(p3Param) ? "0" : p3Param;
			seriesId = TextUtils.isEmpty(p2Param) ? "0" : p2Param;
			seriesType = TextUtils.isEmpty(p1Param) ? "1" : p1Param;
		}
		
		if (TextUtils.isEmpty(epgIdParam)) {
			epgIdParam = BaseApplication.hostEpgId;
		}
		
		progressBar = (ProgressBar) findViewById(R.id.loading);
			
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// On devices already flagged as failing in WebKit, no WebView, fetch or poll is started,
		// so the page stays blank.
		if(!BaseApplication.isWebKitErrorDevices) {
			try {
				webView = new WebView(this);
				webView.setLayoutParams(lp);
				webView.setFocusable(false);
				webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				RelativeLayout rl = (RelativeLayout) findViewById(R.id.activity_pay_web);
				rl.addView(webView, 0);
				// 设置初使背景颜色,这是默认时的背景颜色
				webView.setBackgroundColor(0);
				webView.setVerticalScrollBarEnabled(false);
				webView.setHorizontalScrollBarEnabled(false);
				webView.getSettings().setJavaScriptEnabled(true);
				webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
				webView.getSettings().setSupportZoom(true);
				webView.getSettings().setUseWideViewPort(true);
				webView.getSettings().setLoadWithOverviewMode(true);
				webView.setWebViewClient(new WebViewClient() {

					@Override
					public void onPageFinished(WebView view, String url) {
						// Tells the loaded page that it runs inside this WebView by calling its
						// setWebViewFlag function.
						view.loadUrl("javascript:setWebViewFlag()");
						progressBar.setVisibility(View.GONE);
					}
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						Lg.i("PayWebActivity","url:"+url);
						Uri uri = Uri.parse(url);
						String scheme = uri.getScheme();
						if (scheme.equals("js")) {
							if (uri.getAuthority().equals("webview")) {
								if (!TextUtils.isEmpty(uri.getQueryParameter("token"))) {
									token = uri.getQueryParameter("token");
								}
								if (!TextUtils.isEmpty(uri.getQueryParameter("refresh"))) {
									refreshQrcode = true;
								}
							}
							return true;
						}else {
							try {
								Lg.d("UMHybrid", "shouldOverrideUrlLoading url:" + url);
								// Only the decoded copy goes to HybridUrlHandler. Returning false
								// lets the WebView load the original URL itself.
								url = URLDecoder.decode(url, "UTF-8");
								HybridUrlHandler.getInstance(PayWebActivity.this).handleUrl(url, view);
							} catch (Exception e) {
								e.printStackTrace();
							}
							return false;
						}
					}
					
					@Override
					public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
						// The failing page is cleared first, and then the bundled 404 page is
						// shown in its place.
						view.loadUrl("about:blank");
						super.onReceivedError(view, errorCode, description, failingUrl);
						view.loadUrl("file:///android_asset/tv_404.html");
					}
				});

				fetchSdkPayUrl();
				
				fetchYoukuToken();
				
				startPolling();
			} catch (Throwable e) {
				Lg.i("TAG", "throwable:" + e.getMessage());
				// Marks the device so later pay pages skip WebView creation entirely.
				BaseApplication.isWebKitErrorDevices = true;
			}

			UmengHelper.onPayPage(this, lastPageName);
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean flag = false;
		// Only the first OK or Enter key-down after the page asks for a refresh is consumed. The
		// flag is cleared right away, so any further presses reach the page normally.
		if (refreshQrcode && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_DOWN && webView != null) {
			refreshQrcode = false;			
			Lg.i("TAG", "call js javascript:reqQrcode()");	
			webView.loadUrl("javascript:reqQrcode()");
			flag = true;
		}else {
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}

	/**
	 * 开始轮询订单，登录状态
	 */
	private void startPolling() {
		// A new Timer is created on every call, including each login event; the previous one is
		// cancelled first.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		if (BaseApplication.isLogin) {
			orderPollTask = new TimerTask() {
				@Override
				public void run() {
					queryOrderStatus();
					orderPollCount = orderPollCount + 1;
					// With a 20 s delay and a 10 s period, the task runs at about 20 s, 30 s and
					// 40 s, then cancels itself after the third run.
					if (orderPollCount == 3) {
						orderPollTask.cancel();
					}
					Lg.i("TAG", orderPollCount + "");
				}
			};
			timer.schedule(orderPollTask, 20 * 1000, 10 * 1000);
		} else {
			loginPollTask = new TimerTask() {
				@Override
				public void run() {
					queryLoginStatus();
					loginPollCount = loginPollCount + 1;
					if (loginPollCount == 3) {
						loginPollTask.cancel();
					}
					Log.i("TAG", loginPollCount + "");
				}
			};
			timer.schedule(loginPollTask, 20 * 1000, 10 * 1000);
		}
	}

	/**
	 * On logout, the pay URL and the ready flag are cleared and both fetches are repeated, so the
	 * handler rebuilds the page. On login, login polling stops, a detail-auth check runs, and
	 * polling restarts, taking the order branch only if BaseApplication.isLogin is already true.
	 */
	public void onEventMainThread(UserStateEvent event) {
		if (event == null) {
			Lg.e("TAG", " event is null.");
			return;
		}else {
			if (!event.isLogined()) {
				sdkPayUrl = "";
				youkuTokenReady = false;
				fetchSdkPayUrl();
				fetchYoukuToken();
			}else {
				if (loginPollTask != null) {
					loginPollTask.cancel();
				}
				queryDetailAuth();
				startPolling();
			}
		}
	}
	
	/*
	 * 接收订单事件 更新UI
	 */
	public void onEventMainThread(PayResultEventBean event){
		if (event == null || event.getResult() == null) {
			Lg.e("PayActivity", " event is null.");
			return;
		}
		if (AppManager.getAppManager().isTopActivy(this)) {
			if(timer != null){
				timer.cancel();
			}
			//通知订单页面更新UI
			EventBus.getDefault().post(new UpdateOrderListEvent(true));
			// Result "3" comes from queryDetailAuth and means already purchased. An order-status
			// result carries JSON text instead, so it gets the success toast.
			if ("3".equals(event.getResult())) {
				ToastUtils.show_common_style(this, "您已购买过此影片，无需再支付");
			}else {
				ToastUtils.show_common_style(this, "您已支付成功");
			}
			this.finish();
		}
		
	}

	private void queryOrderStatus() {
		if (!TextUtils.isEmpty(token)) {
			String data = "{\"token\":\"" + token + "\"}";
			HttpRequest.getInstance().excute("getUserOrderStatus", new Object[] { BaseApplication.bmsurl, data,
					new HttpResponseListener() {
						@Override
						public void onSuccess(String result) {
							PayStatus payStatus = JSON.parseObject(result, PayStatus.class);
							// Only result code "23000" with non-null data counts as a completed
							// order.
							if ("23000".equals(payStatus.getResultCode()) && payStatus.getData() != null) {
								EventBus.getDefault().post(new PayResultEventBean(JSON.toJSONString(payStatus.getData())));
							}
						}

						@Override
						public void onError(String code) {
							Lg.e("TAG", "getUserOrderStatus onError , " + (code == null ? "" : code));
						}
					} });
		}
	}

	private void queryLoginStatus() {
		HttpRequest.getInstance().excute("getUserLoginStatus", new Object[] { BaseUrl.utermUrl, new HttpResponseListener() {
			@Override
			public void onSuccess(String result) {	
				UserLoginStatus userLoginStatus = JSON.parseObject(result, UserLoginStatus.class);
				if (userLoginStatus.getCode() == 200 && userLoginStatus.getData() != null) {
					UserBean userBean = userLoginStatus.getData();
					// Skips the case where login was already recorded. Posting
					// UserStateEvent(true) also reaches onEventMainThread here, which switches
					// polling over to order status.
					if (userBean != null && !BaseApplication.isLogin) {
						BaseApplication.saveUserInfo(userBean);
						HttpRequest.getInstance().excute("userLoginSet",new Object[]{BaseApplication.userId});
						//获取会员状态
						UserHelper.checkVipStatus();
						// 登录成功后发送登录事件
						EventBus.getDefault().post(new UserStateEvent(true));
						final Activity activity = BaseApplication.getAppManager().currentActivity();
						if(activity!=null){
							UmengHelper.onLoginSuccess(activity);
							// The toast is posted with runOnUiThread and is shown on whichever
							// activity is current, which may not be this one.
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									ToastUtils.show_common_style(activity,
											"您已成功登录CIBN高清影视");
								}
							});									
						}
					}		
				}	
			}

			@Override
			public void onError(String code) {
				Lg.e("getUserLoginStatus onError , " + (code == null ? "" : code));
			}
		} });
	}
	
	private void queryDetailAuth(){
		// The bean is reused across calls and refilled each time from application state.
		if (detailAuthBean == null) {
			detailAuthBean = new DetailAutherBeanNew();
		}
		detailAuthBean.setProjectId(BaseApplication.projId);
		detailAuthBean.setAppId(BaseApplication.appId);
		detailAuthBean.setChannelId(BaseApplication.channelId);
		detailAuthBean.setTermId(BaseApplication.publicTID);
		detailAuthBean.setVersion(BaseApplication.versionName);
		detailAuthBean.setUserId(BaseApplication.userId);
		detailAuthBean.setEpgId(epgIdParam);
		
		detailAuthBean.setContentId(seriesId);
		// Type "1" maps to video, "2" to live and "3" to loop. Any other value leaves the content
		// type as it was on the reused bean.
		if ("1".equals(seriesType)) {
			detailAuthBean.setContentType("video");
		}else if ("3".equals(seriesType)) {
			detailAuthBean.setContentType("loop");
		}else if ("2".equals(seriesType)) {
			detailAuthBean.setContentType("live");
		}
		
		HttpRequest.getInstance().excute("getDetailAuth", new Object[]{BaseApplication.epgUrl +"/detailAuth" ,JSON.toJSONString(detailAuthBean) ,new HttpResponseListener() {
			@Override
			public void onSuccess(String result) {	
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject jsonObject = JSON.parseObject(result);
						String data = null;
						if (jsonObject.containsKey("data")) {
							data = jsonObject.getString("data");
						}
						
						if (data != null) {
							DetailAutherResultBean detailAutherResultBean = JSON.parseObject(data, DetailAutherResultBean.class);
							// Auth code "3", compared ignoring case, is reported as an
							// already-purchased result. Any other code and any error are ignored.
							if (detailAutherResultBean.getAuthCode() != null && detailAutherResultBean.getAuthCode().equalsIgnoreCase("3")) {
								EventBus.getDefault().post(new PayResultEventBean("3"));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onError(String code) {
			}
		} });
	}

	/**
	 * @Description 获取第三方支付页url
	 */
	private void fetchSdkPayUrl() {
		HttpRequest.getInstance().excute("getSdkSetUrl", new Object[] { BaseApplication.payViewUrl, BaseApplication.bmsurl,
				new HttpResponseListener() {

					@Override
					public void onSuccess(String result) {
						try {
							org.json.JSONObject jsonObject = new org.json.JSONObject(result);
							// Built in a local and then set at once, so the main thread never
							// reads a half-built URL.
							String url = jsonObject.getString("sdkPayUrl");
							if (url != null) {
								url = url.replace("/?", "?");
								
								sdkPayUrl = url + "&seriesType=" + seriesType + "&seriesId=" + seriesId + "&productId=" + productId + "&epgId=" + epgIdParam;
								handler.sendEmptyMessage(1001);
								return;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// A parse failure or an error both lead to message 3000, which shows an
						// error toast and closes the activity.
						handler.sendEmptyMessage(3000);
					}

					@Override
					public void onError(String code) {
						Lg.e("getSdkSetUrl onError , " + (code == null ? "" : code));
						handler.sendEmptyMessage(3000);
					}
				} });
	}

	/**
	 * 获取youkutoken
	 */
	private void fetchYoukuToken() {
		HttpRequest.getInstance().excute("getYouKuToken", new Object[] { 1, BaseUrl.utermUrl, new HttpResponseListener() {
			@Override
			public void onSuccess(String result) {
				YoukuTokenBean youkuTokenBean = JSON.parseObject(result, YoukuTokenBean.class);
				// A missing token or a non-"200" code leaves youkuToken at its previous value, ""
				// at first. Even so, the fetch counts as done.
				if (youkuTokenBean != null && "200".equals(youkuTokenBean.getCode())) {
					if (youkuTokenBean.getData() != null) {
						TokenBean tokenBean = youkuTokenBean.getData();
						youkuToken = tokenBean.getAccess_token();
					}
				}
				youkuTokenReady = true;
				handler.sendEmptyMessage(1001);
			}

			@Override
			public void onError(String code) {
				youkuTokenReady = true;
				handler.sendEmptyMessage(1001);
			}
		} });
	}

	/**
	 * Created with no Looper, so it is bound to the thread that builds the activity, and the URL
	 * is assembled and loaded there.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				// Both callbacks send 1001; the first one handled after both are done passes this
				// check and clears youkuTokenReady, so the Youku parameters are appended once per fetch.
				if (!TextUtils.isEmpty(sdkPayUrl) && youkuTokenReady) {
					youkuTokenReady = false;
					sdkPayUrl = sdkPayUrl + "&ykToken=" + youkuToken + "&isYoukuBuy=" + BaseApplication.isYoukuBuy;
					Lg.i("PayActivity", "sdkPayUrl: " + sdkPayUrl);
					if (webView != null) {
						webView.loadUrl(sdkPayUrl);
					}
				}
				break;

			case 3000:
				ToastUtils.show_common_style(PayWebActivity.this,  "数据获取异常");
				// Any failure to get the pay URL ends the payment screen.
				finish();
				break;
			}
			return false;
		}
	});

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			// The page is emptied and detached from its parent before destroy(). The timer is then
			// cancelled so that no polling outlives the activity.
			webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
			webView.clearHistory();
			((ViewGroup) webView.getParent()).removeView(webView);
			webView.destroy();
			webView = null;
		}
		if (timer != null) {
			timer.cancel();
		}
	}
}
