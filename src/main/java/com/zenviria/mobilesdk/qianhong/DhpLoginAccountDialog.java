/*
 * Runs the account-and-password login dialog: it validates the two fields, sends the login
 * request, parses the JSON reply and hands a successful session to TwLoginControl, and it also
 * offers visitor login and a drop-down of saved accounts. mHandler is registered with
 * TwLoginControl just before a login request and is cleared again after it forwards a result code
 * to TanWanCallBackListener. The saved-account list is one static field shared by the dialog, the
 * popup adapter and HhControlCenter updates. initView must run before any click or popup code,
 * because it binds every view those paths touch and stores the static instance that mHandler
 * dismisses.
 */
package com.zenviria.mobilesdk.qianhong;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zenviria.mobilesdk.API;
import com.zenviria.mobilesdk.HhControlCenter;
import com.zenviria.mobilesdk.HttpRequestCallBack;
import com.zenviria.mobilesdk.TanWanCallBackListener;
import com.zenviria.mobilesdk.TwHttpRequestCenter;
import com.zenviria.mobilesdk.TwLoginControl;
import com.zenviria.mobilesdk.dialog.HhLoginDialog;
import com.zenviria.mobilesdk.haiwai.AppsFlyerUtil;
import com.zenviria.mobilesdk.haiwai.FirebaseUtil;
import com.zenviria.mobilesdk.log.Log;
import com.zenviria.mobilesdk.net.model.LoginInfo;
import com.zenviria.mobilesdk.statistics.util.Util;
import com.zenviria.mobilesdk.utils.AppInfoUtils;
import com.zenviria.mobilesdk.utils.ImageUtils;
import com.zenviria.mobilesdk.utils.UtilCom;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Dialog fragment that builds its views in initView, sizes its window in showTwLayout and sends
 * all button clicks through one onClick switch.
 */
public class DhpLoginAccountDialog extends HhLoginDialog  implements View.OnClickListener {
	private static final String TAG = "DhpLoginAccountDialog";
	private EditText mAccount;
	private EditText mPassword;
	private Button mLoginButton;
	private LinearLayout mLayout;
	private ViewGroup.LayoutParams mLayoutParams;
	private ImageView mLoginMore;
	private String mAccountText;
	private String mPasswordText;
	/**
	 * Set on each login tap: false when the password field still holds mCurrPassword, true when
	 * the user has typed a different one.
	 */
	private boolean isInput = false;
	private ListView mListView;
	private LoginHistoryAdapter mAdapter;
	/**
	 * Set by initView to the newest dialog; mHandler dismisses it on success, so it stays null
	 * until a view has been built.
	 */
	private static HhLoginDialog instance;
	/**
	 * Static, so setList, initView and the adapter's delete button all read and change the same
	 * list instance.
	 */
	private static List<LoginInfo>  mLoginInfoList;
	/**
	 * Set at the start of a login tap and cleared by validation failure, by the request callback
	 * or by mHandler.
	 */
	private boolean isLogining = false;
	/**
	 * Created lazily by clickLoginMore; closePopWindow discards it, but a row click only hides it
	 * so it can be shown again.
	 */
	private PopupWindow pop;
    /**
     * Tracks whether pop is on screen; closePopWindow does nothing while this is false.
     */
    private boolean isShow = false;
    /**
     * Baseline password for the isInput check; a history row click overwrites it with that row's
     * password.
     */
    private String mCurrPassword="";
	private ImageView hh_forgetpwd;
	private TextView hh_account_register_account;
	private TextView hh_visitor_btn;
	private ImageView img_back;
	/**
	 * When true, login saves the entered password in the login history and passes the server's pwd
	 * to loginSuccess; otherwise both get an empty string.
	 */
	boolean isremember = true;

	// 处理登录过程的结果，并转发给登录流程监听
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Stays -100 for the parameter and form-error cases, so only network errors (-3) and
			// success (0) send a distinct code to the listener.
			int code = -100;
			switch (msg.what) {
			case -99: {
				String message = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "hh_network_error"));
				Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
				code = -3;
				break;
			}
			case -98: {
				String message = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "hh_error_parameters"));
				Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
				break;
			}
			case -97: {
				String message = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "hh_input_form_error"));
				Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
				break;
			}
			// Success: the dialog is closed through the static instance, so it relies on initView
			// having run, and every other login dialog is cleared as well.
			case -96:
				instance.dismiss();
				TwLoginControl.clearAllDialog();
				code = 0;
				break;
			default:
				break;
			}
			// Runs for every message: unregistering the handler here means it answers at most one
			// login attempt before onClick registers it again.
			isLogining = false;
			TwLoginControl.setmHandler(null);
			if (TanWanCallBackListener.mOnLoginProcessListener != null) {
				TanWanCallBackListener.mOnLoginProcessListener.sendEmptyMessage(code);
			}
		}
	};

	/**
	 * Returns null until some dialog has run initView.
	 */
	public static HhLoginDialog getInstance(){
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the keyboard hidden on open and resizes the window when it appears, so the fields
		// and button stay reachable.
		mContext.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
	
	@Override
	public void initView(View view) {
		instance = this;
		mAccount = view.findViewById(UtilCom.getIdByName("id", "hh_account_login_account"));
		mPassword = view.findViewById(UtilCom.getIdByName("id", "hh_account_login_password"));
		img_back = view.findViewById(UtilCom.getIdByName("id", "img_back"));
		img_back.setOnClickListener(this);
		mLoginButton = view.findViewById(UtilCom.getIdByName("id", "hh_account_login_log"));
		mLoginButton.setOnClickListener(this);
		mLoginMore = view.findViewById(UtilCom.getIdByName("id", "hh_account_login_more"));
		mLoginMore.setOnClickListener(this);
		mLayout = view.findViewById(UtilCom.getIdByName("id", "hh_account_layout"));
		// Applies values that setAccountText or setPasswordText may have stored before the views
		// existed.
		mAccount.setText(mAccountText);
		mPassword.setText(mPasswordText);
	    // Captured from the text set just above, before the last-login values at the end of this
	    // method are applied to the fields.
	    mCurrPassword = mPassword.getText().toString();
	    
	    // Any focus change on either field, gaining or losing, hides the saved-account drop-down.
	    mAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				closePopWindow();
			}
		});
	    
	    mPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				closePopWindow();
			}
		});
	    //初始化界面
		hh_forgetpwd = view.findViewById(UtilCom.getIdByName("id", "hh_forgetpwd"));
		hh_account_register_account = view.findViewById(UtilCom.getIdByName("id", "hh_account_register_account"));
	    hh_visitor_btn = view.findViewById(UtilCom.getIdByName("id", "hh_visitor_btn"));
	    
	    hh_forgetpwd.setOnClickListener(this);
	   	// Writes "1" to the remember-password preference every time the view is built.
	   	ImageUtils.setSharePreferences(mContext, "tanwan_is_remember_password", "1");
	   	hh_account_register_account.setOnClickListener(this);
	   	hh_visitor_btn.setOnClickListener(this);
	    
		setCancelable(false);
		// Refreshes the shared static list from HhControlCenter, replacing anything setList stored
		// earlier.
		mLoginInfoList = HhControlCenter.getInstance().getLoginInfos();

		TwLoginControl.getInstance();
		// Because the EditTexts now exist, the two setters below write the last login's account
		// and password straight into the fields.
		LoginInfo lastLoginInfo = TwLoginControl.getLastLoginInfo(mContext, mLoginInfoList);
		setAccountText(lastLoginInfo.getU());
		setPasswordText(lastLoginInfo.getP());
	}
	
	@Override
	public String getLayoutId() {
		return "twhh_bindlogin_account";
	}
	
	/**
	 * 设置窗体大小
	 * 
	 */
	@Override
	protected void showTwLayout() {
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 长大于宽
		if (dm.widthPixels >= dm.heightPixels) {
			// Landscape sizes from the height: a 1920x1080 screen gives a 1026x756 window.
			int width = (int) (dm.heightPixels * 0.95);
			int height = (int) (dm.heightPixels * 0.7);
			getDialog().getWindow().setLayout(width, height);
		} else {
			// Portrait uses a square from the width: a 1080-pixel-wide screen gives a 1026x1026
			// window.
			int width = (int) (dm.widthPixels * 0.95);
			int height = (int) (dm.widthPixels * 0.95);
			getDialog().getWindow().setLayout(width, height);
		}
		Window window = getDialog().getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// FLAG_DIM_BEHIND is set, but with a dim amount of zero the content behind the dialog is
		// not visibly darkened.
		lp.dimAmount = 0.000f;
		lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		window.setAttributes(lp);
	}

	/**
	 * Replaces the shared list used by the adapter; initView overwrites it again from
	 * HhControlCenter.
	 */
	public static void setList(List<LoginInfo> list){
		mLoginInfoList = list;
	}

	public void setViewSize(ViewGroup.LayoutParams p){
		mLayoutParams = p;
	}
	
	@Override
	public void onClick(View v) {
		if(v == mLoginButton){
			isLogining = true;
			final String account = mAccount.getText().toString();
	          final String password = mPassword.getText().toString();
	          closePopWindow();
	          // A password still equal to mCurrPassword came from the saved value or a history row
	          // rather than from typing.
	          if (mCurrPassword.equals(password)) {
	              isInput = false;
	          } else {
	              isInput = true;
	          }
	          // On failure checkLoginInputText has already shown a toast, and the else branch only
	          // resets isLogining.
	          if (checkLoginInputText(account, password)) {  //验证登录账号和密码的格式
	  		  HhControlCenter.getInstance().sdkTrack(UtilCom.getInfo().getActivity(), "sdk_click_loginBtn");
	              // Registers mHandler so TwLoginControl can report the outcome, then shows
	              // HhControlCenter's dialog before the network call starts.
	              TwLoginControl.setmHandler(mHandler);
	              HhControlCenter.getInstance().showDialog();
	              // The reply is handled only when it is non-empty and has a "code"; a missing
	              // body or code ends with isLogining cleared and nothing else.
	              TwHttpRequestCenter.getInstance().doLogin(account, password, new HttpRequestCallBack() {
  				@Override
  				public void httpRequestCallBackListener(String data) {
                      isLogining = false;
                      try {
                          if (!TextUtils.isEmpty(data)) {
                              JSONObject jsonObject = new JSONObject(data);
                              if (!jsonObject.isNull("code")) {
                                  if ("200".equals(jsonObject.getString("code"))) {
                                      // The "data" member holds nested JSON, so it is read as a
                                      // string and parsed a second time.
                                      JSONObject jsonData = new JSONObject(jsonObject.getString("data"));
                                      LoginInfo loginInfo = new LoginInfo();
                 					loginInfo.setU(jsonData.getString("uname"));
                 					// History saves the password the user entered, while
                 					// loginSuccess below receives the server's pwd field instead.
                 					if(isremember){
                 						loginInfo.setP(password);
                 					}else {
                 						loginInfo.setP("");
                 					}

                 					HhControlCenter.getInstance().updataLoginInfos(loginInfo);
                      			 	
                 					// Account login is recorded as type 1 no matter which type the
                 					// server returns.
                 					int type = 1;
                 					API.getInstance().setLoginType(UtilCom.getInfo().getActivity(), type + "");
                 					
                 					TwLoginControl.getInstance().loginSuccess(mContext,
                        					jsonData.getString("uid"), 
                        					jsonData.getString("uname"), 
                        					isremember? jsonData.getString("pwd"):"", 
                        					jsonData.getString("sessionid"), 
                        					jsonData.getString("type"),
                        					jsonData.getString("upgrade"));

                					// Removes this dialog's fragment by its tag once the session
                					// has been handed over.
                					HhControlCenter.getInstance().removeFragment(mContext,
											"DhpLoginAccountDialog");
                                  } else {
                                      // On non-200 codes the server message is toasted only if
                                      // present; any JSON error is caught below and only printed.
                                      if (!jsonObject.isNull("message")) {
                                          Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                      }
                                  }
                              }
                          }
                      } catch (Throwable e) {
                          e.printStackTrace();
                      }
				}
                  	 });
          } else {
              // Validation failed, so no request is in flight and the flag is released.
              isLogining = false;
          }
		}else if(v == mLoginMore){
			clickLoginMore();
		}else if(v == hh_forgetpwd){
			Log.i(TAG, "onClick hh_forgetpwd");
			API.getInstance().twEnterForgetPwdCenter(mContext);
		}else if(v == hh_account_register_account){
			Log.i(TAG, "onClick hh_account_register_account");
		      HhControlCenter.getInstance().register(mContext);
		  	  HhControlCenter.getInstance().sdkTrack(UtilCom.getInfo().getActivity(), "sdk_click_registerBtn");
		}else if(v == hh_visitor_btn){
			Log.i(TAG, "onClick hh_visitor_btn");
			// 防止两次点击
			if (Util.isFastDoubleClick(mContext)) {
				return;
			}
		    visitorLogin();
		}else if(v == img_back) {
			// The back icon reopens the login screen first and then dismisses this dialog.
			HhControlCenter.getInstance().showDhpLogin(mContext);
			dismiss();
		} else {
			Log.i(TAG, "onClick default");
		}
	}

	/**
	 * Logs in with visitor credentials already stored in preferences, or, if either is missing,
	 * asks the server to create a visitor account first.
	 */
	private void visitorLogin() {
        closePopWindow();
        final String account = ImageUtils.getStringKeyForValue(mContext, "tanwan_visitor_account");
        final String password = ImageUtils.getStringKeyForValue(mContext, "tanwan_visitor_password");
        HhControlCenter.getInstance().showDialog();
        // Both stored values must be non-empty; one missing sends the flow to fast registration.
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
        	TwHttpRequestCenter.getInstance().doLogin(account, password, new HttpRequestCallBack() {
					@Override
					public void httpRequestCallBackListener(String data) {
	                    isLogining = false;
	                    try {
	                        if (TextUtils.isEmpty(data)) {
	                            return;
	                        }
	                        JSONObject jsonObject = new JSONObject(data);
	                        if (!jsonObject.isNull("code")) {
	                            if ("200".equals(jsonObject.getString("code"))) {
	                                JSONObject jsonData = new JSONObject(jsonObject.getString("data"));
	        						// Unlike account login, the login type here comes from the
	        						// server's "type" field.
	        						API.getInstance().setLoginType(UtilCom.getInfo().getActivity(), jsonData.getString("type"));
	        						// Passes the locally stored visitor account and password, not
	        						// values from the reply.
	        						TwLoginControl.getInstance().loginSuccess(mContext,
	        							jsonData.getString("uid"),
	        							account,
	        							password,
	        							jsonData.getString("sessionid"), 
	        							jsonData.getString("type"),
	        							jsonData.getString("upgrade"));
									AppsFlyerUtil.getInstance().onTrackRegEvent(mContext);
	        						dismiss();
	                            } else {
	                                // getString throws when "message" is absent; the catch below
	                                // swallows that and no toast appears.
	                                Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
	                            }
	                        }
	                    } catch (Throwable e) {
	                        e.printStackTrace();
	                    }
					}
	            });
        } else {
            // Creates a visitor account; the credentials saved below make later visitor taps take
            // the direct login branch instead of registering again.
            TwHttpRequestCenter.getInstance().doFastreg("0",new HttpRequestCallBack() {
				@Override
				public void httpRequestCallBackListener(String data) {
                    try {
                        if (TextUtils.isEmpty(data)) {
                            return;
                        }
                        JSONObject jsonObject = new JSONObject(data);
                        if (!jsonObject.isNull("code")) {
                            if ("200".equals(jsonObject.getString("code"))) {
								// Removes the fragment tagged "hhLoginDialog" before the session
								// is handed over.
								HhControlCenter.getInstance().removeFragment(mContext, "hhLoginDialog");
                                JSONObject jsonData = new JSONObject(jsonObject.getString("data"));
                                String account = jsonData.getString("uname");
                                String password = jsonData.getString("pwd");
                                LoginInfo loginInfo =  new LoginInfo();
                            	loginInfo.setU(account);
            					loginInfo.setP(password);
            					// Saves the server-issued visitor credentials under the same keys
            					// visitorLogin reads at its start.
            					ImageUtils.setSharePreferences(mContext, "tanwan_visitor_account", account);
            					ImageUtils.setSharePreferences(mContext, "tanwan_visitor_password", password);
            					HhControlCenter.getInstance().updataLoginInfos(loginInfo);
                                API.getInstance().setLoginType(UtilCom.getInfo().getActivity(), jsonData.getString("type"));
                                TwLoginControl.getInstance().loginSuccess(mContext,
    								jsonData.getString("uid"),
    								account,
    								password,
    								jsonData.getString("sessionid"), 
    								jsonData.getString("type"),
    								jsonData.getString("upgrade"));
                                // optString returns an empty string when "reg" is missing, so the
                                // registration events fire only when it is exactly "1".
                                if("1".equals(jsonData.optString("reg"))){
                                    HashMap map = new HashMap<>();
                                    map.put("registration_method","visitor");
                                    map.put("uid", jsonData.getString("uid"));
                                    FirebaseUtil.getInstance().registerEvnet(map);
                                    //注册成功的统计
                                	HhControlCenter.getInstance().sdkTrack(UtilCom.getInfo().getActivity(), "sdk_register_tr_success");
                                }
                                dismiss();
                            } else {
                                Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
				}
            });
        }
    }
	
	/**
	 * Does nothing when no saved accounts exist; otherwise builds the drop-down on first use and
	 * later toggles it.
	 */
	private void clickLoginMore() {
		if(mLoginInfoList!=null && mLoginInfoList.size() >= 1){
            // closePopWindow clears pop and mAdapter together, so when pop is null mAdapter is
            // also null and a fresh list is built from the current data.
            if (pop == null) {
                if(mAdapter==null){
                	mAdapter = new LoginHistoryAdapter();
                	mListView = new ListView(mContext);
                	mListView.setDividerHeight(1);
                    Drawable drawable = mContext.getApplicationContext().getResources().getDrawable(AppInfoUtils.getStaticId(mContext, "hh_divider", "drawable"));
                    mListView.setDivider(drawable);
                    // The popup takes the current width of mLayout and the height its rows need,
                    // and is anchored directly below that layout.
                    pop = new PopupWindow(mListView, mLayout.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
                    mListView.setAdapter(mAdapter);
                    pop.showAsDropDown(mLayout);
                    isShow = true;
                }
            } else {
                // A row click hides pop and clears isShow without discarding it, so the next tap
                // shows the same popup again.
                if(isShow){
                    pop.dismiss();
                    isShow = false;
                }else if(!isShow){  
                    pop.showAsDropDown(mLayout);  
                    isShow = true;  
                } 
            }

		}
	}
	
	/**
	 * Returns false and shows a toast for an account shorter than 3 characters or a password
	 * shorter than 6; for example "ab" fails, and "abc" with "12345" fails on the password.
	 */
	public boolean checkLoginInputText(String account, String password) {
		if (account == null || account.length() < 3) {
			String message = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "hh_acount_check"));
			Toast.makeText(mContext,message, Toast.LENGTH_SHORT).show();
			return false;
        }
         
        if (password == null || password.length() < 6) {
        	String message = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "hh_password_null"));
			Toast.makeText(mContext,message, Toast.LENGTH_SHORT).show();
			return false;
        }
        return true;
	}
	
	/**
	 * A null account is ignored and the earlier value is kept; before initView the text is only
	 * stored for initView to apply.
	 */
	public void setAccountText(String account){
		if(account==null){
			return;
		}
		mAccountText = account;
		if(mAccount!=null){
			mAccount.setText(mAccountText);
		}
	}
	
	public void setPasswordText(String password){
		if(password==null){
			return;
		}
		mPasswordText = password;
		if(mPassword!=null){
			mPassword.setText(mPasswordText);
		}	
	}
	
	/**
	 * onClick overwrites this flag on every login tap, so a value set here lasts only until the
	 * next tap.
	 */
	public void setIsInput(boolean isInput){
		this.isInput = isInput;
	}
	
	@Override
	public void dismiss() {
		// The drop-down is anchored to mLayout, so it is closed before the dialog itself goes
		// away.
		closePopWindow();
		super.dismiss();
	}
	/**
	 * Discards the popup and adapter rather than just hiding them, so the next open rebuilds the
	 * list from mLoginInfoList.
	 */
	private void closePopWindow(){
		if(isShow){
			if(pop!=null){
				pop.dismiss();
				pop = null;
				mAdapter = null;
				isShow = false;
			}
		}
		
	}
	/**
	 * Rows show saved account names; tapping a name fills both fields, and tapping the icon
	 * deletes that account from the shared list and from HhControlCenter.
	 */
	class LoginHistoryAdapter extends BaseAdapter{
		private LayoutInflater mInflater;
		
		public LoginHistoryAdapter(){
			mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Reads the shared list's size right away, so it needs a non-null list; clickLoginMore
			// checks for that before creating the adapter.
			Log.i(TAG, "mLoginInfoList size:"+mLoginInfoList.size());
		}

		@Override
		public int getCount() {
			// Reads the static list on every call, so a deletion shows up after
			// notifyDataSetChanged.
			return mLoginInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Log.i(TAG, "getView position:"+position);
			// Name and password are captured when the row is bound, while the delete handler looks
			// the row up by position again when it is clicked.
			final String name = mLoginInfoList.get(position).getU();
			final String password = mLoginInfoList.get(position).getP();
			Holder holder;
			View view = convertView;
            // Recycled rows reuse the Holder stored as the view's tag, so the view lookups run
            // only once per inflated row.
            if (convertView == null) {
            	view = mInflater.inflate(UtilCom.getIdByName(mContext, "layout", "hh_login_history_popup"), null);
                holder = new Holder();
                holder.view = view.findViewById(UtilCom.getIdByName(mContext, "id", "hh_history_account"));
                holder.image = view.findViewById(UtilCom.getIdByName(mContext, "id", "hh_account_is_select"));
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            if(holder!=null){
            	// The row and both child views take the list position as their view id.
            	view.setId(position);
            	holder.setId(position);
            	holder.view.setText(name);
            	holder.view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pop.dismiss();
						mAccount.setText(name);
						mPassword.setText(password);
						// Makes the chosen password the new baseline, so logging in with it
						// unchanged sets isInput to false.
						mCurrPassword = password;
		                isShow = false;
						mAdapter.notifyDataSetChanged();
					}
				});
            	holder.image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pop.dismiss();
						// Tells HhControlCenter to update the account named on this row before it
						// is removed locally.
						HhControlCenter.getInstance().updateAcctountByUuid(name);
						if (null != mLoginInfoList
								&& mLoginInfoList.size() > 0) {
							//如果删除的是已保存的账号，就将账号密码和type清空
							String account = ImageUtils.getStringKeyForValue(mContext, "tanwan_account");
							// Deleting the account that is also stored under "tanwan_account"
							// clears the stored account and password and sets the stored type to
							// "-1".
							if (!TextUtils.isEmpty(account)
									 && mLoginInfoList.get(position).getU().equals(account)) {
								ImageUtils.setSharePreferences(mContext, "tanwan_account","");
								ImageUtils.setSharePreferences(mContext, "tanwan_password","");
								ImageUtils.setSharePreferences(mContext, "tanwan_type","-1");
							}
							// Fields showing the deleted account are emptied so it cannot be
							// submitted by accident.
							if(mLoginInfoList.get(position).getU().equals(mAccount.getText().toString())){
								mAccount.setText("");
								mPassword.setText("");
							}
							// Removes by position and then stores the shortened list through
							// HhControlCenter, so both sides hold the same entries.
							mLoginInfoList.remove(position);
							HhControlCenter.getInstance().setLoginInfos(mLoginInfoList);
		                }
						isShow = false;
						// Refreshes the list so the deleted row is gone the next time the popup
						// opens.
						mAdapter.notifyDataSetChanged();
					}
				});
            }
			return view;
		}
		
		class Holder{
            TextView view;
            ImageView image;

            /**
             * Gives both child views the row position as their id, the same value the row view
             * gets.
             */
            void setId(int pos){
            	view.setId(pos);
            	image.setId(pos);
            }
        }
	}
}
