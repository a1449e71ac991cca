/*
 * Hosts the customer service screens in a dialog sized to 90% of the screen. On first view
 * creation it sizes the window, binds the tab buttons and adds five child fragments to one
 * FrameLayout, then only hides and shows them. The tabs pick the complaint, revert-list or record
 * fragment, and events posted on EventBus bring up one of the two chat fragments, check the
 * revert-list tab or toggle that tab's red point. The inflated view is kept and reused, and the
 * EventBus registration made in onCreateView is undone in onDestroyView.
 */
package com.zenviria.mobilesdk.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenviria.mobilesdk.custom.CustomRadioButton;
import com.zenviria.mobilesdk.eventbus.event.EventBus;
import com.zenviria.mobilesdk.net.model.IssueListModel;
import com.zenviria.mobilesdk.net.model.OldIssueListModel;
import com.zenviria.mobilesdk.net.model.UnreadNumBean;
import com.zenviria.mobilesdk.statistics.util.Util.DensityUtil;
import com.zenviria.mobilesdk.utils.AppInfoUtils;
import com.zenviria.mobilesdk.utils.UtilCom;

public class HhCallCenterDialog extends DialogFragment {


    private View view;
    private float mWith;
    private RadioGroup hh_call_center_rb;
    private CustomRadioButton hh_complaint_rb;
    private HhDiaComplaintFragment twComplaintFragment;
    private HhDiaChatFragment tChatFragment;
    private HhDiaRecordChatFragment twDiaRecordChatFragment;
    private TwDiaRevertListFragment tDiaRevertListFragment;
    private TwDiareRecordFragment twDiareRecordFragment;
    private TextView hh_content_title_tv;
    private FrameLayout hh_content_fl;
    private FragmentTransaction transaction;
    private CustomRadioButton hh_record_list_rb;
    private CustomRadioButton hh_revert_list_rb;
    private ImageView hh_close_dia_iv;
    private Activity mAct;
    private Window window;

    public HhCallCenterDialog() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for window sizing and resource lookups, which happen before the view is returned.
        mAct = activity;
    }



    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {

        // Registered on every call, matched by the unregister in onDestroyView.
        EventBus.getDefault().register(this);
        // The view is built only once. windowDeploy, initView and initFragment must run in this
        // order, because switchTo, called from initFragment, reads the radio buttons and title
        // view that initView finds. On later calls the cached view is detached from its old parent
        // first, since a View cannot be added to a second parent.
        if (view == null) {
            view = inflater.inflate(AppInfoUtils.getStaticId("layout", "hh_service_center_dialog"), container);
            windowDeploy();
            initView();
            initFragment();
        }else{
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        return view;

    }

    //设置窗口样式和大小
    public void windowDeploy(){
        // Sizes the window to nine tenths of each screen side, multiplying before dividing: a 1080
        // by 1920 screen gives 972 by 1728.
        Window window = getDialog().getWindow();
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.findViewById(android.R.id.content);    //window根view
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setGravity(Gravity.CENTER_VERTICAL);
        //设置弹窗宽高
        window.setLayout(DensityUtil.getWidth(mAct)*9/10, DensityUtil.getHeiht(mAct)*9/10);
    }

    private void initFragment() {
        try {
            // All five fragments go into the same container with fixed tags in one transaction.
            // This code never removes them, only hides and shows them, so each keeps its state
            // while the dialog lives.
            transaction = getChildFragmentManager().beginTransaction();
            twComplaintFragment = new HhDiaComplaintFragment();
            tDiaRevertListFragment = new TwDiaRevertListFragment();
            twDiareRecordFragment = new TwDiareRecordFragment();
            tChatFragment = new HhDiaChatFragment();
            twDiaRecordChatFragment = new HhDiaRecordChatFragment();

            transaction.add(AppInfoUtils.getStaticId("id", "hh_content_fl"), twComplaintFragment, "twComplaintFragment");
            transaction.add(AppInfoUtils.getStaticId("id", "hh_content_fl"), tDiaRevertListFragment, "tDiaRevertListFragment");
            transaction.add(AppInfoUtils.getStaticId("id", "hh_content_fl"), twDiareRecordFragment, "twDiareRecordFragment");
            transaction.add(AppInfoUtils.getStaticId("id", "hh_content_fl"), tChatFragment, "tChatFragment");
            transaction.add(AppInfoUtils.getStaticId("id", "hh_content_fl"), twDiaRecordChatFragment, "twDiaRecordChatFragment");
            transaction.commit();

            // Starts on the complaint tab so that only one fragment is visible.
            switchTo(hh_complaint_rb.getId());

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        hh_content_fl = view.findViewById(AppInfoUtils.getStaticId("id", "hh_content_fl"));
        hh_call_center_rb = view.findViewById(AppInfoUtils.getStaticId("id", "hh_call_center_rb"));
        // Fires only when the checked button changes, which drives normal tab switches.
        hh_call_center_rb.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switchTo(checkedId);
            }
        });

        hh_complaint_rb = view.findViewById(AppInfoUtils.getStaticId("id", "hh_complaint_rb"));
        hh_revert_list_rb = view.findViewById(AppInfoUtils.getStaticId("id", "hh_revert_list_rb"));
        // Tapping a tab that is already checked does not change the check. This extra listener is
        // what returns from a chat fragment, which an event shows without touching the tabs, to
        // the revert list. A tap that also changes the check runs switchTo twice, with the same
        // result.
        hh_revert_list_rb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTo(hh_revert_list_rb.getId());
            }
        });
        hh_record_list_rb = view.findViewById(AppInfoUtils.getStaticId("id", "hh_record_list_rb"));
        // Same reasoning as the revert-list tab, leading back to the record fragment.
        hh_record_list_rb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTo(hh_record_list_rb.getId());
            }
        });

        hh_content_title_tv = view.findViewById(AppInfoUtils.getStaticId(mAct, "hh_content_title_tv", "id"));
        hh_close_dia_iv = view.findViewById(AppInfoUtils.getStaticId(mAct, "hh_close_dia_iv", "id"));
        hh_close_dia_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Each branch sets the tab's title and shows exactly one of the five fragments while hiding
     * the other four. An id matching none of the three tabs changes nothing, and the transaction
     * is not committed.
     */
    protected void switchTo(int checkedId) {
        String titleStr = "";
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (checkedId == hh_complaint_rb.getId()) {
            titleStr = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string","hh_toushu"));
            hh_content_title_tv.setText(titleStr);
            transaction.hide(tDiaRevertListFragment);
            transaction.hide(twDiareRecordFragment);
            transaction.show(twComplaintFragment);
            transaction.hide(tChatFragment);
            transaction.hide(twDiaRecordChatFragment);
            // commitAllowingStateLoss lets a switch happen even after the Activity has saved its
            // state, where commit would throw.
            transaction.commitAllowingStateLoss();
            // The complaint input is cleared each time its tab is chosen.
            twComplaintFragment.cleanInputEt();
        } else if (checkedId == hh_revert_list_rb.getId()) {
            titleStr = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string","hh_huifuliebiao"));
            hh_content_title_tv.setText(titleStr);
            transaction.show(tDiaRevertListFragment);
            transaction.hide(twDiareRecordFragment);
            transaction.hide(tChatFragment);
            transaction.hide(twComplaintFragment);
            transaction.hide(twDiaRecordChatFragment);
            transaction.commitAllowingStateLoss();
        } else if (checkedId == hh_record_list_rb.getId()) {
            titleStr = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string","hh_lishijili"));
            hh_content_title_tv.setText(titleStr);
            transaction.hide(tDiaRevertListFragment);
            transaction.show(twDiareRecordFragment);
            transaction.hide(tChatFragment);
            transaction.hide(twComplaintFragment);
            transaction.hide(twDiaRecordChatFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A posted IssueListModel.DataBean brings up HhDiaChatFragment; the tabs and title keep their
     * current values.
     */
    public void onEventMainThread(IssueListModel.DataBean event) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.hide(tDiaRevertListFragment);
        transaction.hide(twDiareRecordFragment);
        transaction.show(tChatFragment);
        transaction.hide(twComplaintFragment);
        transaction.hide(twDiaRecordChatFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * A posted OldIssueListModel.DataBean shows HhDiaRecordChatFragment instead, again without
     * touching the tabs or title.
     */
    public void onEventMainThread(OldIssueListModel.DataBean event) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.hide(tDiaRevertListFragment);
        transaction.hide(twDiareRecordFragment);
        transaction.hide(tChatFragment);
        transaction.show(twDiaRecordChatFragment);
        transaction.hide(twComplaintFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Any posted String checks the revert-list tab, and that check change then runs switchTo,
     * unless the tab was already checked.
     */
    public void onEventMainThread(String value) {
        hh_revert_list_rb.setChecked(true);
    }

    public void onEventMainThread(UnreadNumBean bean) {
        // A count above zero shows the red point on the revert-list tab; zero or less hides it.
        if (bean.getUnread_num() > 0) {
            hh_revert_list_rb.setShowRedPoint(true);
        } else {
            hh_revert_list_rb.setShowRedPoint(false);
        }
    }


}
