/*
 * Gathers event-name strings as constants so callers share one spelling; the class has no
 * behaviour. The values mix lowercase snake_case, PascalCase and capitalised words, so each must
 * be used exactly as written.
 */
package com.ixderia.hcr;

public class EventReporter {

    // 用户登录：user_login
    public static final String USER_LOGIN = "user_login";

    // 首次充值：first_charge
    public static final String FIRST_CHARGE = "first_charge";

    // 拉取资源：pull_resource
    public static final String PULL_RESOURCE = "pull_resource";

    // 减压引流点击：decompression_acc
    public static final String DECOMPRESSION_ACC = "decompression_acc";

    // 更多游戏引流点击：hot_more_acc
    public static final String HOT_MORE_ACC = "hot_more_acc";

    // 充值事件：添加多档充值埋点
    public static final String RECHARGE5 = "recharge5";
    /**
     * Top-up tier events alongside RECHARGE5; the number is part of the fixed name and is not
     * computed here.
     */
    public static final String RECHARGE50 = "recharge50";
    public static final String RECHARGE198 = "recharge198";

    /**
     * Unlock events, one per kind of unlockable: pet, ride, wing and hero.
     */
    public static final String UNLOCK_PET = "unlock_pet";
    public static final String UNLOCK_RIDE= "unlock_ride";
    public static final String UNLOCK_WING = "unlock_wing";
    public static final String UNLOCK_HERO = "unlock_hero";

    // 添加七天自然留存用户行为追踪
    public static final String LOGIN_DAY2 ="login_day2" ;
    /**
     * Retention events keyed by login day; only days 2, 3, 5 and 7 have constants.
     */
    public static final String LOGIN_DAY3 ="login_day3" ;

    public static final String LOGIN_DAY5 ="login_day5" ;
    public static final String LOGIN_DAY7 ="login_day7" ;

    //新增充值累计次数埋点
    public static final String RECHARGE_1_TIME= "recharge_1_time";
    /**
     * Cumulative recharge-count events: each count from 1 to 10, then 15 and 20, and one bucket
     * for more than 20.
     */
    public static final String RECHARGE_2_TIME= "recharge_2_time";
    public static final String RECHARGE_3_TIME= "recharge_3_time";
    public static final String RECHARGE_4_TIME= "recharge_4_time";
    public static final String RECHARGE_5_TIME= "recharge_5_time";
    public static final String RECHARGE_6_TIME= "recharge_6_time";
    public static final String RECHARGE_7_TIME= "recharge_7_time";
    public static final String RECHARGE_8_TIME= "recharge_8_time";
    public static final String RECHARGE_9_TIME= "recharge_9_time";
    public static final String RECHARGE_10_TIME= "recharge_10_time";
    public static final String RECHARGE_15_TIME= "recharge_15_time";
    public static final String RECHARGE_20_TIME= "recharge_20_time";
    /**
     * Unlike its neighbours this value contains capitals ("Over20_Time"), so it cannot be produced
     * by filling a number into the recharge_N_time pattern.
     */
    public static final String RECHARGE_OVER20_TIME= "recharge_Over20_Time";

    // 进入引导完成交互界面事件：mobile_tutorial_completion
    public static final String TUTORIAL_COMPLETION = "mobile_tutorial_completion";

    //启动游戏
    public static final String LAUNCH_APP = "LaunchApp";

    // 完成新手引导
    public static final String COMPLETETUTORIAL = "CompleteTutorial";

    /**
     * Distinct from LAUNCH_APP: "AppLaunch" and "LaunchApp" are separate event names.
     */
    public static final String APP_LAUNCH = "AppLaunch";

    // 登录进入游戏
    public static final String LOGIN = "Login";
    
    /**
     * Daily gift purchases indexed 1 to 4; the PURCHASE_DAILY_GIFT_099 group below uses the same
     * prefix with a different numeric suffix.
     */
    public static final String PURCHASE_DAILY_GIFT_1 = "Purchase_Daily_Gift_1";
    public static final String PURCHASE_DAILY_GIFT_2 = "Purchase_Daily_Gift_2";
    public static final String PURCHASE_DAILY_GIFT_3 = "Purchase_Daily_Gift_3";
    public static final String PURCHASE_DAILY_GIFT_4 = "Purchase_Daily_Gift_4";
    
    /**
     * Purchase events whose suffix is plain digits with no separator; the suffix must be kept
     * exactly, including the leading zero in "099".
     */
    public static final String PURCHASE_1999 = "purchase_1999";
    
    public static final String PURCHASE_2999 = "purchase_2999";
    
    public static final String PURCHASE_4999 = "purchase_4999";
    
    public static final String PURCHASE_9999 = "purchase_9999";
    
    public static final String PURCHASE_499 = "purchase_499";
    
    public static final String PURCHASE_999 = "purchase_999";
    
    public static final String PURCHASE_099="purchase_099";
    
    public static final String PURCHASE_DAILY_GIFT_099 = "Purchase_Daily_Gift_099";
    public static final String PURCHASE_DAILY_GIFT_499 = "Purchase_Daily_Gift_499";
    public static final String PURCHASE_DAILY_GIFT_1499 = "Purchase_Daily_Gift_1499";
    
    /**
     * Card purchase events use the capitalised style of the daily gift names rather than the
     * lowercase purchase_ names.
     */
    public static final String PURCHASE_MONTHLY_CARD = "Purchase_Monthly_Card";
    
    public static final String PURCHASE_PERMANENT_CARD = "Purchase_Permanent_Card";

    public static final String PURCHASE_WEEKLY_CARD = "Purchase_Weekly_Card";
    
    public static final String PURCHASE_PRIVILEGE_CARD = "Purchase_Privilege_Card";
    
}
