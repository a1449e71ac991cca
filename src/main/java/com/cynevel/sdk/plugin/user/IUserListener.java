/*
 * Callback contract for login results, logout, and whether the bound phone account matches the
 * logged-in account.
 */
package com.cynevel.sdk.plugin.user;

import java.util.Map;

public interface IUserListener {

    //登录成功
    void onLoginSuccess(UserInfos userInfos,Map<String,String> pData);
    //登录失败
    void onLoginFail(int pCode, String pMsg, Map<String,String> pData);
    //注销账号回调
    void onLogout(boolean isLogout);
    //绑定手机号的手机账号和用户的登录账号不一致，是否重新登录手机号的账号
    void onIsBindAccount(boolean isRealName);
}
