package com.cynevel.sdk.plugin.user;

import android.app.Activity;

import com.cynevel.sdk.plugin.IPlugin;

import java.util.Map;

/**
 * <pre>
 * Description: 登录插件接口
 * </pre>
 **/
public interface IUserPlugin extends IPlugin {

    //***************************************登录****************************************
    /**
     * 登录
     */
    void login(Activity pActivity,Map<String,String> pData);



    //***************************************注销****************************************
    /**
     * 注销，跳出登录框进行重新登录
     */
    void logout(Activity pActivity);

    //***************************************切换账号****************************************
    /**
     * 切换账号
     */
    void switchLogin(Activity activity, Map<String,String> pData);

    //***************************************退出****************************************
    /**
     * 退出游戏
     */
    void exit(Activity activity, Map<String,String> pData,IExitListener iExitListener);

    //***************************************用户信息界面****************************************
    /**
     * 用户信息(中心)界面
     */
    void userMainDialog(Activity activity, UserExtraData pUserExtraData);

    //***************************************商品信息****************************************
    /**
     * 获取商品列表
     */
    void getProducts(Activity pActivity, String productids, IProductsListener pIProductsListener);

    //***************************************游戏其他****************************************
    /**
     * 游戏推荐(首次加载和切换账号后第一次返回游戏时)
     */
    void jumpGameRecommend(Activity activity);

    /**
     * 游戏暂停(返回游戏时后台应该暂停更多游戏)
     */
    void pauseGame(Activity activity);

    /**
     * 更多游戏
     */
    void moreGame(Activity activity);

    /**
     * 用户数据上报
     */
    void submitExtraData(UserExtraData pData);


    /**
     * 实名认证
     */
    boolean isBindPhone();

    /**
     * 绑定手机的手机账号和用户的登录账号是否一致
     * 一致返回true
     * 否则返回false
     */
    boolean isBindAccount();
}
