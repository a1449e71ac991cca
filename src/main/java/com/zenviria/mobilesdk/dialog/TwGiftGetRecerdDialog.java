/*
 * Shows a dialog listing the gifts the user has claimed, ten per page, in a pull-to-refresh list.
 * showDia builds the dialog and the list, then asks for page 1 as a refresh. Pulling down resets
 * to page 1 and refreshes; reaching the end asks for the next page. initData sends the current
 * page, and onNext uses the flags and the page counter, shared with the list listener, to choose
 * between replacing and appending and to set the next page. Each row's button copies its gift
 * code.
 */
package com.zenviria.mobilesdk.dialog;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.collection.ArrayMap;

import com.zenviria.mobilesdk.custom.CustomDialog;
import com.zenviria.mobilesdk.net.model.GiftRecordListModel;
import com.zenviria.mobilesdk.net.service.CommService;
import com.zenviria.mobilesdk.statistics.util.ToastUtils;
import com.zenviria.mobilesdk.utils.AppInfoUtils;
import com.zenviria.mobilesdk.utils.CommonAdapter;
import com.zenviria.mobilesdk.utils.UtilCom;
import com.zenviria.mobilesdk.utils.ViewHolder;
import com.zenviria.mobilesdk.widget.pulltorefresh.PullListView;
import com.zenviria.mobilesdk.widget.pulltorefresh.PullOnListViewListener;

import java.util.Map;

public class TwGiftGetRecerdDialog {
    private static TwGiftGetRecerdDialog defaultInstance;
    private CustomDialog customDialog;
    private Context mContext;
    private CommonAdapter<GiftRecordListModel.DataBean> cAdapter;
    private PullListView hh_get_recerd_lv;
    private ImageView hh_close_dia_iv;
    /**
     * Holds the next page to request: 1 before any refresh answer, then one past the last page
     * loaded.
     */
    private int page = 1;
    /**
     * These flags tell onNext whether a response replaces the list (refresh) or is appended (load
     * more). A request keeps the refresh flag it was sent with, so a load-more answer that comes
     * while a refresh is pending is still appended.
     */
    private boolean onRefresh = false, onLoadMore = false;
    private float mWith;

    public void showDia(Context context, float mw, float mh) {
        this.mContext = context;
        this.mWith = mw;
        customDialog = new CustomDialog(context, mw, mh);
        customDialog.show();
        customDialog.addView(AppInfoUtils.getStaticId(context, "hh_receive_record_dia", "layout"));
        initView();
        // Reset after initView so the first request is a refresh for page 1, even when the shared
        // instance kept a later page from an earlier showing.
        page = 1;
        onRefresh = true;
        initData();
    }

    private void initData() {
        // Captures the refresh flag when the request is sent. onLoadMore, by contrast, is read
        // only when the answer arrives.
        final boolean refresh = onRefresh;
        Map map = new ArrayMap();
        map.put("do", "recordlist");
        map.put("page", page);
        map.put("pagesize", 10);
        new CommService<GiftRecordListModel>(mContext, GiftRecordListModel.class, map) {
            @Override
            protected void onNext(GiftRecordListModel model) {
                if (refresh) {
                    onRefresh = false;
                    cAdapter.setDatas(model.getData());
                    hh_get_recerd_lv.stopRefresh();
                    hh_get_recerd_lv.stopLoadMore();
                    // After a refresh, page 1 is loaded, so the next load-more asks for page 2.
                    // That answer moves page to 3, the next one to 4, and so on.
                    page = 2;
                }
                else if (onLoadMore) {
                    onLoadMore = false;
                    cAdapter.addDatas(model.getData());
                    hh_get_recerd_lv.stopLoadMore();
                    page = page + 1;
                }
            }
        }.postGift();
    }

    private void initView() {
        hh_close_dia_iv = customDialog.getV().findViewById(getId("hh_close_dia_iv"));
        hh_close_dia_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.dismiss();
            }
        });

        hh_get_recerd_lv = customDialog.getV().findViewById(getId("hh_get_recerd_lv"));
        // Each row shows the gift name, code and remark. Its button copies the code to the
        // clipboard and shows a localized toast, with no server call.
        cAdapter = new CommonAdapter<GiftRecordListModel.DataBean>(mContext, AppInfoUtils.getStaticId(mContext, "hh_receive_record_item", "layout")) {

            @Override
            public void convert(ViewHolder holder, final GiftRecordListModel.DataBean item, int position, View itemView) {
                holder.setText(getId("hh_gift_name_tv"), item.getName());
                holder.setText(getId("hh_gift_code_tv"), item.getKey());
                holder.setText(getId("hh_gift_content_tv"), item.getRemark());
                holder.setOnClickListener(getId("hh_gift_btn"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText(item.getKey());

                        String str = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "hh_copy_success"));
                        ToastUtils.toastShow(mContext, str);
                    }
                });
            }
        };
        hh_get_recerd_lv.setAdapter(cAdapter);
        hh_get_recerd_lv.setOnListViewListener(new PullOnListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh resets page before sending, so the request always asks for page 1.
                // Load-more leaves page as it is and so asks for the page after the last one
                // loaded.
                page = 1;
                onRefresh = true;
                initData();
            }

            @Override
            public void onLoadMore() {
                onLoadMore = true;
                initData();
            }
        });
    }


    private int getId(String rname) {
        return AppInfoUtils.getStaticId(mContext, rname, "id");
    }

    //获取单例的静态方法
    public static TwGiftGetRecerdDialog getDefault() {
        // Creates the shared instance on first use; the recheck inside the lock stops two racing
        // threads from both creating one.
        if (defaultInstance == null) {
            synchronized (TwGiftGetRecerdDialog.class) {

                if (defaultInstance == null) {
                    defaultInstance = new TwGiftGetRecerdDialog();
                }
            }
        }
        return defaultInstance;
    }
}
