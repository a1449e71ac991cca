/*
 * Holds SDK settings read from a server JSON object, starting from built-in defaults. The
 * constructor and updateDataFromServer both go through setData, so a later update only replaces
 * the values whose keys it carries. Getters are plain reads except getnChangeYd, which can rewrite
 * its own field from the device channel.
 */
package com.cynevel.sdk.vo;

import com.cynevel.sdk.SGProxy;
import com.cynevel.sdk.utils.SGDebug;
import com.cynevel.sdk.utils.json.KJSONObject;
import com.ixderia.sgsdkproject.sgtool.DeviceUtil;

public class VoSdkServerConfig {
	
	// 缺省jd
	private String nChangeYd = "jd";
	
	// 缺省ayx
	private String nChangeDx = "ayx";
	
	// 缺省0
	private String releaseStatus = "0";
	
	// 是否二次确认
	private boolean n2Confirm = true;
        
     // 是否支持sdk渠道号扣费
	private boolean nChannelPay = false;
	private boolean isSnowPayOpen = false;//雪球支付能否打开
	private boolean isSnowPayFirst = false;//雪球支付能否优先
	private boolean isWoshop1C = false;//沃商店是否一次确认

	public VoSdkServerConfig(KJSONObject json) {
		setData(json);
	}
	
	
	/**
	 * A null object leaves every field unchanged, and each string or boolean read passes the
	 * current value as its fallback.
	 */
	private void setData(KJSONObject json) {
		if (json != null) {
			nChangeYd = json.getString("nChangeYd", nChangeYd);
			nChangeDx = json.getString("nChangeDx", nChangeDx);
			releaseStatus = json.getString("is_release_status", releaseStatus);
			
			n2Confirm = json.getBoolean("adm_reconfirm", n2Confirm);
			// The integer key overrides the boolean one: 1 forces true, 0 forces false, and any
			// other value keeps what adm_reconfirm gave. For example, adm_reconfirm false with
			// is_adm_reconfirm 2 stays false.
			int n2ConfirmInt = json.getInt("is_adm_reconfirm", n2Confirm == true ? 1 : 0);
			if (n2ConfirmInt == 1) {
				n2Confirm = true;
			} else if (n2ConfirmInt == 0) {
				n2Confirm = false;
			}
			SGDebug.v(this, "n2Confirm=" + n2Confirm);

			nChannelPay = json.getBoolean("nChannelPay",nChannelPay);
			
			// These three flags are only ever set to true here, so once an update turns one on, a
			// later update sending 0 leaves it on.
			int is_snow_pay_open = json.getInt("is_snow_pay_open", 0);
			if (is_snow_pay_open == 1) {
				isSnowPayOpen = true;
			}
			
			int is_snow_pay_first = json.getInt("is_snow_pay_first", 0);
			if (is_snow_pay_first == 1) {
				isSnowPayFirst = true;
			}
			
			int is_woshop_oneconfirm = json.getInt("is_woshop_oneconfirm", 0);
			if (is_woshop_oneconfirm == 1) {
				isWoshop1C = true;
			}
		}
	}
	

	public void updateDataFromServer(KJSONObject json) {
		setData(json);
	}


	public String getnChangeYd() {
		// A device channel of "mm" overwrites the stored field, not just the returned value; this
		// needs SGProxy to already hold an activity.
		if ("mm".equals(DeviceUtil.getChannel(SGProxy.getInstance().getActivity()))) {
			nChangeYd = "mm";
		}
		return nChangeYd;
	}


	public String getnChangeDx() {
		return nChangeDx;
	}

	public String getReleaseStatus() {
		return releaseStatus;
	}

	public boolean isN2Confirm() {
		return n2Confirm;
	}
	
	public boolean isnChannelPay() {
		return nChannelPay;
	}

	public boolean isSnowPayOpen() {
		return isSnowPayOpen;
	}


	public boolean isSnowPayFirst() {
		return isSnowPayFirst;
	}


	public boolean isWoshop1C() {
		return isWoshop1C;
	}

}
