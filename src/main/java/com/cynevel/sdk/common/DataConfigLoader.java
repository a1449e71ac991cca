/*
 * Lazily loads and caches the SDK's configuration in one process-wide instance: a parameter JSON
 * and a server-config JSON read from the app's assets, plus the manifest's application meta-data.
 * Each getter returns its cached value once set and otherwise reads the source. A failed read is
 * logged and leaves the cache null, so the next call tries again. getVoSdkServerConfig wraps the
 * server-config JSON in a VoSdkServerConfig and builds it through initServerConfigData on first
 * use.
 */
package com.cynevel.sdk.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.cynevel.sdk.callback.SdkServerConfigRequestCallback;
import com.cynevel.sdk.constants.Constants;
import com.cynevel.sdk.utils.SDKTools;
import com.cynevel.sdk.utils.SGDebug;
import com.cynevel.sdk.utils.json.KJSONObject;
import com.cynevel.sdk.vo.VoSdkServerConfig;
import com.ixderia.sgsdkproject.sgtool.DeviceUtil;

import java.io.InputStream;

public class DataConfigLoader {

	/**
	 * Shared instance, created on the first getInstance call.
	 */
	private static DataConfigLoader mDataConfigLoader = null;

	private KJSONObject mSDKParamsJSON = null;
	private Bundle mManifestMetaData = null;

	private KJSONObject mServerConfigJSON = null;
	private VoSdkServerConfig mVoSdkServerConfig = null;

	// for sdk server data.
	private KJSONObject sdkServerDataJSON;
	private SdkServerConfigRequestCallback sdkServerConfigRequestCallback;

	// for cp server data.
	private KJSONObject cpServerDataJSON;
	private CpServerConfigRequestCallback cpServerConfigRequestCallback;

	private DataConfigLoader() {
	}

	public void setCpServerConfigRequestCallback(CpServerConfigRequestCallback cpServerConfigRequestCallback) {
		this.cpServerConfigRequestCallback = cpServerConfigRequestCallback;
	}

	public void setSdkServerConfigRequestCallback(SdkServerConfigRequestCallback sdkServerConfigRequestCallback) {
		this.sdkServerConfigRequestCallback = sdkServerConfigRequestCallback;
	}

	/**
	 * The outer null test skips the lock once the instance exists. The inner test stops two
	 * threads that both saw null from each creating an instance.
	 */
	public static DataConfigLoader getInstance() {
		if (mDataConfigLoader == null) {
			synchronized (DataConfigLoader.class) {
				if (mDataConfigLoader == null) {
					mDataConfigLoader = new DataConfigLoader();
				}
			}
		}
		return mDataConfigLoader;
	}

	/**
	 * Returns the parsed asset at PATH_SDK_PARAMS, or null if the file is missing, empty or
	 * unparseable. The exception is only logged, and because null is not cached, the next call
	 * reads the asset again.
	 */
	public KJSONObject loadSDKParamsJSON(Context context) {
		if (mSDKParamsJSON != null) {
			return mSDKParamsJSON;
		}
		try {
			AssetManager am = context.getAssets();
			InputStream inputStream = am.open(Constants.PATH_SDK_PARAMS);
			String result = SDKTools.inputStreamToString(inputStream);
			inputStream.close();
			// An empty file leaves the cache null instead of being parsed.
			if (!TextUtils.isEmpty(result)) {
				mSDKParamsJSON = KJSONObject.createJsonObject(result);
			}
		} catch (Exception e) {
			SGDebug.print_w(this, e.toString());
		}
		return mSDKParamsJSON;
	}

	/**
	 * Meta-data is cached only when the package lookup yields a non-null Bundle. Otherwise a new
	 * empty Bundle is returned on every call, so callers never get null, but the lookup repeats
	 * each time.
	 */
	public Bundle getManifestMetaData(Context context) {
		if (mManifestMetaData != null) {
			return mManifestMetaData;
		}
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info != null && info.metaData != null) {
				mManifestMetaData = info.metaData;
				return mManifestMetaData;
			}
		} catch (Exception e) {
		}
		return new Bundle();
	}

	/**
	 * Builds the config on the first call. After that the same object is returned until
	 * initServerConfigData replaces it.
	 */
	public VoSdkServerConfig getVoSdkServerConfig(Context context) {
		if (mVoSdkServerConfig == null) {
			initServerConfigData(context);
		}
		return mVoSdkServerConfig;
	}

	public KJSONObject getSdkServerConfigJSON() {
		return sdkServerDataJSON;
	}

	public KJSONObject getCpServerConfigJSON() {
		return cpServerDataJSON;
	}

	/**
	 * Always creates a new VoSdkServerConfig, but from the cached JSON if one was already loaded,
	 * so calling it again does not re-read the asset. If loading failed, the constructor receives
	 * null.
	 */
	public void initServerConfigData(Context context) {
		mVoSdkServerConfig = new VoSdkServerConfig(loadServerConfigDataJSON(context));
	}

	private KJSONObject loadServerConfigDataJSON(Context context) {
		if (mServerConfigJSON != null) {
			return mServerConfigJSON;
		}
		try {
			InputStream inputStream = context.getAssets().open(Constants.PATH_SERVER_CONFIG);
			String result = SDKTools.inputStreamToString(inputStream);
			inputStream.close();
			if (!TextUtils.isEmpty(result)) {
				mServerConfigJSON = KJSONObject.createJsonObject(result);
			}
			// The full JSON is logged only in debug mode.
			if (SGDebug.isDebug()) {
				if (mServerConfigJSON != null) {
					SGDebug.d(this, "serverConfigData>>>" + mServerConfigJSON.toString());
				}
			}

		} catch (Exception e) {
			SGDebug.print_w(this, e.toString());
		}
		return mServerConfigJSON;
	}

	private void requestServerConfig(Context context) {
	}

	private void reportServerException(Context context, String reqName, VolleyError error) {
		if (context == null || reqName == null || error == null) {
			return;
		}

		try {
			String err = error.getMessage();
			String bodystr = "";
			int errcode = 0;
			if (error.networkResponse != null) {
				errcode += error.networkResponse.statusCode;
				byte[] body = error.networkResponse.data;
				if (null != body) {
					bodystr = new String(body);
				}
				if (!TextUtils.isEmpty(bodystr) && bodystr.length() > 256) {
					bodystr = bodystr.substring(0, 256);
				}

			} else {
				SGDebug.print_w("networkResponse 为 null");
			}

			StringBuilder builder = new StringBuilder();
			builder.append(errcode);
			builder.append(":");
			if (err != null) {
				builder.append(err);
				builder.append("#");
			} else {
				SGDebug.print_w("errorMsg 为 null");
			}
			if (bodystr != null) {
				builder.append(bodystr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		boolean isNetWorkConnected = DeviceUtil.isNetWorkConnected(context);
		if (isNetWorkConnected) {
			SGDebug.print_w("<<< reportServerException >>>");
		}
	}

}
