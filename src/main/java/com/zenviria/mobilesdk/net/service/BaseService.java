/*
 * Every endpoint is COMMON_URL plus a fixed path: account and role calls under /sdk, support under
 * /help, gifts under /gift and payment under /pay. All are static final Strings built only from
 * constants, so they are compile-time constants that other classes inline, and changing COMMON_URL
 * means recompiling those classes. TwHttpUtils.target can still swap the scheme, host and port at
 * run time while keeping these paths.
 */
package com.zenviria.mobilesdk.net.service;

/**
 * Addresses of the SDK server. The server stand-in (stubs/server) serves the same paths.
 */
public class BaseService {
    /**
     * Has no trailing slash, and each path below starts with one, so joining them gives exactly
     * one slash.
     */
    public static final String COMMON_URL = "https://sdk-api.zenviria.example";

    /**
     * Example: INIT_URL is COMMON_URL followed by /sdk/init. With sdk.server set,
     * TwHttpUtils.target keeps /sdk/init and replaces only the part before it.
     */
    public static final String INIT_URL = COMMON_URL + "/sdk/init";
    public static final String LOGIN_URL = COMMON_URL + "/sdk/login";
    public static final String FAST_REG_URL = COMMON_URL + "/sdk/fastreg";
    public static final String THIRD_LOGIN_URL = COMMON_URL + "/sdk/thirdlogin";
    public static final String REGISTER_URL = COMMON_URL + "/sdk/register";
    public static final String FORGET_PWD_URL = COMMON_URL + "/sdk/forgetpwd";
    public static final String DELETE_ACCOUNT_URL = COMMON_URL + "/sdk/deleteaccount";
    public static final String USER_INFO_URL = COMMON_URL + "/sdk/userinfo";
    public static final String CHANGE_PWD_URL = COMMON_URL + "/sdk/changepwd";
    public static final String BIND_EMAIL_CODE_URL = COMMON_URL + "/sdk/bindemailcode";
    public static final String BIND_EMAIL_URL = COMMON_URL + "/sdk/bindemail";
    public static final String UNBIND_EMAIL_CODE_URL = COMMON_URL + "/sdk/unbindemailcode";
    public static final String UNBIND_EMAIL_URL = COMMON_URL + "/sdk/unbindemail";
    public static final String BIND_PHONE_CODE_URL = COMMON_URL + "/sdk/bindphonecode";
    public static final String BIND_PHONE_URL = COMMON_URL + "/sdk/bindphone";
    public static final String UNBIND_PHONE_CODE_URL = COMMON_URL + "/sdk/unbindphonecode";
    public static final String CHECK_BIND_URL = COMMON_URL + "/sdk/checkbind";
    public static final String BIND_GIFT_URL = COMMON_URL + "/sdk/bindgift";
    public static final String VN_REALNAME_URL = COMMON_URL + "/sdk/realname";
    public static final String SERVICE_EMAIL = COMMON_URL + "/help/email";
    public static final String ISSUE_TYPE_LIST = COMMON_URL + "/help/types";
    public static final String ISSUE_LIST = COMMON_URL + "/help/issues";
    public static final String ISSUE_ADD = COMMON_URL + "/help/add";
    public static final String ISSUE_RESPONSE_LIST = COMMON_URL + "/help/responses";
    public static final String ISSUE_RESPONSE = COMMON_URL + "/help/reply";
    public static final String ISSUE_DEAL = COMMON_URL + "/help/deal";
    public static final String ROLE_URL = COMMON_URL + "/sdk/role";
    public static final String SDK_TRACK_URL = COMMON_URL + "/sdk/track";
    public static final String EVENT_TRACK_URL = COMMON_URL + "/sdk/event";
    public static final String EXCEPTION_URL = COMMON_URL + "/sdk/exception";
    public static final String ADJUST_URL = COMMON_URL + "/sdk/adjust";
    public static final String VIP_INFO_URL = COMMON_URL + "/sdk/vipinfo";
    public static final String VIP_FORM_URL = COMMON_URL + "/sdk/vipform";
    /**
     * None of these carries a query string; TwHttpRequest sends all parameters in the form body.
     */
    public static final String GIFT_LIST_URL = COMMON_URL + "/gift/list";
    public static final String GIFT_RECORD_URL = COMMON_URL + "/gift/record";
    public static final String GIFT_GET_URL = COMMON_URL + "/gift/get";
    public static final String ORDER_URL = COMMON_URL + "/pay/order";
    public static final String PAY_CHANNEL_URL = COMMON_URL + "/pay/channel";
    public static final String ORDER_STATUS_URL = COMMON_URL + "/pay/status";
    /**
     * Store-specific payment paths sit beside the generic order ones. The caller decides which one
     * is used, not this class.
     */
    public static final String GOOGLE_PAY_URL = COMMON_URL + "/pay/google";
    public static final String HUAWEI_PAY_URL = COMMON_URL + "/pay/huawei";
}
