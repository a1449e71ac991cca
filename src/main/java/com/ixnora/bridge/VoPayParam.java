/*
 * Reads pay and channel settings from the SDK parameter JSON. Each per-pay-code getter looks up
 * payData, then the entry under that code, and returns its default if any level is missing. App ID
 * and key come from "channel", or from a second object when "channel" is absent.
 */
package com.ixnora.bridge;

import com.cynevel.sdk.utils.json.KJSONObject;

public class VoPayParam {
	
	private KJSONObject  mSdkParamsJSON;
	private KJSONObject mPayDataJSON;

	public VoPayParam(KJSONObject sdkParamsJSON) {
		
		mSdkParamsJSON=sdkParamsJSON;
		// With null JSON both fields stay null, so every getter returns its default value.
		if (mSdkParamsJSON != null) {
			mPayDataJSON=mSdkParamsJSON.getJSONObject("payData");
		}
	}
	public String getPayProductName(String payCode){
		String name="";
		if (mPayDataJSON!=null) {
			KJSONObject payParams=mPayDataJSON.getJSONObject(payCode);
			if (payParams!=null) {
				name=payParams.getString("name","");
			}
		}
		return name;
	}
	public String getPayPrice(String payCode) {
		
		// Price defaults to "0", not empty: an unknown payCode returns "0" here, while name and
		// productId return "".
		String price="0";
		if (mPayDataJSON!=null) {
			KJSONObject payParams=mPayDataJSON.getJSONObject(payCode);
			if (payParams!=null) {
				price=payParams.getString("price","0");
			}
		}
		return price;
	}
	public String getProductId(String payCode){
		String pid="";
		if (mPayDataJSON!=null) {
			KJSONObject payParams=mPayDataJSON.getJSONObject(payCode);
			if (payParams!=null) {
				pid=payParams.getString("productId","");
			}
		}
		return pid;
	}
	public String getAppId(){
		String appId="";
		if (mSdkParamsJSON != null) {
			KJSONObject channel=mSdkParamsJSON.getJSONObject("channel");
			if (channel == null) {
				// Fallback key, consulted only when "channel" is missing; getAppKey repeats the
				// same lookup.
				channel=mSdkParamsJSON.getJSONObject("pmqyjyjtmb");
			}
			if (channel!=null) {
				
				appId=channel.getString("appId");
				
			}
		}
		return appId;
	}
	public String getAppKey(){
		String appKey="";
		if (mSdkParamsJSON != null) {
			KJSONObject channel=mSdkParamsJSON.getJSONObject("channel");
			if (channel == null) {
				channel=mSdkParamsJSON.getJSONObject("pmqyjyjtmb");
			}
			if (channel!=null) {
				
				appKey=channel.getString("appKey");
				
			}
		}
		return appKey;
	}
	public String getUrlNickname(){
		String url="";
		if (mSdkParamsJSON !=null) {
			url=mSdkParamsJSON.optString("urlNickname");
		}
		return url;
	}
}
