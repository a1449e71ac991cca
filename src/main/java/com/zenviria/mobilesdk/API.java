/*
 * Serves as the single entry point a game calls into: it sets up the SDK, routes login, logout,
 * account switching and binding, payment, event reporting, ads and VIP pages to the active
 * channel, and forwards activity lifecycle and result callbacks. hhInitSDK must run first. It
 * stores app info, registers the game's callback and always ends in waitGaidInitSDK, which starts
 * server init. Most flows pick a channel in a fixed order: the third-party SDK first, then
 * VN-check or Funtap mode, then the store name held in TwBaseInfo.gAppStore. Static fields such as
 * CTRL_TYPE and GETORDER_STATU carry state from the call that starts a flow to twOnActivityResult
 * or the next pay attempt.
 */
package com.zenviria.mobilesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.WindowManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.bumptech.glide.Glide;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.zenviria.mobilesdk.activity.HhWebActivity;
import com.zenviria.mobilesdk.activity.LoginGooglePlay;
import com.zenviria.mobilesdk.base.HhAppInfo;
import com.zenviria.mobilesdk.billing.GoogleBillingUtil;
import com.zenviria.mobilesdk.billing.GooglePlay;
import com.zenviria.mobilesdk.billing.GoogleProductsListener;
import com.zenviria.mobilesdk.custom.CustProgressDialog;
import com.zenviria.mobilesdk.custom.HhDeleteAccountDialog;
import com.zenviria.mobilesdk.floatView.RealNameFloatView;
import com.zenviria.mobilesdk.floatView.TwFloatView;
import com.zenviria.mobilesdk.funtap.FuntapApiControl;
import com.zenviria.mobilesdk.funtap.FuntapListener;
import com.zenviria.mobilesdk.haiwai.AdvertisingIdClientUtil;
import com.zenviria.mobilesdk.haiwai.AppsFlyerUtil;
import com.zenviria.mobilesdk.haiwai.FaceBookRequestDialog;
import com.zenviria.mobilesdk.haiwai.FaceBookShareUtil;
import com.zenviria.mobilesdk.haiwai.FaceBookUtil;
import com.zenviria.mobilesdk.haiwai.FirebaseUtil;
import com.zenviria.mobilesdk.haiwai.FuntapUtill;
import com.zenviria.mobilesdk.haiwai.GooglePlayUtil;
import com.zenviria.mobilesdk.haiwai.GoogleReviewControl;
import com.zenviria.mobilesdk.haiwai.HhCallBack;
import com.zenviria.mobilesdk.haiwai.MyGaidListener;
import com.zenviria.mobilesdk.hhads.HhAdListener;
import com.zenviria.mobilesdk.hhads.HhAdmobCheckUtil;
import com.zenviria.mobilesdk.hhads.HhAdmobUtil;
import com.zenviria.mobilesdk.hhlistener.HhNotificationListener;
import com.zenviria.mobilesdk.hhlistener.HhVipFormSubmitListener;
import com.zenviria.mobilesdk.huawei.HuaweiApiControl;
import com.zenviria.mobilesdk.huawei.IapApiCallback;
import com.zenviria.mobilesdk.huawei.OaidCallback;
import com.zenviria.mobilesdk.liuhai.NotchTools;
import com.zenviria.mobilesdk.liuhai.core.NotchProperty;
import com.zenviria.mobilesdk.liuhai.core.OnNotchCallBack;
import com.zenviria.mobilesdk.log.Log;
import com.zenviria.mobilesdk.net.model.HhFireBaseData;
import com.zenviria.mobilesdk.net.model.HhPayParams;
import com.zenviria.mobilesdk.net.model.HhUserData;
import com.zenviria.mobilesdk.net.model.InitData;
import com.zenviria.mobilesdk.net.service.BaseService;
import com.zenviria.mobilesdk.net.status.TwBaseInfo;
import com.zenviria.mobilesdk.net.status.TwUserInfo;
import com.zenviria.mobilesdk.net.utilss.MD5;
import com.zenviria.mobilesdk.onestore.OnestoreApiControl;
import com.zenviria.mobilesdk.orderSyn.Budan;
import com.zenviria.mobilesdk.statistics.util.ToastUtils;
import com.zenviria.mobilesdk.statistics.util.Util;
import com.zenviria.mobilesdk.thirdsdk.ThirdSdkApi;
import com.zenviria.mobilesdk.titok.TtokControl;
import com.zenviria.mobilesdk.titok.TtokeCheckUtil;
import com.zenviria.mobilesdk.utils.ImageUtils;
import com.zenviria.mobilesdk.utils.IsFastClickUtils;
import com.zenviria.mobilesdk.utils.SDKPayCode;
import com.zenviria.mobilesdk.utils.TwSPUtils;
import com.zenviria.mobilesdk.utils.UtilCom;
import com.zenviria.mobilesdk.vncheck.VnCheckApiControl;
import com.huawei.hms.iap.entity.ProductInfoResult;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class API {
	/**
	 * getSdkSubject returns this very field, so every HH_AUTO_SUBJECT.equals(getSdkSubject())
	 * check below compares the field with itself.
	 */
	public static String HH_AUTO_SUBJECT = "HH_AUTO_SUBJECT";
	public static String HH_SUBJECT = "HH_SUBJECT";
	private static API instance = null;
	/**
	 * Orientation codes a game passes to twSetScreenOrientation, which hands them on to
	 * HhControlCenter unchanged.
	 */
	public static final int SCREEN_ORIENTATION_LANDSCAPE = 1;
	public static final int SCREEN_ORIENTATION_PORTRAIT = 0;
	public static final int SCREEN_ORIENTATION_AUTO = 2;
	/**
	 * Values stored in CTRL_TYPE to record which flow launched an external activity, so
	 * twOnActivityResult can route the result. CTRL_PAY makes that method skip all of its own
	 * routing.
	 */
	public static final int CTRL_PAY = 1;
	public static final int CTRL_LOGIN = 2;
	public static final int CTRL_HUAWEI_PAY = 3;
	public static final int CTRL_FACEBOOK_GAMEREQUEST = 30;
	public static final int CTRL_FACEBOOK = 10;
	public static final int CTRL_GOOGLELOGIN = 11;
	public static final int CTRL_HUAWEILOGIN = 12;
	public static final int CTRL_CODE_VIP_DATA = 13;
	public static final int CTRL_FACEBOOK_SHARE = 14;

	/**
	 * -1 means no flow has been recorded. googlelogin and goHhVipPage set it here, and nothing in
	 * this class resets it, so a result is routed by whichever flow set it last.
	 */
	public static int CTRL_TYPE = -1;
	/**
	 * Request codes for activity results: REQ_CODE_GFCZ makes the default branch of
	 * twOnActivityResult query a web top-up order, and REQ_CODE_VIP_DATA is used when the VIP web
	 * page is opened.
	 */
	public static final int REQ_CODE_LOGIN = 2001;
	public static final int REQ_CODE_GFCZ = 2003;
	public static final int REQ_CODE_VIP_DATA = 2004;
	public static final int CODE_CAMERA_REQUEST = 21;
	public static final int CODE_GALLERY_REQUEST = 22;
	public static final int CODE_RESULT_REQUEST = 23;
	public static final int CODE_HUAWEI_SIGIN = 31;
	public static final int SCREEN_CAPTURE = 99;
	/**
	 * GETORDER_BEGIN and GETORDER_END are the two states of GETORDER_STATU, the lock that stops a
	 * second order being created while one is in progress.
	 */
	public static final int PAY_BEGIN = 5;
	public static final int PAY_END = 6;
	public static final int GETORDER_BEGIN = 3;
	public static final int GETORDER_END = 4;
	public static int PAY_STUTE = -2;
	/**
	 * Starts at 0, which is neither BEGIN nor END, so the first twNewPay may place an order.
	 * twNewPay sets BEGIN, and only the game_enter and game_create_role events in this class set
	 * END again.
	 */
	public static int GETORDER_STATU;
	/**
	 * Set by either openRealNameFloatView overload.
	 */
	public static boolean isVnPackage;
	LoginGooglePlay loginGooglePlay;
	/**
	 * Holds the last role data passed to twSubmitExtendData, stored even when no user is logged
	 * in.
	 */
	public HhUserData mExtraData = new HhUserData();
	/**
	 * Set true when a game_enter event opens the float view.
	 */
	public boolean isOpenFloatView = false;
	/**
	 * Checked before login, account switching and payment, and cleared in twOnDestroy.
	 */
	public boolean isAPPinit = false;
	public boolean isOpenAppsFLyer = true;
	/**
	 * Counts automatic login attempts in chooselogin. From the third call on it stays at 2, so
	 * chooselogin shows the login dialog, and nothing in this class resets it.
	 */
	public int iAutoLogincount = 0;
	/**
	 * Read when a REQ_CODE_GFCZ result arrives. If it is empty, the game gets pay result -61
	 * instead of an order query.
	 */
	public static String gfczPayOrderId = "";
	public BindMobileListener bindMobileListener;
	/**
	 * Creates the one shared instance on the first call. The constructor is private, so every
	 * caller goes through here.
	 */
	public static API getInstance() {
		if (instance == null) {
			instance = new API();
		}
		return instance;
	}

	private API() {
	}

	/**
	 * 初始化facebook
	 *
	 * @param activity
	 */
	public void hhInitFacebook(Activity activity) {
		// Facebook init is skipped when the facebook_app_id string is empty, so builds without
		// that value never call into FaceBookUtil.
		if (TextUtils.isEmpty(Util.getString(activity, "facebook_app_id"))) {
			return;
		}
		FaceBookUtil.getInstance().initFaceBook(activity);
	}

	/**
	 * 事件上报
	 *
	 * @param activity
	 * @param eventName
	 */
	public void eventTrack(Activity activity, String eventName) {
		HhControlCenter.getInstance().eventTrack(activity, eventName);
	}

	/**
	 * 事件上报
	 *
	 * @param activity
	 * @param eventName
	 * @param parms
	 */
	public void eventTrack(Activity activity, String eventName, HashMap parms) {
		HhControlCenter.getInstance().eventTrack(activity, eventName, parms);
	}

	/**
	 * Kept as a plain alias of eventTrack(activity, eventName).
	 */
	@Deprecated
	public void reportHhsdkEvent(Activity activity, String eventName) {
		eventTrack(activity, eventName);
	}

	//处理横屏全面屏刘海禁用
	private void dealFloatLiuhai(Activity activity) {
		// Display cutout modes exist only from API 28. On sensor-landscape activities, short-edges
		// mode is reset to default, so the window is no longer laid out into the cutout area.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			int orientation = activity.getRequestedOrientation();
			if (orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
				WindowManager.LayoutParams lps = activity.getWindow().getAttributes();
				if (lps.layoutInDisplayCutoutMode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES) {
					lps.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
					activity.getWindow().setAttributes(lps);
				}
			}
		}
	}

	/**
	 * Returns true when fewer than delay ms have passed since the previous call. Every call moves
	 * lastClickTime, whatever it returns. With delay 300, calls at 1000, 1200 and 1600 ms give
	 * false, true and false: 1000 − 0, then 200 < 300, then 400.
	 */
	public static boolean isFastClick(long delay) {
		long nowTime = System.currentTimeMillis();
		boolean flag = nowTime - lastClickTime < delay;
		lastClickTime = nowTime;
		return flag;
	}

	/**
	 * Static, so it is shared by every isFastClick caller. It starts at 0, so the first call
	 * returns false for any practical delay.
	 */
	private static long lastClickTime;

	/**
	 * Does one-time setup in a fixed order, then reaches waitGaidInitSDK by one of three routes:
	 * directly, after a Google advertising-id lookup, or, on Huawei builds without Google services
	 * on API 29+, after an OAID lookup.
	 */
	public void hhInitSDK(final Activity activity, final HhCallBack.HhCallBackListener callBackListener) {
		//初始化app参数
		initAppInfo(activity);
		//初始化facebook
		API.getInstance().hhInitFacebook(activity);
		//设置回调监听
		HhCallBack.getInstance().setTanwanCallback(activity, callBackListener);
		Log.isDebug(activity);
		// Built before the googleserviceFlag checks below and kept for later Google login calls.
		loginGooglePlay = new LoginGooglePlay(activity);
		HhControlCenter.getInstance().sdkTrack(activity, "sdk_install");
		GooglePlay.getInstance().initGoogle(activity);
		ImageUtils.setImageFilePath(activity);
		TwBaseInfo.paramOut();
		ThirdSdkApi.getInstance().initSdk(activity);
		// Huawei builds use the same GAID path as other stores when Google services are present.
		// Without them, API 29+ waits for an OAID fetched on a background thread, and older
		// versions go straight on.
		if ("huawei".equals(TwBaseInfo.gAppStore)) {
			HuaweiApiControl.getInstance().invokeInit(activity);
			if (LoginGooglePlay.googleserviceFlag) {
				// A cached GAID needs no lookup. Otherwise init waits for the advertising-id
				// callback, and that callback continues init whatever value it delivers.
				String gaid = UtilCom.getGaid();
				if (!TextUtils.isEmpty(gaid)) {
					waitGaidInitSDK(activity);
				} else {
					AdvertisingIdClientUtil.doInitGoogleAdId(new MyGaidListener() {
						@Override
						public void getGaid(String googleGaid) {
							waitGaidInitSDK(activity);
						}
					});
				}
			} else {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
					initOaid(activity);
				} else {
					waitGaidInitSDK(activity);
				}
			}
		} else {
			// Other stores take the same GAID route. Without Google services, init goes on at once
			// with no advertising id.
			if (LoginGooglePlay.googleserviceFlag) {
				String gaid = UtilCom.getGaid();
				if (!TextUtils.isEmpty(gaid)) {
					waitGaidInitSDK(activity);
				} else {
					AdvertisingIdClientUtil.doInitGoogleAdId(new MyGaidListener() {
						@Override
						public void getGaid(String googleGaid) {
							waitGaidInitSDK(activity);
						}
					});
				}
			} else {
				waitGaidInitSDK(activity);
			}
		}
		// Runs after the init route is chosen. When the id lookups are asynchronous, this and the
		// steps below run before server init starts.
		dealFloatLiuhai(activity);
		// The onestore billing client is set up only for that store name.
		if ("onestore".equals(TwBaseInfo.gAppStore)) {
			OnestoreApiControl.getInstance().invokeInitOnestore(activity);
		}
		// Sends any crash log saved by an earlier run before the app carries on.
		initCrashLog(activity);
		//初始化谷歌评价
		GoogleReviewControl.getInstance().createReviewManagerFactory(activity);
		//初始化广告
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (HhAdmobCheckUtil.getInstance().checkCanUse(activity)) {
					HhAdmobUtil.getInstance().adInit(activity);
				}
			}
		}).start();

		Log.dDebug("hhInitSDK " + activity.getClass().getName());
	}

	/**
	 * 上报上次崩溃日志
	 * @param activity
	 */
	private void initCrashLog(Activity activity) {
		// Only a non-empty String stored under TANWAN_CRASH_LOG is sent. Any other type, or an
		// empty value, sends nothing. The stored value is not cleared here.
		String log = "";
		Object crashLog = TwSPUtils.get(activity, "TANWAN_CRASH_LOG", "");
		if(crashLog != null && crashLog instanceof String) {
			log = crashLog.toString();
		}
		if(!TextUtils.isEmpty(log)) {
			HhControlCenter.getInstance().updateExceptionToServer(log,"crash");
		}
	}

	/**
	 * 初始化oaid
	 */
	private void initOaid(final Activity activity) {
		// The HMS OAID query runs on a new thread, and its result arrives in oaidCallback.
		Thread thread = new Thread() {
			@Override
			public void run() {
				HuaweiApiControl.getInstance().invokeOaidMethod(activity, oaidCallback);
			}
		};
		thread.start();
	}

	/**
	 * Both outcomes continue init through waitGaidInitSDK, using the activity held by
	 * UtilCom.getInfo, so a failed OAID lookup never stops init. Only success stores UtilCom.oaid.
	 */
	private OaidCallback oaidCallback = new OaidCallback() {
		@Override
		public void onSuccuss(String oaid, boolean limitAdTrackingEnabled) {
			Log.d("oaid is " + oaid + " limitAdTrackingEnabled is " + limitAdTrackingEnabled);
			UtilCom.oaid = oaid;
			waitGaidInitSDK(UtilCom.getInfo().getActivity());
		}

		@Override
		public void onFail(String msg) {
			Log.d("oaid is get fail ,msg = " + msg);
			// On failure the user is told to install HMS, and init still goes on without an OAID.
			ToastUtils.toastShow(UtilCom.getInfo().getActivity() , "please install hms");
			waitGaidInitSDK(UtilCom.getInfo().getActivity());
		}
	};

	/**
	 * 获取sdk主体
	 *
	 * @return
	 */
	public String getSdkSubject() {
		return HH_AUTO_SUBJECT;
	}

	public void showDialog(Activity activity) {
		// The style and text are looked up by resource name. HhControlCenter keeps the dialog and
		// shows it.
		CustProgressDialog mDialog = new CustProgressDialog(activity, UtilCom.getIdByName("style", "hh_LoginDialog"), activity.getString(UtilCom.getIdByName("string", "hh_progress_wait")), true);
		HhControlCenter.getInstance().setmDialog(mDialog);
		HhControlCenter.getInstance().showDialog();
	}

	/**
	 * The last step of init, reached from every branch of hhInitSDK. A null activity, which can
	 * come from UtilCom.getInfo in oaidCallback, makes it do nothing. doInit gets false here and
	 * true from doInitAgain.
	 */
	public void waitGaidInitSDK(Activity activity) {
		if (activity != null) {
			HhControlCenter.getInstance().sdkTrack(activity, "sdk_init_use");
			HhControlCenter.getInstance().doInit(activity, false);
			// The install referrer connection is attempted only when Google services are present.
			if (LoginGooglePlay.googleserviceFlag) {
				GooglePlay.getInstance().installReferrerConnect();
			}

		}
	}

	/**
	 * 调用sdk登录
	 *
	 * @param activity
	 */
	public void gameLogin(Activity activity) {
		hhSdkLogin(activity);
	}

	/**
	 * Channel order is third-party SDK, then VN-check mode, then Funtap mode, then the default
	 * flow. The VN and Funtap modes replay the saved tanwan_account and tanwan_password when both
	 * are non-empty; otherwise they fall back to their own login.
	 */
	public void hhSdkLogin(Activity activity) {
		if (ThirdSdkApi.getInstance().isThirdSdkCheck()) {
			ThirdSdkApi.getInstance().login(activity);
		} else if (VnCheckApiControl.getInstance().isVnCheck()) {
			//控制新模式判断重新登录
			String tanwan_account = ImageUtils.getStringKeyForValue(activity, "tanwan_account");
			String tanwan_password = ImageUtils.getStringKeyForValue(activity, "tanwan_password");
			if (!TextUtils.isEmpty(tanwan_account) && !TextUtils.isEmpty(tanwan_password)) {
				HhControlCenter.getInstance().userAutologin(activity, tanwan_account, tanwan_password, true);
			} else {
				VnCheckApiControl.getInstance().vnCheckLogin(activity);
			}
		} else if (FuntapApiControl.getInstance().isHappyhourCheck()) {
			String tanwan_account = ImageUtils.getStringKeyForValue(activity, "tanwan_account");
			String tanwan_password = ImageUtils.getStringKeyForValue(activity, "tanwan_password");
			if (!TextUtils.isEmpty(tanwan_account) && !TextUtils.isEmpty(tanwan_password)) {
				// Funtap ads are set up before auto-login here and after the login call in
				// funtapSdkLogin, so both paths initialize them.
				FuntapApiControl.getInstance().initAds(activity);
				HhControlCenter.getInstance().userAutologin(activity, tanwan_account, tanwan_password, true);
			} else {
				funtapSdkLogin(activity);
			}
		} else {
			if (HH_AUTO_SUBJECT.equals(getSdkSubject())) {

				// isSwitching means the user asked to change account, so the chooser dialog
				// replaces silent visitor login. The flag is cleared after either branch, so only
				// one login call sees it.
				if(TwBaseInfo.isSwitching){
					showTwChooseLoginDialog(activity) ;
				} else {
					goVisitorLogin(activity) ;
				}
			} else {
				// On this branch, switching turns auto-login off, so chooselogin goes straight to
				// the dialog.
				boolean isAutoLogin = !TwBaseInfo.isSwitching ;
				chooselogin(activity, isAutoLogin);
			}
			TwBaseInfo.isSwitching = false ;
		}
	}

	private void doInitAgain(final Activity activity) {
		// Re-runs server init with true. twNewPay and the game_enter event use it when isAPPinit
		// is still false.
		HhControlCenter.getInstance().doInit(activity, true);
	}

	/**
	 * 游客登录
	 * @param activity
	 */
	private void goVisitorLogin(Activity activity){
		// Saved credentials lead to an automatic login. If either one is empty, a new account is
		// created through fastRegister.
		String tanwan_account = ImageUtils.getStringKeyForValue(activity, "tanwan_account");
		String tanwan_password = ImageUtils.getStringKeyForValue(activity, "tanwan_password");
		if (!TextUtils.isEmpty(tanwan_account) && !TextUtils.isEmpty(tanwan_password)) {
			HhControlCenter.getInstance().userAutologin(activity, tanwan_account, tanwan_password, true);
		} else {
			HhControlCenter.getInstance().fastRegister();
		}
	}


	//funtap登录
	private void funtapSdkLogin(Activity activity) {
		// Funtap results map as follows: empty login data or a register event falls back to
		// fastRegister, other login data goes to funtapThirdLogin, and logout is ignored here.
		Log.d("tanwan", "" + activity.getResources().getConfiguration().orientation);
		FuntapApiControl.getInstance().funtapLogin(activity, new FuntapListener() {
			@Override
			public void loginSuccess(String data) {
				if (TextUtils.isEmpty(data)) {
					HhControlCenter.getInstance().fastRegister();
				} else {
					FuntapUtill.getInstance().funtapThirdLogin(activity, data);
				}
			}

			@Override
			public void logoutSuccess() {
			}

			@Override
			public void registerSuccess(String uid) {
				Log.d("loginSuccess");
				HhControlCenter.getInstance().fastRegister();
			}
		});
		FuntapApiControl.getInstance().initAds(activity);
	}

	public void setLoginType(Activity activity, String type) {
		// Stores tanwan_type, which chooselogin reads to pick the auto-login method: 1 or 2 saved
		// account, 3 Facebook, 4 Google, 5 Huawei; anything else shows the dialog.
		ImageUtils.setSharePreferences(activity, "tanwan_type", type);
	}

	public void initAppInfo(Activity activity) {
		// The same activity serves as both the activity and the context. App id and key come from
		// manifest meta-data, and the int id is turned into text with + "".
		HhAppInfo info = new HhAppInfo();
		info.setActivity(activity);
		info.setCtx(activity);
		info.setAppId(Util.getIntFromMateData(activity, "HAPPY_APP_ID") + "");
		info.setAppKey(Util.getStringFromMateData(activity, "HAPPY_APP_KEY") + "");
		// An empty appstore string makes the store google. That name later steers payment, login
		// and purchase checks.
		info.setAppStore(TextUtils.isEmpty(Util.getString(activity, "appstore"))?"google":Util.getString(activity, "appstore"));
		info.setSdkVersion("v1.3.2");
		HhControlCenter.getInstance().inital(info);
	}

	public void twSetScreenOrientation(int orientation) {
		HhControlCenter.getInstance().setScreenOrientation(orientation);
	}

	/**
	 * 支付
	 * @param activity
	 * @param hhPayParams
	 */
	public void twPay(final Activity activity, final HhPayParams hhPayParams) {
		// A second call within 1500 ms is refused with a toast. On Google builds with Google
		// services, when no currency is cached and a product id is given, that product is first
		// queried as an in-app item. Every path ends in twNewPay.
		if (IsFastClickUtils.isFastClick(1500)) {
			// 防连续点击
			ToastUtils.toastShow(activity, activity.getString(UtilCom.getIdByName(activity, "string", "hh_donot_order")));
			return;
		}
		if ("google".equals(TwBaseInfo.gAppStore) && LoginGooglePlay.googleserviceFlag ) {
			if(TextUtils.isEmpty(TwBaseInfo.priceCurrencyCode)){
				//查询商品币种
				if(!TextUtils.isEmpty(hhPayParams.getProductId())){
					List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
					productList.add(
									QueryProductDetailsParams.Product.newBuilder()
													.setProductId(hhPayParams.getProductId())
													.setProductType(BillingClient.ProductType.INAPP)
													.build());
					queryProductDetailsAsync(activity, productList, new GoogleProductsListener() {
						@Override
						public void onProductDetails(List<ProductDetails> productDetailsList) {
							if(productDetailsList != null && productDetailsList.size() > 0) {
								// Requested as INAPP above, so the one-time offer details carry
								// the currency. Only the first product's code is cached, and later
								// payments skip the query.
								TwBaseInfo.priceCurrencyCode = productDetailsList.get(0).getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
							}
							// Called whether or not details came back, so payment goes ahead
							// without a currency code when the query returns nothing.
							twNewPay(activity,hhPayParams);
						}
					});
				} else {
					twNewPay(activity,hhPayParams);
				}
			} else {
				twNewPay(activity,hhPayParams);
			}
		} else {
			twNewPay(activity, hhPayParams);
		}

	}

	/**
	 * Needs a logged-in uid; without one, the game gets SDK_NO_USER_ERROR through its callback.
	 * User name, game id and platform are filled in from SDK state and replace anything the game
	 * set.
	 */
	private void twNewPay(final Activity activity, final HhPayParams hhPayParams){

		Log.dDebug("currency code:" + TwBaseInfo.priceCurrencyCode);
		// Init is requested again when needed. The pay flow below goes on without checking its
		// outcome.
		if (!isAPPinit) {
			doInitAgain(activity);
		}
		if (!TextUtils.isEmpty(TwUserInfo.getInstance().getUid())) {
			hhPayParams.setUserName(TwUserInfo.getInstance().getUserName());
			hhPayParams.setGameId(TwBaseInfo.gAppId);
			hhPayParams.setPlat("Android");
			// Only one order at a time. After an order starts, any further call gets the same
			// toast as a fast repeat until a game_enter or game_create_role event sets
			// GETORDER_END.
			if (GETORDER_STATU != GETORDER_BEGIN) {
				//防重复下单
				GETORDER_STATU = GETORDER_BEGIN;
				HhCallBack.getInstance().doPay(activity, hhPayParams);
			} else {
				ToastUtils.toastShow(activity, activity.getString(UtilCom.getIdByName(activity, "string", "hh_donot_order")));
			}
			Log.i("productId  :  " + hhPayParams.getProductId() + " roleId :" + hhPayParams.getRoleId() + " roleName : " + hhPayParams.getRoleName());
		} else {
			ToastUtils.toastShow(activity, activity.getString(UtilCom.getIdByName(activity, "string", "hh_please_login")));
			HhCallBack.getInstance().getCallBackListener().onPayResult(SDKPayCode.SDK_NO_USER_ERROR, SDKPayCode.SDK_NO_USER_ERROR_TEXT);
		}
	}

	/**
	 * 注销
	 *
	 * @param activity
	 */
	public void twLogout(Activity activity) {
		// The third-party SDK handles its own logout. Funtap clears the saved credentials only
		// after its logout succeeds, and the default path clears them at once. Blank credentials
		// stop hhSdkLogin and goVisitorLogin from logging back into the old account.
		if (ThirdSdkApi.getInstance().isThirdSdkCheck()) {
			ThirdSdkApi.getInstance().logout(activity);
		} else if (FuntapApiControl.getInstance().isHappyhourCheck()) {
			FuntapApiControl.getInstance().funtaplogout(activity, new FuntapListener() {
				@Override
				public void loginSuccess(String data) {

				}

				@Override
				public void logoutSuccess() {
					ImageUtils.setSharePreferences(activity, "tanwan_account", "");
					ImageUtils.setSharePreferences(activity, "tanwan_password", "");
					HhCallBack.getInstance().logout(activity);
				}

				@Override
				public void registerSuccess(String uid) {
				}
			});
		} else {
			ImageUtils.setSharePreferences(activity, "tanwan_account", "");
			ImageUtils.setSharePreferences(activity, "tanwan_password", "");
			HhCallBack.getInstance().logout(activity);
		}
	}


	/**
	 * 清除登录状态，本地存储
	 *
	 * @param activity
	 */
	public void clearLoginStatus(Activity activity) {
		HhCallBack.getInstance().clearLoginStatus();
	}


	/**
	 * This overload skips the channel checks and does not clear the saved credentials itself.
	 */
	public void twLogout(Context context, TanWanCallBackListener.OnCallbackListener listener) {
		HhControlCenter.getInstance().logout(context, listener);
	}

	public void twRegister(Context context) {
		HhControlCenter.getInstance().register(context);
	}

	/**
	 * Guards run in order. First a 300 ms repeat check, then an init check that starts init and
	 * drops this attempt. The default path runs on the UI thread, makes this activity the shared
	 * one, and either replays the saved login type, at most twice per instance, or shows the login
	 * dialog.
	 */
	public void chooselogin(final Activity context, final boolean isAutoLogin) {
		// 防止快速点击
		if (IsFastClickUtils.isFastClick(300) && isAutoLogin) {
			Log.e("多次点击，返回...................");
			return;
		}
		// Returns after starting init, so the caller must try again once the hh_init_tip toast has
		// been shown.
		if (!isAPPinit ) {
			//init有未初始化之前的相关参数没有被赋值，此处增加补偿机制
			ToastUtils.toastShow(context, context.getString(UtilCom.getIdByName(context, "string", "hh_init_tip")));
			HhControlCenter.getInstance().doInit(context, false);
			return;
		}
		if (ThirdSdkApi.getInstance().isThirdSdkCheck()) {
			//三方联运渠道
			ThirdSdkApi.getInstance().login(context);
		} else if (VnCheckApiControl.getInstance().isVnCheck()) {
			//新模式
			VnCheckApiControl.getInstance().vnCheckLogin(UtilCom.getInfo().getActivity());
		} else {
			if (context == null) {
				Log.dDebug("chooselogin content null");
			} else {
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Makes this activity the shared one before any later step reads
						// UtilCom.getInfo or the HhControlCenter context.
						UtilCom.getInfo().setActivity(context);
						UtilCom.getInfo().setCtx(context);
						HhControlCenter.getInstance().setContext(context);
						if (UtilCom.getInfo() == null) {

						} else {
							// A second, context-based double-click check. A fast repeat ends here
							// without a login or a dialog.
							if (Util.isFastDoubleClick(context)) {
								return;
							}
							if (!HH_AUTO_SUBJECT.equals(getInstance().getSdkSubject())) {
								clearLoginStatus(context);
							}
							// Example: with saved type "4", the first two automatic calls try
							// Google login. From the third call on, iAutoLogincount is 2 and the
							// dialog is shown even though isAutoLogin is true.
							if (isAutoLogin && iAutoLogincount < 2) {
								iAutoLogincount++;
								String tanwan_type = ImageUtils.getStringKeyForValue(context, "tanwan_type");
								// Types 1 and 2 both use the stored account and password. If
								// either is empty, the dialog is shown.
								if (tanwan_type.equals("1") || tanwan_type.equals("2")) {
									String tanwan_account = HhControlCenter.getInstance().getAccount(context);
									String tanwan_password = ImageUtils.getStringKeyForValue(context, "tanwan_password");
									try {
										if (!TextUtils.isEmpty(tanwan_account) && !TextUtils.isEmpty(tanwan_password)) {
											HhControlCenter.getInstance().userAutologin(context, tanwan_account, tanwan_password, isAutoLogin);
										} else {
											//打开login界面
											showTwChooseLoginDialog(context);
										}
									} catch (Throwable e) {
										e.printStackTrace();
									}
								} else if (tanwan_type.equals("3")) {
									// createAccount "1" marks a login. The bind methods set "0"
									// before running the same Facebook, Google or Huawei login.
									TwBaseInfo.createAccount = "1";
									FaceBookUtil.getInstance().loginFacebook(isAutoLogin);
								} else if (tanwan_type.equals("4")) {
									// loginCount is reset before a fresh Google attempt, here and
									// in bindGoogle.
									GooglePlayUtil.getInstance().loginCount = 0;
									TwBaseInfo.createAccount = "1";
									getInstance().googlelogin(isAutoLogin);
								} else if (tanwan_type.equals("5")) {
									HuaweiApiControl.getInstance().invokeSignInCode(context);
								} else {
									// 打开login界面
									showTwChooseLoginDialog(context);
								}
							} else {
								showTwChooseLoginDialog(context);
							}
						}
					}
				});
			}
		}
	}


	// 调用服务端显示登录界面
	public void showTwChooseLoginDialog(final Activity activity) {
		// Goes through twLogin, so a null activity is reported to the server instead of opening
		// the dialog.
		getInstance().twLogin(activity);
	}

	/**
	 * Sets CTRL_TYPE so the sign-in result that reaches twOnActivityResult goes to GooglePlayUtil.
	 * In login mode (createAccount "1") the float views are removed first. With entrySecond, a
	 * saved Google uid and token give a silent autoLogin; otherwise the interactive sign-in opens.
	 */
	public void googlelogin(boolean entrySecond) {
		API.CTRL_TYPE = CTRL_GOOGLELOGIN;
		if (TwFloatView.getInstance() != null && TwBaseInfo.createAccount.equals("1")) {
			TwFloatView.getInstance().onDestroyFloatView();
		}
		if (RealNameFloatView.getInstance() != null && TwBaseInfo.createAccount.equals("1")) {
			RealNameFloatView.getInstance().onDestroyFloatView();
		}
		if (entrySecond) {
			String googleUid = ImageUtils.getStringKeyForValue(UtilCom.getInfo().getActivity(), "tanwan_google_uid");
			String googleToken = ImageUtils.getStringKeyForValue(UtilCom.getInfo().getActivity(), "tanwan_google_token");
			String googleEmail = ImageUtils.getStringKeyForValue(UtilCom.getInfo().getActivity(), "tanwan_google_email");
			if (!TextUtils.isEmpty(googleUid) && !TextUtils.isEmpty(googleToken)) {
				GooglePlayUtil.getInstance().autoLogin(googleUid, googleToken, googleEmail);
			} else {
				LoginGooglePlay.getInstent().login();
			}
		} else {
			LoginGooglePlay.getInstent().login();
		}
	}





	/**
	 * 切换账号，或在悬浮框上提示切换账号
	 * @param activity
	 */
	public void switchAccount(Activity activity) {
		if (ThirdSdkApi.getInstance().isThirdSdkCheck()) {
			ThirdSdkApi.getInstance().switchAccount(activity);
		} else {
			// Outside the third-party path, calls are limited to one per 300 ms, and init must
			// have finished before the switch is reported to the game through
			// onSwitchAccountResult.
			if (IsFastClickUtils.isFastClick(300)) {
				Log.dDebug("多次点击，返回...................");
				return;
			}
			if (!isAPPinit) {
				//init有未初始化之前的相关参数没有被赋值，此处增加补偿机制
				ToastUtils.toastShow(activity, activity.getString(UtilCom.getIdByName(activity, "string", "hh_init_tip")));
				HhControlCenter.getInstance().doInit(activity, false);
				return;
			}
			HhCallBack.getInstance().onSwitchAccountResult(activity);
		}
	}

	public void twLogin(final Activity activity) {
		// A null activity is sent to the server as an exception event and the call returns;
		// nothing is thrown.
		if (activity == null) {
			Log.dDebug("activity. null");
			HhControlCenter.getInstance().updateExceptionToServer("login activity is null","exception");
			return;
		}
		HhCallBack.getInstance().tanwanLogin(activity);
	}


	public void twEnterForgetPwdCenter(Context context) {
		HhControlCenter.getInstance().enterForgetPwAccountCenter(context);
	}


	/**
	 * 上传角色相关信息
	 * @param userData
	 */
	public void twSubmitExtendData(HhUserData userData) {
		// Kept even when no user is logged in. Everything below needs a uid.
		mExtraData = userData;
		if (!TextUtils.isEmpty(TwUserInfo.getInstance().getUid())) {
			Log.i(
					"event_name : " +  userData.getEvent_name());
			// Each role field is saved when non-empty and removed when empty, so values from an
			// earlier role never linger. goHhVipPage and twOnResume read these keys later.
			if (!TextUtils.isEmpty(userData.getRoleId())) {
				TwSPUtils.put(TwBaseInfo.gContext.getApplicationContext(),
						"roleId", userData.getRoleId());
			} else {
				TwSPUtils.remove(TwBaseInfo.gContext.getApplicationContext(),
						"roleId");
			}
			if (!TextUtils.isEmpty(userData.getRoleName())) {
				TwSPUtils.put(TwBaseInfo.gContext.getApplicationContext(),
						"roleName", userData.getRoleName());
			} else {
				TwSPUtils.remove(TwBaseInfo.gContext.getApplicationContext(),
						"roleName");
			}

			if (!TextUtils.isEmpty(userData.getServerId())) {
				TwSPUtils.put(TwBaseInfo.gContext.getApplicationContext(),
						"serverId", userData.getServerId());
			} else {
				TwSPUtils.remove(TwBaseInfo.gContext.getApplicationContext(),
						"serverId");
			}

			if (!TextUtils.isEmpty(userData.getServerName())) {
				TwSPUtils.put(TwBaseInfo.gContext.getApplicationContext(),
						"serverName", userData.getServerName());
			} else {
				TwSPUtils.remove(TwBaseInfo.gContext.getApplicationContext(),
						"serverName");
			}

			// Saved under the lowercase key rolelevel, which is the key goHhVipPage reads.
			if (!TextUtils.isEmpty(userData.getRoleLevel())) {
				TwSPUtils.put(TwBaseInfo.gContext.getApplicationContext(),
						"rolelevel", userData.getRoleLevel());
			} else {
				TwSPUtils.remove(TwBaseInfo.gContext.getApplicationContext(),
						"rolelevel");
			}
			//执行数据上传
			HhControlCenter.getInstance().upDataToServer(
					userData.getEvent_name(), TwBaseInfo.gAppId, "1",
					userData.getServerId(), userData.getServerName(), TwUserInfo.getInstance()
							.getUid(), userData.getRoleId(),
					userData.getRoleName(), userData.getRoleLevel()+"", userData.getMoneyNum());
			// game_enter is where the follow-up work runs: an init retry if needed, the optional
			// float view, releasing the order lock, consuming pending purchases, order resync
			// after 5 s, store purchase checks, and VIP and token refreshes.
			if ("game_enter".equals(userData.getEvent_name())) {
				//验证服务端初始化信息
				if(!isAPPinit){
					doInitAgain(UtilCom.getInfo().getActivity()) ;
				}

				//开启浮窗提醒
				if ("1".equals(Util.getString(UtilCom.getInfo().getActivity(), "qiji")) && !ThirdSdkApi.getInstance().isThirdSdkCheck()) {
					API.getInstance().isOpenFloatView = true;
					API.getInstance().startFloatViewService(UtilCom.getInfo().getActivity());
				}
				//验证是否补单
				GETORDER_STATU = GETORDER_END;
				GooglePlay.getInstance().consumeAsyncInApp();
				// Budan starts 5000 ms later on the main looper, after the consume request above
				// has been issued.
				final Handler handler = new Handler(Looper.getMainLooper());
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Budan.getInstance().startBudan();
					}
				}, 5000);

				// Huawei and onestore purchases are checked only on builds for those stores.
				if("huawei".equals(TwBaseInfo.gAppStore)){
					HuaweiApiControl.getInstance().invokeQueryPurchases(UtilCom.getInfo().getActivity(),"");
				}
				if ("onestore".equals(TwBaseInfo.gAppStore)) {
					OnestoreApiControl.getInstance().consumeAsyncInApp();
				}
				//查询用户vip信息
				TwHttpRequestCenter.getInstance().requestUserVipInfo(null) ;
				//调用接口判断token过期可重新登录
				HhUtilCenter.getInstance().checkCurrentToken();

			}
			if ("game_create_role".equals(userData.getEvent_name())) {
				// Creating a role also releases the order lock and consumes pending purchases,
				// then binds gifts and refreshes user info.
				GooglePlay.getInstance().consumeAsyncInApp();
				GETORDER_STATU = GETORDER_END;
				//绑定用户礼物信息
				HhControlCenter.getInstance().bindGift(UtilCom.getInfo().getActivity());
				//查询用户信息
				TwHttpRequestCenter.getInstance().requestUserInfo(UtilCom.getInfo().getActivity());
			}

			if (!TextUtils.isEmpty(TwUserInfo.getInstance().getUid())) {
				FirebaseUtil.getInstance().setUserId(TwUserInfo.getInstance().getUid());
			}
			// Role properties are set on Firebase for every event, empty values included.
			FirebaseUtil.getInstance().setUserProperty("roleid", userData.getRoleId());
			FirebaseUtil.getInstance().setUserProperty("rolename", userData.getRoleName());
			FirebaseUtil.getInstance().setUserProperty("rolelevel", userData.getRoleLevel()+"");
			//三方联运
			if (ThirdSdkApi.getInstance().isThirdSdkCheck()) {
				ThirdSdkApi.getInstance().submitExtraData(UtilCom.getInfo().getActivity(),userData);
			}
		}
	}

	public void askNotificationPermission(Activity activity) {
		HhUtilCenter.getInstance().askNotificationPermission(activity);
	}

	public void showGiftCenter() {
		HhControlCenter.getInstance().showGiftCenter();
	}

	public void showFacebookSocial() {
		// Does nothing until init data exists with a non-empty fb_url.
		if (InitData.getInstance().data != null) {
			if (!TextUtils.isEmpty(InitData.getInstance().data.getFb_url())) {
				HhControlCenter.getInstance().showWebCommon(InitData.getInstance().data.getFb_url());
			}
		}
	}

	public void showUserCenter(final Activity context) {
		if (IsFastClickUtils.isFastClick(300)) {
			Log.e("多次点击，返回...................");
			return;
		}
		if (context == null) {
			Log.d("context. null");
			return;
		}
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!TextUtils.isEmpty(TwUserInfo.getInstance().getUid())) {
					HhControlCenter.getInstance().showUserCenter(context);
				} else {
					ToastUtils.toastShow(context, context.getString(UtilCom.getIdByName(context, "string", "hh_please_login")));
				}
			}
		});
	}

	public void showCustomerService(Activity activity) {
		// Needs a logged-in uid and a cs_url from init data. zuhecanshu adds parameters to the
		// url, which then opens in the system browser.
		if (activity == null) {
			Log.dDebug("context. null");
			return;
		} else {
			if (!TextUtils.isEmpty(TwUserInfo.getInstance().getUid())) {
				if (InitData.getInstance().data != null && !TextUtils.isEmpty(InitData.getInstance().data.getCs_url())) {
					String url = InitData.getInstance().data.getCs_url();
					url = HhUtilCenter.getInstance().zuhecanshu(url);
					if (InitData.getInstance().data != null && !TextUtils.isEmpty(InitData.getInstance().data.getCs_url())) {
						UtilCom.jumpSystmBrowser(url, UtilCom.getInfo().getActivity());
					}
				} else {
					ToastUtils.toastShow(activity, "please config cs url");
				}
			} else {
				ToastUtils.toastShow(activity, activity.getString(UtilCom.getIdByName(activity, "string", "hh_please_login")));
			}
		}
	}


	/**
	 * An account whose user name is "google" or "fb" followed by its uid is already linked, so
	 * binding is refused. Example: uid 42 with name "fb42" is refused. Otherwise Facebook is
	 * logged out, the login dialog is closed, and createAccount "0" marks the next Facebook login
	 * as a bind.
	 */
	public void bindFaceBook(Activity activity) {
		String userName = TwUserInfo.getInstance().getUserName();

		if (("google" + TwUserInfo.getInstance().getUid()).equals(userName)) {
			ToastUtils.toastShow(activity, "该账号已绑定google");
			return;
		}
		if (("fb" + TwUserInfo.getInstance().getUid()).equals(userName)) {
			ToastUtils.toastShow(activity, "该账号已绑定facebook");
			return;
		}
		FaceBookUtil.getInstance().facebookLogout();
		HhControlCenter.getInstance().removeFragment(activity, "hhLoginDialog");
		TwBaseInfo.createAccount = "0";
		FaceBookUtil.getInstance().loginFacebook(false);
		HhControlCenter.getInstance().removeFragment(activity, "accountbindpage");
	}


	/**
	 * 检测账号的绑定情况
	 */
	public void checkBindInfo() {
		HhControlCenter.getInstance().checkBindInfo(false);
	}



	/**
	 * Same rules as bindFaceBook. A failing signOut is only printed, so the bind still goes ahead.
	 */
	public void bindGoogle(Activity activity) {
		String userName = TwUserInfo.getInstance().getUserName();
		if (("google" + TwUserInfo.getInstance().getUid()).equals(userName)) {
			ToastUtils.toastShow(activity, "该账号已绑定google");
			return;
		}
		if (("fb" + TwUserInfo.getInstance().getUid()).equals(userName)) {
			ToastUtils.toastShow(activity, "该账号已绑定facebook");
			return;
		}

		try {
			LoginGooglePlay.signOut();
			GooglePlayUtil.getInstance().loginCount = 0;
		} catch (Exception e) {
			e.printStackTrace();
		}

		HhControlCenter.getInstance().removeFragment(activity, "hhLoginDialog");
		TwBaseInfo.createAccount = "0";
		getInstance().googlelogin(false);
		HhControlCenter.getInstance().removeFragment(activity, "accountbindpage");
	}

	/**
	 * Unlike the Facebook and Google binds, there is no already-linked check. Both the user center
	 * and login dialogs are closed before sign-in.
	 */
	public void bindHuawei(Activity activity) {
		HhControlCenter.getInstance().removeFragment(activity, "hhUserCenterDialog");
		HhControlCenter.getInstance().removeFragment(activity, "hhLoginDialog");
		TwBaseInfo.createAccount = "0";
		HuaweiApiControl.getInstance().invokeSignInCode(activity);
		HhControlCenter.getInstance().removeFragment(activity, "accountbindpage");
	}


	/**
	 * 调用google账号切换
	 * @param activity
	 */
	@Deprecated
	public void switchGoogleAccount(Activity activity) {
		// Needs Google services. isSwitchAccount tells GooglePlayUtil this sign-in is a switch,
		// and it is cleared when services are missing. Any exception is logged and swallowed.
		try {
			if (!HH_AUTO_SUBJECT.equals(getSdkSubject())) {
				ToastUtils.toastShow(activity, "this interface is illegal");
				return;
			}
			if(activity != null && LoginGooglePlay.googleserviceFlag){
				GooglePlayUtil.isSwitchAccount = true;
				HhControlCenter.getInstance().removeFragment(activity, "hhLoginDialog");
				TwBaseInfo.createAccount = "1";
				getInstance().googlelogin(false);
				HhControlCenter.getInstance().sdkTrack(UtilCom.getInfo().getActivity(), "sdk_click_gg_switchBtn");
			} else {
				GooglePlayUtil.isSwitchAccount = false;
				ToastUtils.toastShow(activity, "please install google service");
			}
		} catch (Exception e){
			Log.e("switchGoogleAccount fail: " + e.getMessage());
		}

	}

	/**
	 * 调用facebook账号切换
	 * @param activity
	 */
	@Deprecated
	public void switchFacebookAccount(Activity activity) {
		if (!HH_AUTO_SUBJECT.equals(getSdkSubject())) {
			ToastUtils.toastShow(activity, "this interface is illegal");
			return;
		}
		// isSwitchAccount marks this Facebook login as a switch, and createAccount "1" marks it as
		// a login rather than a bind.
		FaceBookUtil.isSwitchAccount = true;
		TwBaseInfo.createAccount = "1";
		HhControlCenter.getInstance().removeFragment(activity, "hhLoginDialog");
		FaceBookUtil.getInstance().loginFacebook(false);
		HhControlCenter.getInstance().sdkTrack(UtilCom.getInfo().getActivity(), "sdk_click_fb_switchBtn");
	}

	/**
	 * 调用华为账号切换
	 * @param activity
	 */
	@Deprecated
	public void switchHuaweiAccount(Activity activity) {
		if (!HH_AUTO_SUBJECT.equals(getSdkSubject())) {
			ToastUtils.toastShow(activity, "this interface is illegal");
			return;
		}
		// Same pattern as the Facebook switch, using the Huawei sign-in.
		HuaweiApiControl.isSwitchAccount = true;
		TwBaseInfo.createAccount = "1";
		HhControlCenter.getInstance().removeFragment(activity, "hhLoginDialog");
		HuaweiApiControl.getInstance().invokeSignInCode(activity);
	}
	/**
	 * 切换为游客账号
	 * @param activity
	 */
	@Deprecated
	public void switchvisitorsAccount(Activity activity) {
		if (!HH_AUTO_SUBJECT.equals(getSdkSubject())) {
			ToastUtils.toastShow(activity, "this interface is illegal");
			return;
		}
		// Switches to a visitor account through HhControlCenter after closing the login dialog.
		TwBaseInfo.createAccount = "1";
		HhControlCenter.getInstance().removeFragment(activity, "hhLoginDialog");
		HhControlCenter.getInstance().switchvisitors(activity);
		HhControlCenter.getInstance().sdkTrack(UtilCom.getInfo().getActivity(), "sdk_click_tr_switchBtn");
	}
	/**
	 * 开启浮窗
	 * @param activity
	 */
	public void startFloatViewService(final Activity activity) {
		// Posted to the UI thread, since this may be called from network callbacks such as
		// game_enter handling.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				TwFloatView.getInstance().startFloatView(activity);
			}
		});
	}

	public void twOnCreate(Activity activity) {
		ThirdSdkApi.getInstance().onCreate(activity);
	}


	public void twOnPause(Activity activity) {
		ThirdSdkApi.getInstance().onPause(activity);
	}

	public void twOnResume(final Activity activity) {
		// Skipped entirely after a login error. Three seconds later, if a uid, user name, saved
		// roleId and serverId all exist, pending purchases are consumed again, plus a Huawei
		// purchase query on Huawei builds. Any exception in that check is swallowed.
		if (TwBaseInfo.isLoginError) {
			return;
		}
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					if (!TextUtils.isEmpty(TwUserInfo.getInstance().getUid()) && !TextUtils.isEmpty(TwUserInfo.getInstance().getUserName()) && !TextUtils.isEmpty(TwSPUtils.get(activity, "roleId", "").toString()) && !TextUtils.isEmpty(TwSPUtils.get(activity, "serverId", "").toString())) {
						Log.d("onresume consumeAsyncInApp " + TwUserInfo.getInstance().getUserName());
						GooglePlay.getInstance().consumeAsyncInApp();
						if ("huawei".equals(TwBaseInfo.gAppStore)) {
							HuaweiApiControl.getInstance().invokeQueryPurchases(UtilCom.getInfo().getActivity(), "");
						}
					}
				} catch (Exception e) {
				}
			}
		}, 3000);
		// Third-party SDKs get onResume at once, not after the delay.
		ThirdSdkApi.getInstance().onResume(activity);
	}

	public void twOnConfigurationChanged(Configuration newConfig) {
	}

	public void twOnSaveInstanceState(Bundle outState) {
	}

	public void twOnNewIntent(Intent intent) {
		ThirdSdkApi.getInstance().onNewIntent(UtilCom.getInfo().getActivity(), intent);
	}

	/**
	 * Clears isAPPinit, so after the activity is recreated, login and pay start a fresh init.
	 * Glide requests for this activity are paused.
	 */
	public void twOnDestroy(Activity activity) {
		TwFloatView.getInstance().onDestroyFloatView();
		if (RealNameFloatView.getInstance() != null) {
			RealNameFloatView.getInstance().onDestroyFloatView();
		}
		GooglePlay.getInstance().onDestroy(activity);
		getInstance().isAPPinit = false;
		FuntapApiControl.getInstance().onDestroy();
		ThirdSdkApi.getInstance().onDestroy(activity);
		Glide.with(activity).pauseRequests();
	}

	public void twOnStart(Activity activity) {
		ThirdSdkApi.getInstance().onStart(activity);

	}

	public void twOnRestart(Activity activity) {
		ThirdSdkApi.getInstance().onRestart(activity);
	}

	public void twOnStop(Activity activity) {
		ThirdSdkApi.getInstance().onStop(activity);
	}

	public void twOnBackPressed() {
		ThirdSdkApi.getInstance().onBackPressed();
	}

	public boolean isHaveLiuHai = false;

	/**
	 * Picks one of NotchTools' two full-screen modes for this activity. The notch property
	 * callback is left empty.
	 */
	public void setLiuHai(Activity activity, boolean isLiuhai) {
		isHaveLiuHai = isLiuhai;
		if (isHaveLiuHai) {
			NotchTools.getFullScreenTools().fullScreenUseStatusForActivityOnCreate(activity, new OnNotchCallBack() {
				@Override
				public void onNotchPropertyCallback(NotchProperty notchProperty) {
				}
			});
		} else {
			NotchTools.getFullScreenTools().fullScreenDontUseStatusForActivityOnCreate(activity);
		}
	}

	public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
		// Focus drives the notch mode: gaining focus picks the first mode of setLiuHai and losing
		// it the second, each time focus changes.
		setLiuHai(activity, hasFocus);
		FuntapApiControl.getInstance().onWindowFocusChanged(hasFocus);
		ThirdSdkApi.getInstance().onWindowFocusChanged(hasFocus);
	}

	public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
		FuntapApiControl.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
		ThirdSdkApi.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
	}

	public void twOnActivityResult(int requestCode, int resultCode, Intent data) {
		// Routing uses CTRL_TYPE, read once. CTRL_PAY skips all SDK routing. Google sign-in is
		// recognized by its flow or by LoginGooglePlay.RC_SIGN_IN, even when CTRL_TYPE is stale;
		// other flows switch on CTRL_TYPE. Funtap and third-party SDKs always get the result
		// afterwards.
		Log.i("twOnActivityResult CTRL_TYPE : " + CTRL_TYPE + " requestCode: " + requestCode);
		int ctrlType = CTRL_TYPE;
		if (ctrlType != CTRL_PAY) {
			// google登录结果：google登录流程或请求码为9001
			if (ctrlType == CTRL_GOOGLELOGIN || requestCode == LoginGooglePlay.RC_SIGN_IN) {
				GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
				GooglePlayUtil.getInstance().handleSignInResult(result);
			} else {
				switch (ctrlType) {
					case CTRL_FACEBOOK:
						FaceBookUtil.getInstance().setFacebookCallBack(requestCode, resultCode, data);
						break;
					case CTRL_FACEBOOK_GAMEREQUEST:
						// The game-request dialog may have no callback manager, and then the
						// result is dropped.
						if(FaceBookRequestDialog.getInstance().callbackManager != null) {
							FaceBookRequestDialog.getInstance().callbackManager.onActivityResult(requestCode, resultCode, data);
						}
						break;
					case CTRL_CODE_VIP_DATA:

						break;
					case CTRL_HUAWEILOGIN:
						HuaweiApiControl.getInstance().invokeOnActivityResult(UtilCom.getInfo().getActivity(),requestCode,resultCode,data);
						break;
					// An unknown or unset CTRL_TYPE (-1 included) lands here. A web top-up return
					// queries the saved order; otherwise Huawei builds pass the result to HMS.
					default:
						if (requestCode == REQ_CODE_GFCZ) {
							final String orderId = gfczPayOrderId;
							if (!TextUtils.isEmpty(orderId)) {
								webPayOrderQuery(orderId);
							} else {
								if (HhCallBack.getInstance().getCallBackListener() != null) {
									// Reports -61 with empty text when no order id was saved, and
									// only if the game registered a listener.
									HhCallBack.getInstance().getCallBackListener().onPayResult(-61, "");
								}
							}
						} else if ("huawei".equals(TwBaseInfo.gAppStore)){
							HuaweiApiControl.getInstance().invokeOnActivityResult(UtilCom.getInfo().getActivity(),requestCode,resultCode,data);
						}
						break;
				}
			}
		}

		if (FuntapApiControl.getInstance().isHappyhourCheck()) {
			FuntapApiControl.getInstance().onActivityResult(requestCode, resultCode, data);
		}
		// Third-party SDKs receive the shared activity rather than a caller-supplied one, and
		// nothing is sent when none is set.
		if (UtilCom.getInfo().getActivity() != null) {
			ThirdSdkApi.getInstance().onActivityResult(UtilCom.getInfo().getActivity(), requestCode, resultCode, data);
		}
	}

	private void webPayOrderQuery(String gfczOrder) {
		// Asks the server for the status of the web top-up order taken from gfczPayOrderId.
		TwHttpRequestCenter.getInstance().queryOrderStatus(gfczOrder);

	}

	@Deprecated
	public void unBind(Activity activity) {
		// Runs only while the subject check passes; otherwise it shows a toast.
		if (HH_AUTO_SUBJECT.equals(getInstance().getSdkSubject())) {
			Log.d("--------测试专用");
			HhControlCenter.getInstance().logoutAccount(activity);
		} else {
			ToastUtils.toastShow(activity, "method is not valid");
		}
	}

	public void lauchGoogleReview(Activity activity, String userId, String orderId, String sku) {
		GoogleReviewControl.getInstance().launchReview(activity, userId, orderId, sku);
	}

	@Deprecated
	public void lauchGoogleReview(Activity activity) {
		GoogleReviewControl.getInstance().launchReview(activity);
	}

	public void launchAccountPage(Activity activity) {
		launchAccountPage(activity, false);
	}

	public void launchAccountPage(Activity activity, boolean backLogin) {
		// Does nothing without a logged-in uid.
		if (TextUtils.isEmpty(TwUserInfo.getInstance().getUid())) {
			return;
		}
		HhControlCenter.getInstance().enterAccountBindPage(activity, backLogin);
	}

	public void sharelink(Activity activity, String url, String hashTag) {
		FaceBookShareUtil.getInstance().sharelink(activity, url, hashTag);
	}

	@Deprecated
	public void shareFb(Activity activity, Bitmap source) {
		FaceBookShareUtil.getInstance().sharePhoto(activity, source);
	}

	public void shareLocalPhoto(Activity activity, Bitmap source) {
		// An alias of the deprecated shareFb, so both share a photo through FaceBookShareUtil.
		shareFb(activity, source);
	}

	/**
	 * 上传海外用户投放事件
	 *
	 * @param eventName
	 * @param values
	 */
	public void reportAppsfEvent(Activity activity, String eventName, HashMap values) {
		AppsFlyerUtil.getInstance().onTrackEvent(activity, eventName, values);
	}

	/**
	 * 上报firebase事件
	 * @param hhFireBaseData
	 */
	public void reportFirebaseEvent(HhFireBaseData hhFireBaseData) {
		FirebaseUtil.getInstance().setLogEvent(hhFireBaseData);
	}


	public void openRealNameFloatView(boolean vnPackage) {
		isVnPackage = vnPackage;
	}

	public void openRealNameFloatView(Activity activity, boolean vnPackage) {
		// Besides storing the flag, this overload starts the real-name float view through
		// TwLoginControl.
		isVnPackage = vnPackage;
		TwLoginControl.getInstance().startRealNameFloatView(activity);
	}

	/**
	 * 删除账号
	 * @param activity
	 */
    public void deleteAccount(Activity activity) {
		HhDeleteAccountDialog.getInstance(activity).show();
    }

	/**
	 * 是否显示删除账号入口
	 * @return true 显示 false不显示
	 */
	public boolean showDeleteAccount(){
		// True only when init data exists and del_user_able is "1".
		return InitData.getInstance().data != null && "1".equals(InitData.getInstance().data.getDel_user_able());
	}

	/**
	 * 获取谷歌商品信息
	 * @param activity
	 * @param list
	 * @param listener
	 */
    public void queryProductDetailsAsync(final Activity activity, final List<QueryProductDetailsParams.Product> list, final GoogleProductsListener listener) {
		// Passed straight to GoogleBillingUtil; twPay uses it to learn the currency.
		GoogleBillingUtil.getInstance().queryProductDetailsAsync(activity, list, listener);
	}

	/**
	 * 华为商品信息请求
	 * @param activity
	 * @param productIds
	 * @param listener
	 */
	@Deprecated
	public void queryHwProductDetailsAsync(final Activity activity, final List<String> productIds, final IapApiCallback<ProductInfoResult> listener) {
		HuaweiApiControl.getInstance().queryProductDetailsAsync(activity, productIds, listener);
	}

	@Deprecated
	public void reportTaEvent(Activity activity,String eventName, HashMap properties, HashMap superProperties) {
	}

	@Deprecated
	public void setTaProperty(Activity activity,String eventName, HashMap properties, HashMap superProperties) {
	}

	/**
	 * 开启调查
	 */
	public void survey(){
		// Opens the survey page in HhWebActivity only when survey_url is set.
		if(!TextUtils.isEmpty(TwBaseInfo.survey_url)){
			Intent intent = new Intent(UtilCom.getInfo().getActivity(), HhWebActivity.class);
			intent.putExtra("webUrl", TwBaseInfo.survey_url);
			UtilCom.getInfo().getActivity().startActivity(intent);
		}
	}

	/**
	 * 查看vip服务页
	 */
	public void showHhVipPage(){
			// done_vip picks the page. "4" opens cs_url with parameters, "2" or "3" opens the VIP
			// web page, and "1" opens the Facebook cs page or shows a toast. Any other value does
			// nothing.
			if("4".equals(TwBaseInfo.done_vip)){
				if( InitData.getInstance().data!=null && !TextUtils.isEmpty(InitData.getInstance().data.getCs_url())) {
					String url = InitData.getInstance().data.getCs_url() ;
					url = HhUtilCenter.getInstance().zuhecanshu(url) ;
					UtilCom.jumpSystmBrowser(url, UtilCom.getInfo().getActivity());
				}
			} else if("2".equals(TwBaseInfo.done_vip) || "3".equals(TwBaseInfo.done_vip)){
				try{
					if( InitData.getInstance().data!=null && !TextUtils.isEmpty(InitData.getInstance().data.getVip_url())) {
						goHhVipPage();
					}
				} catch (Exception e) {

				}
			} else if("1".equals(TwBaseInfo.done_vip)){
					if( InitData.getInstance().data!=null && !TextUtils.isEmpty(InitData.getInstance().data.getFb_cs_url())) {
						UtilCom.jumpSystmBrowser(InitData.getInstance().data.getFb_cs_url(), UtilCom.getInfo().getActivity());
					} else {
						ToastUtils.toastShow(UtilCom.getInfo().getActivity(), "please config facebook cs") ;
					}
			}
	}

	private HhVipListener listener;
	public void showVipGuideDialog(HhVipListener vipListener) {
		// A null listener sends no request. Otherwise the listener is kept and gets the VIP info
		// result.
		if(vipListener != null) {
			this.listener = vipListener;
			TwHttpRequestCenter.getInstance().requestUserVipInfo(listener);
		}
	}

	/**
	 * VIP接口返回值回调
	 */
	public interface HhVipListener{
		/**
		 * Implemented by the game; isUpdate comes from the VIP info request.
		 */
		void showGuideDialog(boolean isUpdate);
	}

	public interface BindMobileListener {
		/**
		 * showBindMobilePage stores this listener in bindMobileListener.
		 */
		void bindResult(boolean isSuccess,String mobile);
	}



	/**
	 * 跳转vip服务页
	 */
	public void goHhVipPage(){
		// Builds a query string with role, server, user and session values and signs it with MD5
		// of the app key followed by the Unix time in seconds. Example: key "abc" at time 1000
		// gives MD5("abc1000"). The string is base64-encoded and appended to vip_url as k. Any
		// exception is swallowed, and then nothing opens.
		try{
			if( InitData.getInstance().data!=null && !TextUtils.isEmpty(InitData.getInstance().data.getVip_url())) {
				API.CTRL_TYPE = CTRL_CODE_VIP_DATA;
				final long mills = System.currentTimeMillis() / 1000;
				String tokenValue = TwBaseInfo.gAppKey + mills;
				final String sign = MD5.getMD5String(tokenValue);
				Intent intent = new Intent(UtilCom.getInfo().getActivity(), HhWebActivity.class);
				// Role and server values come from the preferences written by twSubmitExtendData.
				// A missing key becomes the empty default.
				String roleName = "" + TwSPUtils.get(UtilCom.getInfo().getActivity(), "roleName", "");
				String roleLv = "" + TwSPUtils.get(UtilCom.getInfo().getActivity(), "rolelevel", "");
				String serverId = "" + TwSPUtils.get(UtilCom.getInfo().getActivity(), "serverId", "");
				String serverName = "" + TwSPUtils.get(UtilCom.getInfo().getActivity(), "serverName", "");
				String roleId = "" + TwSPUtils.get(UtilCom.getInfo().getActivity(), "roleId", "");

				StringBuilder paramsBuilder = new StringBuilder();
				paramsBuilder.append("role_id=").append(roleId).append("&");
				paramsBuilder.append("package_id=").append(TwBaseInfo.gAppId).append("&");
				paramsBuilder.append("uid=").append(TwUserInfo.getInstance().getUid()).append("&");
				paramsBuilder.append("role_name=").append(roleName).append("&");
				paramsBuilder.append("role_level=").append(roleLv).append("&");
				paramsBuilder.append("server_id=").append(serverId).append("&");
				paramsBuilder.append("server_name=").append(serverName).append("&");
				paramsBuilder.append("phpsessid=").append(TwUserInfo.getInstance().getToken()).append("&");
				paramsBuilder.append("time=").append(mills).append("&");
				paramsBuilder.append("sign=").append(sign).append("&");
				// Only the domain is URL-encoded here. The whole string is then base64-encoded
				// with NO_WRAP, so k is one line with no & or = from the inner values.
				paramsBuilder.append("domain=").append(URLEncoder.encode(BaseService.COMMON_URL, "UTF-8")).append("&");
				paramsBuilder.append("vip_done=").append(TwBaseInfo.done_vip);

				final byte[] base64 = Base64.encode(paramsBuilder.toString().getBytes("UTF-8"), Base64.NO_WRAP);

				String k = new String(base64,"UTF-8");

				intent.putExtra("webUrl",InitData.getInstance().data.getVip_url()+"?k="+k);


				// Opened for a result with REQ_CODE_VIP_DATA, and CTRL_TYPE is set to the VIP flow
				// above.
				UtilCom.getInfo().getActivity().startActivityForResult(intent,REQ_CODE_VIP_DATA);
			} else {
				Log.d("vip url is not empty");
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 返回前台自定义vip状态
	 * @return
	 */
	public String hhVipStatus() {
		// Two-step mapping from done_vip to the value returned to the game: "1"→3→"1", "2"→0→"2",
		// "3"→1→"2", "4"→2→"3", and any other value stays at -1, which gives "1".
		int status = -1 ;
		switch (TwBaseInfo.done_vip){
			case "1" :
				status = 3 ;
				break ;
			case "2" :
				status = 0 ;
				break ;
			case "3" :
				status = 1 ;
				break ;
			case "4" :
				status = 2 ;
				break ;

			default:
				break ;
		}
		String curStatus = "" ;
		switch (status) {
			case 0 :
				curStatus = "2" ;
				break ;
			case 1 :
				curStatus = "2" ;
				break ;
			case 2 :
				curStatus = "3" ;
				break ;
			default:
				curStatus = "1" ;
		}
		return curStatus ;
	}

	/**
	 * 提交用户vip询价
	 * @param activity
	 * @param name
	 * @param phoneNum
	 * @param listener
	 */
	public void submitVipFormData(final Activity activity , String name , String phoneNum, HhVipFormSubmitListener listener) {
		// With a null listener nothing is submitted.
		if(listener != null) {
			TwHttpRequestCenter.getInstance().submitVipFormData(activity, name, phoneNum, listener);
		}
	}
	/**
	 * 上报事件至appsflyer及firebase，黑名单中的事件不上报
	 * @param activity
	 * @param eventData 上报参数
	 */
	public void eventReport(Activity activity,HhFireBaseData eventData) {
		// Events with no type are rejected, and a type listed in init data's af_b_events is
		// dropped for both services. Otherwise AppsFlyer gets the type with an af_ prefix, such as
		// "purchase" → "af_purchase", and Firebase gets the data unchanged.
		if (eventData == null || TextUtils.isEmpty(eventData.getType())) {
			Log.e("eventName can not empty");
		} else {

			if(InitData.getInstance().data != null) {
				if(InitData.getInstance().data.getAf_b_events().size()>0) {
					for (String eventName : InitData.getInstance().data.getAf_b_events()) {
						if (eventData.getType().equals(eventName)) {
							Log.d("eventName" + eventName + " black list");
							return  ;
						}
					}
				}
			}
			AppsFlyerUtil.getInstance().onTrackEvent(activity,"af_" + eventData.getType(),eventData.getMap());
			FirebaseUtil.getInstance().setLogEvent(eventData);
		}
	}

	public void tiktokEventReport(Activity activity ,String eventName, HashMap map) {
		if(TextUtils.isEmpty(eventName)) {
			Log.e("eventName can not empty");
		} else {
			// Sent only when hasTtok reports the SDK is available for this activity.
			if(TtokeCheckUtil.getInstance().hasTtok(activity)) {
				TtokControl.getInstance().eventReport(eventName,map);
			}
		}
	}

	/**
	 * 看广告
	 * @param activity
	 * @param adsId
	 */
	public void showRewardAd(Activity activity,String adsId,HhAdListener listener) {
		// Needs openAds and a non-empty ad id. Each failed check shows a toast instead of an ad.
		if(HhAdmobUtil.openAds) {
			if(TextUtils.isEmpty(adsId)) {
				ToastUtils.toastShow(activity, "adId can not empty");
			} else {
				HhAdmobUtil.getInstance().showRewardAd(activity,adsId,listener);
			}
		} else {
			ToastUtils.toastShow(activity, "please config openAds params");
		}
	}

	/**
	 * 通知回调
	 * @param activity
	 * @param listener
	 */
	public void showHappytimeNotification(Activity activity,HhNotificationListener listener) {
		// Calls the listener back at once. This method shows nothing itself.
		if(listener != null) {
			listener.notifyResult();
		}
	}

	/**
	 * 是否已绑定手机号
	 * @param activity
	 * @return
	 */
	public boolean hasBindMobile(Activity activity) {
		// True when TwBaseInfo.mobile is non-empty. The activity is not used.
		return TextUtils.isEmpty(TwBaseInfo.mobile) ? false : true ;
	}

	/**
	 * 展示绑定手机号页
	 * @param activity
	 * @param listener
	 */
	public void showBindMobilePage(Activity activity,BindMobileListener listener) {
		// The listener is stored before the page opens, so it is in place when a bind result comes
		// back through bindMobileListener.
		this.bindMobileListener = listener;
		HhControlCenter.getInstance().enterBindMobileCenter(activity);
	}
}
