/*
 * Shared constants: login-platform keys and values, asset-relative paths of the SDK's config
 * files, server root URLs per environment, integer plugin-type codes, and keys used when checking
 * a payment.
 */
package com.cynevel.sdk.constants;

public class Constants {

	// login platform type.
	public static final String LOGIN_PLATFORM_KEY = "loginPlatform";
	public static final String LOGIN_PLATFORM_QQ = "qq";
	public static final String LOGIN_PLATFORM_WX = "wx";

	// config file path.
	public static final String PATH_SDK_PARAMS = "ixderia/sg_sdk_params.json";
	/**
	 * This path and PATH_SDK_PARAMS are relative to the assets folder. DataConfigLoader opens both
	 * JSON files through AssetManager.
	 */
	public static final String PATH_SERVER_CONFIG = "ixderia/sg_server_config.json";

	public static final String PATH_SG_APPLICATION_CONFIG = "ixderia/sg_application_config.xml";
	public static final String PATH_SG_PLUGIN_CONFIG = "ixderia/sg_plugin_config.xml";
	public static final String PATH_SG_PAY_TYPE_CONFIG = "ixderia/sg_pay_type_config.json";


	// url root.

	/** for debug test. */
	public static final String URL_ROOT_TEST = "http://qpuc.sdk-test.example";

	/**
	 * LoginTask builds its alternate login endpoint from this root when SGProxy reports isQP.
	 */
	public static final String URL_ROOT_QP = "http://uc.gamehub.example"; // 棋牌的环境

	public static final String URL_ROOT_DEFAULT = "http://mmo-uc.gamehub.example"; // 默认的渠道



	// plugin type.
	public static final int PLUGIN_TYPE_CHANNEL_USER = 101 ;

	/**
	 * The hundreds digit groups codes by kind: 1xx user, 2xx pay, 3xx push, 4xx share, 5xx
	 * analytics, 6xx ads. The last digit tells providers apart within a kind; for example, 102 and
	 * 202 are the SMS user and pay plugins.
	 */
	public static final int PLUGIN_TYPE_CHANNEL_PAY = 201;
	public static final int PLUGIN_TYPE_SMS_USER = 102;
	public static final int PLUGIN_TYPE_SMS_PAY = 202;

	public static final int PLUGIN_TYPE_SNOW_PAY = 203;
	public static final int PLUGIN_TYPE_PUSH = 301;
	public static final int PLUGIN_TYPE_SHARE = 401;

	public static final int PLUGIN_TYPE_ANALYTICS = 501;
	public static final int PLUGIN_TYPE_ADS = 601;

	public static final String TOUTIAO_APPID = "YOUR_TOUTIAO_APPID";

	public static final String CHECK_PAY_PRICE = "check_price";
	public static final String CHECK_PAY_PRODUCTID = "check_productid";
	public static final String CHECK_PAY_GAME_ORDERID = "check_game_orderid";
}
