/*
 * Builds the complaint screen: it inflates the layout, fills read-only labels with the app name
 * and the role and server names, loads the list of issue types, and submits a typed description
 * under the chosen type. initSp sends the type-list request, and its reply is stored in
 * mIssueListBean and copied into the spinner in the same order, so a spinner position is also an
 * index into that list. The spinner listener copies the selection into mPosition, which onClick
 * checks before it reads the type id at that index. Both replies post an event on EventBus: the
 * unread count after loading the types, and the string "1" after a submission.
 */
package com.zenviria.mobilesdk.dialog;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.zenviria.mobilesdk.API;
import com.zenviria.mobilesdk.dialog.adapter.TwSpinnerAdapter;
import com.zenviria.mobilesdk.eventbus.event.EventBus;
import com.zenviria.mobilesdk.log.Log;
import com.zenviria.mobilesdk.net.model.BaseData;
import com.zenviria.mobilesdk.net.model.TypeListModel;
import com.zenviria.mobilesdk.net.model.UnreadNumBean;
import com.zenviria.mobilesdk.net.service.BaseService;
import com.zenviria.mobilesdk.net.service.CommService;
import com.zenviria.mobilesdk.statistics.util.ToastUtils;
import com.zenviria.mobilesdk.utils.AppInfoUtils;
import com.zenviria.mobilesdk.utils.TwSPUtils;
import com.zenviria.mobilesdk.utils.UtilCom;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 客户服务投诉反馈中心 投诉指引
 */
public class HhDiaComplaintFragment extends Fragment implements View.OnClickListener {
    /**
     * Kept across onCreateView calls, so the layout is inflated only the first time and later
     * calls reuse the same view.
     */
    private View rootView;
    private Button hh_submit_btn;
    private Button hh_submit_photo_btn;
    private Spinner bugSpinner;
    private TextView hh_game_name_tv;
    private TextView hh_game_role_tv;
    private TextView hh_game_service_tv;
    private EditText hh_input_text_et;
    private TypeListModel mIssueListBean;
    /**
     * Index into mIssueListBean's data list for the selected type; -1 means no selection has been
     * reported yet, and onClick then refuses to submit.
     */
    private int mPosition = -1;//默认是-1

    public HhDiaComplaintFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        if (rootView == null) {
            // The layout id is looked up by resource name at runtime through UtilCom rather than
            // taken from an R constant.
            rootView = inflater.inflate(UtilCom.getIdByName("layout", "hh_fragment_complaint"), container, false);
        }
        // initView must run before initData, because initSp uses bugSpinner, which initView looks
        // up.
        initView();
        initData();
        return rootView;
    }

    private void initData() {
        initSp();
    }

    /**
     * Clears the description box; does nothing if onCreateView has not yet bound the field.
     */
    public void cleanInputEt() {
        if (hh_input_text_et != null) {
            hh_input_text_et.setText("");
        }
    }

    private void initSp() {
        ArrayMap<String, String> mapCallback = new ArrayMap<>();
        // The request is sent with an empty parameter map; onNext below handles a successful
        // reply.
        CommService commService = new CommService<TypeListModel>(HhDiaComplaintFragment.this.getActivity(),
                TypeListModel.class, mapCallback) {
            /**
             * 成功以后的操作
             *
             * @param mIssueListBean
             */
            @Override
            protected void onNext(TypeListModel mIssueListBean) {
                HhDiaComplaintFragment.this.mIssueListBean = mIssueListBean;
                Log.i(mIssueListBean.toString());
                List<String> mTypeList = new ArrayList<String>();
                // Copies each type's name in list order, so spinner item i matches
                // getData().get(i); e.g. data [A, B] gives items A and B, and picking B sets
                // mPosition to 1.
                for (int i = 0; i < mIssueListBean.getData().size(); i++) {
                    mTypeList.add(mIssueListBean.getData().get(i).getName());
                }
                String[] mStrBugTypes = mTypeList.toArray(new String[mIssueListBean.getData().size()]);
                TwSpinnerAdapter twSpinnerAdapter = new TwSpinnerAdapter(HhDiaComplaintFragment.this.getActivity(),
                        android.R.layout.simple_spinner_item, mStrBugTypes);
                bugSpinner.setAdapter(twSpinnerAdapter);

                // Wraps the reply's unread count in an UnreadNumBean for whatever is subscribed to
                // that type.
                UnreadNumBean unreadNumBean = new UnreadNumBean(mIssueListBean.getUnread_num());
                //发送到对应的订阅者
                EventBus.getDefault().post(unreadNumBean);
            }
        };
        commService.postIssue(BaseService.ISSUE_TYPE_LIST);
        //选择spinner的点击事件
        bugSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Records the reported index for onClick; Android spinners also report an initial
                // selection once an adapter with items is set.
                mPosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Binds the views, then prefers the role and server names from API's mExtraData and otherwise
     * uses the stored "roleName" and "serverName" preferences, with a localized placeholder as
     * their default.
     */
    private void initView() {
        initSpnner();

        hh_game_name_tv.setText(AppInfoUtils.getAppName(getActivity()));

        // Falls back when either mExtraData or its role name is null; e.g. with no extra data set,
        // the saved roleName is shown, or the placeholder if nothing was saved.
        if (API.getInstance().mExtraData != null && API.getInstance().mExtraData.getRoleName() != null) {
            hh_game_role_tv.setText(API.getInstance().mExtraData.getRoleName());
        } else {
            String nameNil = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "hh_role_name_nil"));
            hh_game_role_tv.setText(TwSPUtils.get(getActivity(), "roleName", nameNil).toString());
        }

        if (API.getInstance().mExtraData != null && API.getInstance().mExtraData.getServerName() != null) {
            hh_game_service_tv.setText(API.getInstance().mExtraData.getServerName());
        } else {
            String nameNil = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "hh_noserver"));
            hh_game_service_tv.setText(TwSPUtils.get(getActivity(), "serverName", nameNil).toString());
        }
    }

    /**
     * Looks up every widget, not only the spinner; only the submit button gets a click listener in
     * this class.
     */
    private void initSpnner() {
        bugSpinner = rootView.findViewById(getId("hh_sp_choose"));
        hh_game_name_tv = rootView.findViewById(getId("hh_game_name_tv"));
        hh_game_role_tv = rootView.findViewById(getId("hh_game_role_tv"));
        hh_game_service_tv = rootView.findViewById(getId("hh_game_service_tv"));
        hh_input_text_et = rootView.findViewById(getId("hh_input_text_et"));
        hh_submit_photo_btn = rootView.findViewById(getId("hh_submit_photo_btn"));
        hh_submit_btn = rootView.findViewById(getId("hh_submit_btn"));
        hh_submit_btn.setOnClickListener(this);

    }

    /**
     * 通过控件的资源名获取控件的id
     * @param resName
     * @return
     */
    private int getId(String resName) {
        // Resolves a view id from its resource name via AppInfoUtils, using the current activity.
        return AppInfoUtils.getStaticId(getActivity(), resName, "id");
    }

    @Override
    public void onClick(View v) {
        // Validation order: a type must be chosen first, then the description must be non-empty;
        // each failure shows a localized toast and sends nothing.
        if (v == hh_submit_btn) {
            if (mPosition == -1) {
                String choseNil = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "hh_choosewentitype"));
                ToastUtils.toastShow(getActivity(), choseNil);
            } else if (TextUtils.isEmpty(hh_input_text_et.getText())) {
                String noBug = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "hh_disbug"));
                ToastUtils.toastShow(getActivity(), noBug);
            } else {
                // Request parameters are the selected type's type_id, read by position from the
                // stored list, and the description text.
                Map params = new ArrayMap<>();
                params.put("type_id", mIssueListBean.getData().get(mPosition).getType_id());
                params.put("describe", hh_input_text_et.getText().toString());

                CommService bugFeeds = new CommService<BaseData>(this.getActivity(), BaseData.class, true, params) {
                    @Override
                    protected void onNext(BaseData baseData) {
                        // Shows the server's message, then posts "1" so subscribers can react to a
                        // finished submission.
                        ToastUtils.toastShow(HhDiaComplaintFragment.this.getActivity(), baseData.getMsg());
                        //提交成功以后，发送对应订阅者一条消息，
                        EventBus.getDefault().post("1");
                    }
                };
                bugFeeds.postIssue(BaseService.ISSUE_ADD);
            }
        }
    }

}
