/*
 * Shows a two-tab dialog fragment: one tab lists gifts the user can claim, the other lists gifts
 * already claimed together with their codes. initView binds both ListViews to adapters, wires the
 * close button and the tab labels, and then fetches both lists. Each fetch's onNext pushes the
 * server's data into its adapter on the UI thread. chooseType switches the visible tab, recolours
 * the labels and underline views, and refetches that tab. Claiming a gift goes through getGift,
 * which on success refetches the gift list so the row is redrawn from new data.
 */
package com.zenviria.mobilesdk.dialog;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.bumptech.glide.Glide;
import com.zenviria.mobilesdk.net.model.GetGiftModel;
import com.zenviria.mobilesdk.net.model.GiftTypeListModel;
import com.zenviria.mobilesdk.net.model.InitData;
import com.zenviria.mobilesdk.net.service.CommService;
import com.zenviria.mobilesdk.statistics.util.ToastUtils;
import com.zenviria.mobilesdk.utils.CommonAdapter;
import com.zenviria.mobilesdk.utils.DealTouchDelegate;
import com.zenviria.mobilesdk.utils.UtilCom;
import com.zenviria.mobilesdk.utils.ViewHolder;

import java.util.Map;

public class TwGiftCenterDialog extends BaseDialogFragment {
    private String TAG = TwGiftCenterDialog.class.getSimpleName();
    /**
     * This is the one shared instance handed out by getDefault. It is created lazily and never
     * reset in this class.
     */
    private static TwGiftCenterDialog defaultInstance;
    private ListView hh_gift_gv, hh_history_gv;
    private ImageView hh_close_dia_iv;
    /**
     * cAdapter feeds the claimable-gift list and cRecordAdapter feeds the claimed-gift list. Both
     * use the same row layout and item type, and each onNext replaces an adapter's whole data set.
     */
    private CommonAdapter<GiftTypeListModel.DataBean> cAdapter, cRecordAdapter;
    private float mWith;
    private TextView gift_tv, history_tv;
    /**
     * True while the gift tab shows; initView shows it and sets this again.
     */
    private Boolean isChooseGiftCenter = true;
    private View gift_view, history_view;
    private FrameLayout hh_gift_fl, hh_history_fl;

    @Override
    public void request() {

    }

    /**
     * Fetches the claimable gifts through postGift with an empty parameter map. It is called from
     * initView, from chooseType on return to the gift tab, and after each successful claim.
     */
    private void initData() {
        Map map = new ArrayMap();
        new CommService<GiftTypeListModel>(mContext, GiftTypeListModel.class, true, map) {
            @Override
            protected void onNext(GiftTypeListModel model) {
                // Posts to the UI thread so the adapter is changed there, whatever thread onNext
                // is delivered on.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the update if initView has not yet built the adapter.
                        if (null != cAdapter) {
                            cAdapter.setDatas(model.getData());
                        }
                    }
                });

            }
        }.postGift();
    }


    /**
     * Follows the same pattern as initData, but fetches the claimed-gift records through
     * dogetGiftRecord into cRecordAdapter. It is called from initView and each time the history
     * tab is picked.
     */
    private void initRecordData() {
        Map map = new ArrayMap();
        new CommService<GiftTypeListModel>(mContext, GiftTypeListModel.class, true, map) {
            @Override
            protected void onNext(GiftTypeListModel model) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != cRecordAdapter) {
                            cRecordAdapter.setDatas(model.getData());
                        }
                    }
                });
            }
        }.dogetGiftRecord();
    }

    /**
     * The layout is given by its resource name, just as every other resource in this class is
     * looked up by name.
     */
    @Override
    public String getLayoutId() {
        return "hh_gift_center_dialog";
    }

    @Override
    public void initView(View view) {
        hh_gift_gv = view.findViewById(UtilCom.getIdByName(getActivity(), "id", "hh_gift_gv"));
        // Builds each claimable-gift row: name, remark, remaining share, usage limit, icon, a
        // progress bar, and a button whose look depends on whether the gift is already taken.
        cAdapter = new CommonAdapter<GiftTypeListModel.DataBean>(getActivity(), UtilCom.getIdByName(getActivity(), "layout", "hh_gift_center_item")) {

            @Override
            public void convert(ViewHolder holder, final GiftTypeListModel.DataBean item, int position, View itemView) {
                holder.setText(UtilCom.getIdByName(getActivity(), "id", "hh_tv_gift_name"), item.getName());
                holder.setText(UtilCom.getIdByName(getActivity(), "id", "hh_tv_gift_name_detail"), item.getRemark());
                // The remaining text is the localized label followed by the raw remain value and a
                // percent sign. For example, a remain of "40" gives the label then "40%", and the
                // same 40 drives the progress bar below.
                String remain = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "hh_remain"));
                holder.setText(UtilCom.getIdByName(getActivity(), "id", "shengyu_tv"), remain+item.getRemain()+"%");
                holder.setText(UtilCom.getIdByName(getActivity(), "id", "imit_usetime"),  item.getLimit_usetime());
                // Uses the item's own icon if it has one. Otherwise it loads the float icon from
                // the init data, shrunk to 36 by 36, with a local drawable shown if that load
                // fails. When neither exists, the image view is left untouched.
                if (!TextUtils.isEmpty(item.getIcon())) {
                    holder.setImageUrl2(UtilCom.getIdByName(getActivity(), "id", "gift_icon_img"), item.getIcon());
                }else if(InitData.getInstance().data!=null){
                    Glide.with(getActivity()).asBitmap().load(InitData.getInstance().data.getFloat_icon()).override(36, 36).error(getActivity().getResources().getDrawable(UtilCom.getIdByName(getActivity(), "drawable", "hh_toolbar_normalbtn"))).into((ImageView) holder.getView(UtilCom.getIdByName(getActivity(), "id", "gift_icon_img")));
                }
                // remain must be a plain integer string, since parseInt throws
                // NumberFormatException on anything else, including an empty value.
                holder.getCustomizedProgressBar(UtilCom.getIdByName(getActivity(), "id", "progress"), Integer.parseInt(item.getRemain()));
                // Only the exact string "1" counts as claimed; that row gets a grey, unclickable
                // button with the claimed label. Any other value gets the claim label, the orange
                // background and a click handler.
                if (item.getIs_get().equals("1")) {
                    holder.setBackgroundRes(UtilCom.getIdByName(getActivity(), "id", "hh_gift_center_tv"), UtilCom.getIdByName(getActivity(), "drawable", "hh_shape_allround_gray"));
                    holder.setClickable(UtilCom.getIdByName(getActivity(), "id", "hh_gift_center_tv"), false);
                    String haveget = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "hh_haveget"));
                    holder.setText(UtilCom.getIdByName(getActivity(), "id", "hh_gift_center_tv"), haveget);
                } else {
                    holder.setBackgroundRes(UtilCom.getIdByName(getActivity(), "id", "hh_gift_center_tv"), UtilCom.getIdByName(getActivity(), "drawable", "hh_shape_allround_jacinth"));
                    holder.setText(UtilCom.getIdByName(getActivity(), "id", "hh_gift_center_tv"), getActivity().getString(UtilCom.getIdByName(getActivity(), "string", "hh_gift_get")));
                    // item is captured as final, so a click claims the gift shown in this row by
                    // its id.
                    holder.setOnClickListener(UtilCom.getIdByName(getActivity(), "id", "hh_gift_center_tv"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getGift(item.getId());
                        }
                    });
                }
            }
        };
        hh_gift_gv.setAdapter(cAdapter);

        hh_history_gv = view.findViewById(UtilCom.getIdByName(getActivity(), "id", "hh_history_gv"));
        // Builds each claimed-gift row from the same row layout as the gift list. It hides the
        // remaining text and the progress bar, shows the code line, and turns the button into a
        // copy action.
        cRecordAdapter = new CommonAdapter<GiftTypeListModel.DataBean>(getActivity(), UtilCom.getIdByName(getActivity(), "layout", "hh_gift_center_item")) {

            @Override
            public void convert(ViewHolder holder, final GiftTypeListModel.DataBean item, int position, View itemView) {
                holder.setText(UtilCom.getIdByName(getActivity(), "id", "hh_tv_gift_name"), item.getName());
                holder.setText(UtilCom.getIdByName(getActivity(), "id", "hh_tv_gift_name_detail"), item.getRemark());
                String code = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "hh_gift_code"));
                holder.setText(UtilCom.getIdByName(getActivity(), "id", "act_code_tv"), code+"："+item.getKey());
                holder.setText(UtilCom.getIdByName(getActivity(), "id", "imit_usetime"),  item.getLimit_usetime());
                String haveget = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "hh_gift_code_num"));
                holder.setText(UtilCom.getIdByName(getActivity(), "id", "act_code_tv"), haveget+":"+item.getKey());
                holder.setVisible(UtilCom.getIdByName(getActivity(), "id", "act_code_tv"), true);
                if (!TextUtils.isEmpty(item.getIcon())) {
                    holder.setImageUrl2(UtilCom.getIdByName(getActivity(), "id", "gift_icon_img"), item.getIcon());
                } else {
                    // Clears any pending Glide load on this image view before setting the fallback
                    // background, so an earlier load cannot later replace it.
                    Glide.with(getActivity()).clear((ImageView) holder.getView(UtilCom.getIdByName(getActivity(), "id", "gift_icon_img")));
                    holder.setBackgroundRes(UtilCom.getIdByName(getActivity(), "id", "gift_icon_img"), UtilCom.getIdByName(getActivity(), "drawable", "tplayicon"));
                }
                String copy = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "hh_copy"));
                holder.setText(UtilCom.getIdByName(getActivity(), "id", "hh_gift_center_tv"), copy);
                holder.setVisible(UtilCom.getIdByName(getActivity(), "id", "act_code_tv"), true);
                holder.setVisible(UtilCom.getIdByName(getActivity(), "id", "shengyu_tv"), false);
                holder.setVisible(UtilCom.getIdByName(getActivity(), "id", "progress"), false);
                // Copies the gift key to the system clipboard and shows a localized success toast;
                // nothing is sent to the server.
                holder.setOnClickListener(UtilCom.getIdByName(getActivity(), "id", "hh_gift_center_tv"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText(item.getKey());

                        String str = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "hh_copy_success"));
                        ToastUtils.toastShow(getActivity(), str);
                    }
                });
            }
        };
        hh_history_gv.setAdapter(cRecordAdapter);

        hh_close_dia_iv = view.findViewById(UtilCom.getIdByName(getActivity(), "id", "hh_close_dia_iv"));
        // Widens the close icon's touch area by 10 through a touch delegate, so the small icon is
        // easier to hit.
        DealTouchDelegate.expandViewTouchDelegateCom(hh_close_dia_iv, 10);
        hh_close_dia_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TwGiftCenterDialog.this.dismiss();
            }
        });

        // The tab labels only call chooseType, which ignores a tap on the tab already shown.
        gift_tv = view.findViewById(UtilCom.getIdByName(getActivity(), "id", "gift_tv"));
        gift_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseType(true);
            }
        });

        history_tv = view.findViewById(UtilCom.getIdByName(getActivity(), "id", "history_tv"));
        history_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseType(false);
            }
        });

        gift_view = view.findViewById(UtilCom.getIdByName(getActivity(), "id", "gift_view"));
        history_view = view.findViewById(UtilCom.getIdByName(getActivity(), "id", "history_view"));

        hh_gift_fl = view.findViewById(UtilCom.getIdByName(getActivity(), "id", "hh_gift_fl"));
        hh_history_fl = view.findViewById(UtilCom.getIdByName(getActivity(), "id", "hh_history_fl"));

        // Both lists load up front. The gift tab is shown first, each time the view is made.
        initData();
        initRecordData();
        hh_gift_fl.setVisibility(View.VISIBLE);
        hh_history_fl.setVisibility(View.GONE);
        isChooseGiftCenter = true;
    }

    /**
     * Acts only when the tapped tab differs from the one recorded in isChooseGiftCenter. It flips
     * the flag, gives the chosen label and its underline the highlight colour and the other pair
     * plain colours, swaps which frame is visible, and refetches that tab's list. A tap on the
     * current tab changes nothing and fetches nothing.
     */
    private void chooseType(boolean clickGiftCenter) {
        if (clickGiftCenter) {
            if (!isChooseGiftCenter) {
                isChooseGiftCenter = true;
                gift_tv.setTextColor(getResources().getColor(UtilCom.getIdByName(getActivity(), "color", "hh_sdk_background_font_color")));
                history_tv.setTextColor(getResources().getColor(UtilCom.getIdByName(getActivity(), "color", "hh_dec_text_black")));

                gift_view.setBackgroundColor(getResources().getColor(UtilCom.getIdByName(getActivity(), "color", "hh_sdk_background_font_color")));
                history_view.setBackgroundColor(getResources().getColor(UtilCom.getIdByName(getActivity(), "color", "hh_main_text_black")));
                hh_gift_fl.setVisibility(View.VISIBLE);
                hh_history_fl.setVisibility(View.GONE);
                initData();
            }
        } else {
            if (isChooseGiftCenter) {
                isChooseGiftCenter = false;
                gift_tv.setTextColor(getResources().getColor(UtilCom.getIdByName(getActivity(), "color", "hh_dec_text_black")));
                history_tv.setTextColor(getResources().getColor(UtilCom.getIdByName(getActivity(), "color", "hh_sdk_background_font_color")));

                gift_view.setBackgroundColor(getResources().getColor(UtilCom.getIdByName(getActivity(), "color", "hh_main_text_black")));
                history_view.setBackgroundColor(getResources().getColor(UtilCom.getIdByName(getActivity(), "color", "hh_sdk_background_font_color")));
                hh_gift_fl.setVisibility(View.GONE);
                hh_history_fl.setVisibility(View.VISIBLE);

                initRecordData();
            }
        }
    }

    /**
     * Claims one gift by passing its id to doGetGiftData with an empty map. On success it
     * refetches the whole gift list instead of editing the row, so the claimed state shown comes
     * from the server.
     */
    private void getGift(String gift_key) {
        Map map = new ArrayMap();
        new CommService<GetGiftModel>(mContext, GetGiftModel.class, true, map) {
            @Override
            protected void onNext(GetGiftModel model) {
                initData();
            }
        }.doGetGiftData(gift_key);
    }

    /**
     * Creates the shared dialog on first use. The second null check inside the lock keeps two
     * threads that both passed the first check from each making an instance.
     */
    public static TwGiftCenterDialog getDefault() {
        if (defaultInstance == null) {
            synchronized (TwGiftCenterDialog.class) {

                if (defaultInstance == null) {
                    defaultInstance = new TwGiftCenterDialog();
                }
            }
        }
        return defaultInstance;
    }
}
