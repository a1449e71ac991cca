/*
 * Reports a payment for statistics. The amount must first parse as a number. Then, only when the
 * network is connected, Util.statisticsPay runs on a new thread; otherwise the payment is just
 * logged and dropped.
 */
package com.zenviria.mobilesdk;

import android.content.Context;

import com.zenviria.mobilesdk.log.Log;
import com.zenviria.mobilesdk.statistics.util.ToastUtils;
import com.zenviria.mobilesdk.statistics.util.Util;

public class TanwanManage {
	private static TanwanManage instance;
	
	private TanwanManage(){
		
	}
	
	/**
	 * Created on first call; later calls return the same object.
	 */
	public static TanwanManage getInstance() {
		if(instance == null){
			instance = new TanwanManage();
		}
		return instance;
	}
	
	
	/**
	 * 
	 * @param money 金额
	 * @param orderid 订单号
	 * @param serverId 服务器id
	 */
	public void statisticsPay(final Context context,final String money,final String orderid,final String serverId,final String date) {
		Log.i("feng", "tanwan...pay：");
		Log.i("feng", "money:"+ money + "    orderid:"+orderid +"    serverId:"+ serverId + "    date:"+date);
		try {
			// Parsed only to validate: "12.5" passes, while "12,5" or "" throws, shows a toast and
			// returns before anything is sent.
			Double.valueOf(money);
		} catch (NumberFormatException e) {
			Log.i("feng", "金额请输入数字类型");
			ToastUtils.toastShow(context, "金額請輸入類型有誤");
			return;
		}
	
		if(Util.isNetworkConnected(context)){
			// The report runs off the calling thread, and its outcome is never passed back to the
			// caller.
			new Thread(new Runnable() {
				@Override
				public void run() {
					Util.statisticsPay(context, money, orderid, serverId,date);
				}
			}).start();
		}else{
			Log.i("feng", "网络连接失败");
		}
		
	}
	
}
