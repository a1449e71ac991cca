/*
 * Payment-method picker shown during an in-app purchase. onCreate filters the channel list passed
 * in the arguments into pChannelList, and initView binds that list to a ListView through a
 * CommonAdapter. Tapping a row writes the channel id and p_classify_id into the shared
 * HhCallBack.hhPayParams before handing the order to HhGffqUtil. The back text instead sets
 * API.GETORDER_STATU, reports -61 to the registered pay listener and closes. onStart sizes the
 * dialog width from the screen orientation.
 */
package com.zenviria.mobilesdk.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenviria.mobilesdk.API;
import com.zenviria.mobilesdk.haiwai.HhCallBack;
import com.zenviria.mobilesdk.haiwai.HhGffqUtil;
import com.zenviria.mobilesdk.net.model.InitData;
import com.zenviria.mobilesdk.utils.CommonAdapter;
import com.zenviria.mobilesdk.utils.UtilCom;
import com.zenviria.mobilesdk.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 内购： 支付方式选择弹窗
 */
public class HhChooseRechargeDialog extends BaseDialogFragment implements View.OnClickListener {
    private String TAG = "tanwan";

    private Context mContext;
    /**
     * Filtered channels shown in the list; filled once in onCreate, before initView binds it.
     */
    private List<InitData.DataBean.ChannelDataBean> pChannelList = new ArrayList<>();
    private ListView mListView;
    private CommonAdapter<InitData.DataBean.ChannelDataBean> commonAdapter;
    private TextView back_tv;
    private String orderId;

    @Override
    public String getLayoutId() {
        return "hh_choose_recharge";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // The fragment needs arguments holding a Serializable "payChannelList" and an "orderId";
        // if no bundle was set, getArguments() is null and this line throws NullPointerException.
        List<InitData.DataBean.ChannelDataBean> payChannelList = (List<InitData.DataBean.ChannelDataBean>) arguments.getSerializable("payChannelList");
        orderId = arguments.getString("orderId");
        boolean isfullpayphp = false;
        if (null != payChannelList && payChannelList.size() > 0) {
            for (InitData.DataBean.ChannelDataBean channelBean : payChannelList) {
                // Channels with id "1", "2" or "4" are dropped, and of the rest, all with
                // p_classify_id "4" collapse into the first one seen. Example: ids 1, 3, 5
                // (classify 4), 6 (classify 4) keep only 3 and 5.
                if (!channelBean.getId().equals("1") && !channelBean.getId().equals("2") && !channelBean.getId().equals("4")) {
                    if (channelBean.getP_classify_id().equals("4")) {
                        if (!isfullpayphp) {
                            isfullpayphp = true;
                            pChannelList.add(channelBean);
                        }
                    } else {
                        pChannelList.add(channelBean);
                    }
                }
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width greater than height counts as landscape: 1920x1080 gives a 960 px wide dialog,
        // portrait 1080x1920 gives 864 px, and height always wraps content.
        if (dm.widthPixels > dm.heightPixels) {
            int width = (int) (dm.widthPixels * 0.5);
            getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);//横向宽度为宽度50上.
        } else {
            int width = (int) (dm.widthPixels * 0.8);
            getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT); //纵向宽度80%
        }
    }

    @Override
    public void initView(View view) {
        back_tv = view.findViewById(UtilCom.getIdByName("id", "back_tv"));
        back_tv.setOnClickListener(this);

        mListView = view.findViewById(UtilCom.getIdByName("id", "hh_pay_list"));
        // Must run before setDatas below, because initAdapter is what creates commonAdapter.
        initAdapter();

        commonAdapter.setDatas(pChannelList);
    }

    private void initAdapter() {
        commonAdapter = new CommonAdapter<InitData.DataBean.ChannelDataBean>(getActivity(), UtilCom.getIdByName(getActivity(), "layout", "hh_choose_recharge_item")) {
            @Override
            public void convert(ViewHolder holder, final InitData.DataBean.ChannelDataBean bean, int position, View convertView) {
                // Icon choice: id "3" gets the hh_pay_google drawable and every other id gets
                // hh_gffq.
                ImageView item_payimg = holder.getView(UtilCom.getIdByName("id", "hh_item_payimg"));
                String id = bean.getId();
                switch (id) {
                    case "3":
                        item_payimg.setBackgroundResource(UtilCom.getIdByName("drawable", "hh_pay_google"));
                        break;
                    default:
                        item_payimg.setBackgroundResource(UtilCom.getIdByName("drawable", "hh_gffq"));
                        break;
                }

                // 广府发起支付特别处理文字内容 - p_classify_id 为4
                if ("4".equals(bean.getP_classify_id())) {
                    TextView item_paytxt = holder.getView(UtilCom.getIdByName("id", "hh_item_paytxt"));
                    // getIdByName returns a resource id, so this calls TextView.setText(int) and
                    // shows that string resource instead of the channel name.
                    item_paytxt.setText(UtilCom.getIdByName("string", "hh_choose_recharge_gw"));
                } else {
                    TextView item_paytxt = holder.getView(UtilCom.getIdByName("id", "hh_item_paytxt"));
                    item_paytxt.setText(bean.getName());
                }

                holder.setOnClickListener(UtilCom.getIdByName("id", "hh_ll_pay"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // hhPayParams is static shared state, so these writes change the params
                        // that the following selectGffqType call and any later payment step read.
                        HhCallBack.hhPayParams.setChannel(bean.getId());
                        // 广府发起支付传递p_classify_id字段
                        HhCallBack.hhPayParams.setP_classify_id(bean.getP_classify_id());
                        HhGffqUtil.getInstance().selectGffqType(UtilCom.getInfo().getActivity(), orderId, HhCallBack.hhPayParams);

                        // Only rows with p_classify_id "4" close the picker after starting
                        // payment; other channels leave it on screen.
                        if ("4".equals(bean.getP_classify_id())) {
                            dismiss();
                        }
                    }
                });

            }
        };

        mListView.setAdapter(commonAdapter);
    }

    @Override
    public void onClick(View v) {
        // The status flag is set before the listener is notified; with no listener registered, no
        // callback is sent but the dialog still dismisses.
        if (v == back_tv) {// 返回按钮
            API.GETORDER_STATU = 4;
            if (HhCallBack.getInstance().getCallBackListener() != null) {
                HhCallBack.getInstance().getCallBackListener().onPayResult(-61, "");
            }
            dismiss();
        }
    }
}
