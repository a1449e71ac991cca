/*
 * Lazily created singleton that checks a payment amount and, when the device is online, passes the
 * payment record to Util.statisticsPay on a background thread so the caller is not blocked.
 */
package com.zenviria.mobilesdk.statistics;

import android.content.Context;

import com.zenviria.mobilesdk.log.Log;
import com.zenviria.mobilesdk.statistics.util.ToastUtils;
import com.zenviria.mobilesdk.statistics.util.Util;

public class TanwanManage {
    private static TanwanManage instance;


    private TanwanManage(){

    }
    public static TanwanManage getInstance(){
        if(instance == null){
            instance = new TanwanManage();
        }
        return instance;
    }
    /**
     * 统计应用的充值情况,转换错误时注意金额格式
     */
    public void statisticsPay(final Context context,final String money,final String orderid,final String serverId,final String date){
        Log.i("feng","tanwan...pay：");
        Log.i("feng","money:"+money+"    orderid:"+orderid+"    serverId:"+serverId+"    date:"+date);
        // The amount must parse as a double: "6.99" passes, while "6,99" or an empty string shows
        // a toast and nothing is sent.
        try{
            Double.valueOf(money);
        }
        catch(NumberFormatException e){
            Log.i("feng","金额请输入数字类型");
            ToastUtils.toastShow(context, "金額請輸入類型有誤");
            return ;
        }
        // Offline payments are only logged and are not kept for a later send.
        if(Util.isNetworkConnected(context)){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Util.statisticsPay(context,money, orderid, serverId, date);
                }
            }).start();
        }else{
            Log.i("feng","网络连接失败");
        }

    }
}
