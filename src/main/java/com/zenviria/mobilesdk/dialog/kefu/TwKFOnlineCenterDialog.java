/*
 * Shows the user's submitted customer-service issues and is the way in to creating a new one. Each
 * onResume fetches the issue list through doHelp, refills the shared IssueListModel2 list and
 * binds it to the list view with a status badge per item. Tapping an item opens the chat dialog
 * with that issue's id and state. The submit button opens the create dialog straight away when
 * TypeListModel2 already holds types; otherwise it fetches them first and opens the dialog from
 * that request's callback. TypeListModel2 is the same instance the create dialog reads its popup
 * list from.
 */
package com.zenviria.mobilesdk.dialog.kefu;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenviria.mobilesdk.HhControlCenter;
import com.zenviria.mobilesdk.HttpParamsCommon;
import com.zenviria.mobilesdk.HttpRequestCallBack;
import com.zenviria.mobilesdk.TwHttpRequestCenter;
import com.zenviria.mobilesdk.dialog.BaseDialogFragment;
import com.zenviria.mobilesdk.log.Log;
import com.zenviria.mobilesdk.net.model.IssueListModel2;
import com.zenviria.mobilesdk.net.model.TypeListModel2;
import com.zenviria.mobilesdk.net.service.BaseService;
import com.zenviria.mobilesdk.net.status.TwUserInfo;
import com.zenviria.mobilesdk.statistics.util.ToastUtils;
import com.zenviria.mobilesdk.utils.CommonAdapter;
import com.zenviria.mobilesdk.utils.UtilCom;
import com.zenviria.mobilesdk.utils.ViewHolder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The dialog is the click listener for both icons, and onClick tells them apart by reference.
 */
public class TwKFOnlineCenterDialog extends BaseDialogFragment implements View.OnClickListener{

    ListView hh_email_lv;
    ImageView hh_sdk_back_iv, hh_submit;
    LinearLayout hh_tip_layout;
    Bundle bundle;
    /**
     * Bound to hh_issue_lv; this is the list that loadItem fills with issues.
     */
    private ListView mListView;
    private CommonAdapter<IssueListModel2.DataBean> typeAdapter;

    @Override
    public String getLayoutId() {
        return "hh_kfonlinecenter_layout";
    }

    @Override
    public void initView(View v) {
        bundle = getArguments();
        hh_sdk_back_iv = v.findViewById(UtilCom.getIdByName("id", "hh_sdk_back_iv"));
        hh_sdk_back_iv.setOnClickListener(this);
        hh_submit = v.findViewById(UtilCom.getIdByName("id", "hh_submit"));
        hh_submit.setOnClickListener(this);
        hh_email_lv = v.findViewById(UtilCom.getIdByName("id", "hh_email_lv"));
        hh_tip_layout = v.findViewById(UtilCom.getIdByName("id","hh_tip_layout"));
        // Hidden at first; only a response with no issues, or an empty model in loadItem, makes it
        // visible.
        hh_tip_layout.setVisibility(View.GONE);
        mListView = v.findViewById(UtilCom.getIdByName("id", "hh_issue_lv"));

        // Items left from an earlier opening are dropped before the first fetch fills the list
        // again.
        IssueListModel2.getInstance().getData().clear();
        setCancelable(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching here rather than in initView reloads the list every time the dialog resumes,
        // not only when it is first created.
        getIssueList();
    }

    @Override
    public void onClick(View v) {
        if (v == hh_sdk_back_iv) {
            // Back only closes this dialog; unlike the create dialog, it opens nothing else.
            dismiss();
        } else if (v == hh_submit) {
            // Types already fetched once are reused, so the type request is sent only while the
            // shared list is null or empty.
            if (TypeListModel2.getInstance().getData() != null && TypeListModel2.getInstance().getData().size() > 0) {
                HhControlCenter.getInstance().enterKFOnlineCICreate(mContext);
            }
            else {
                getTypeList();
            }
        }
    }

    //获取提交反馈列表
    public void getIssueList() {
        HttpParamsCommon common = new HttpParamsCommon();
        common.createCommonParams();
        common.addParam("uname", TwUserInfo.getInstance().getUserName());
        TwHttpRequestCenter.getInstance().doHelp(common, BaseService.ISSUE_LIST, new HttpRequestCallBack() {
            @Override
            public void httpRequestCallBackListener(String result) {
                try {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jsonObject = new JSONObject(result);
                        if (!jsonObject.isNull("code")) {
                            // The code is read with getInt, so a code that is not a number throws
                            // a JSONException, which is caught below with nothing shown to the
                            // user.
                            if (jsonObject.getInt("code") == 200) {
                                JSONArray array = new JSONArray(jsonObject.getString("data"));
                                // An empty array leaves the model as it is and only shows the tip.
                                if (array.length() > 0) {
                                    // Replace the items loaded by an earlier request
                                    IssueListModel2.getInstance().getData().clear();
                                    for (int i = 0; i < array.length(); i++) {
                                        // A missing key in any item throws partway through the
                                        // loop, so the items added before it stay in the model and
                                        // loadItem is not called.
                                        JSONObject obj = array.getJSONObject(i);
                                        IssueListModel2.DataBean dateBean = new IssueListModel2.DataBean();
                                        dateBean.setIssue_id(obj.getString("issue_id"));
                                        dateBean.setTitle(obj.getString("title"));
                                        dateBean.setAddtime(obj.getString("addtime"));
                                        dateBean.setState(obj.getString("state"));
                                        IssueListModel2.getInstance().getData().add(dateBean);
                                    }
                                    // Posts the adapter binding to the UI thread and hides the
                                    // tip.
                                    loadItem();
                                    hh_tip_layout.setVisibility(View.GONE);
                                } else {
                                    hh_tip_layout.setVisibility(View.VISIBLE);

                                }
                            } else {
                                // A code other than 200 shows the server message if there is one,
                                // and leaves the list and tip unchanged.
                                if (!jsonObject.isNull("message")) {
                                    ToastUtils.toastShow(getActivity(), jsonObject.getString("message"));
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //获取客服反馈类型列表
    private void getTypeList() {
        HttpParamsCommon common = new HttpParamsCommon();
        common.createCommonParams();
        common.addParam("uname", TwUserInfo.getInstance().getUserName());
        TwHttpRequestCenter.getInstance().doHelp(common, BaseService.ISSUE_TYPE_LIST, new HttpRequestCallBack() {
            @Override
            public void httpRequestCallBackListener(String result) {
                try {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jsonObject = new JSONObject(result);
                        if (!jsonObject.isNull("code")) {
                            if (jsonObject.getInt("code") == 200) {
                                // A second tap's answer finds the types the first one stored and
                                // the create dialog already open, and leaves both as they are.
                                if (TypeListModel2.getInstance().getData().size() > 0) {
                                    return;
                                }
                                // The data field is read as a string and parsed again as an array.
                                JSONArray array = new JSONArray(jsonObject.getString("data"));
                                if (array.length() > 0) {
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject obj = array.getJSONObject(i);
                                        TypeListModel2.DataBean dateBean = new TypeListModel2.DataBean();
                                        dateBean.setName(obj.getString("name"));
                                        dateBean.setType_id(obj.getString("type_id"));
                                        // Each type is appended to the shared list that the create
                                        // dialog's popup reads.
                                        TypeListModel2.getInstance().getData().add(dateBean);
                                    }
                                }
                                // Reached even when the array was empty; the create dialog then
                                // has no types, so its type popup never opens.
                                HhControlCenter.getInstance().enterKFOnlineCICreate(mContext);
                            }
                            else {
                                if (!jsonObject.isNull("message")) {
                                    ToastUtils.toastShow(getActivity(), jsonObject.getString("message"));
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void loadItem() {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null or empty model shows the tip instead of a list.
                if(IssueListModel2.getInstance().getData()!=null&& IssueListModel2.getInstance().getData().size()>0) {
                    // A new adapter is built on every call, so each refresh replaces the previous
                    // one on the list view.
                    typeAdapter = new CommonAdapter<IssueListModel2.DataBean>(mContext, UtilCom.getIdByName(mContext,"layout","hh_kfonlinecenter_item")) {
                        @Override
                        public void convert(ViewHolder holder, IssueListModel2.DataBean t, int i,View view) {
                            holder.setText(UtilCom.getIdByName(mContext,"id","title_tv"), t.getTitle());
                            holder.setText(UtilCom.getIdByName(mContext,"id","time_tv"), t.getAddtime());
                            // States "0", "1" and "2" map to the wait, reply and solve badges; any
                            // other value leaves the badge without being set here.
                            if (t.getState().equals("0")) {
                                holder.setBackgroundRes(UtilCom.getIdByName(mContext,"id","type_btn"),UtilCom.getIdByName(mContext,"drawable","hh_bluestate"));
                                String message = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string","hh_kefu_wait"));
                                holder.setText(UtilCom.getIdByName(mContext,"id","type_btn"),message);
                            } else if(t.getState().equals("1")){
                                holder.setBackgroundRes(UtilCom.getIdByName(mContext,"id","type_btn"),UtilCom.getIdByName(mContext,"drawable","hh_greenstate"));
                                String message = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string","hh_kefu_reply"));
                                holder.setText(UtilCom.getIdByName(mContext,"id","type_btn"),message);
                            }else if(t.getState().equals("2")){
                                holder.setBackgroundRes(UtilCom.getIdByName(mContext,"id","type_btn"),UtilCom.getIdByName(mContext,"drawable","hh_redstate"));
                                String message = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string","hh_kefu_solve"));
                                holder.setText(UtilCom.getIdByName(mContext,"id","type_btn"),message);
                            }
                            holder.setOnClickListener(UtilCom.getIdByName(mContext,"id","item_layout"), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Log.i("onlineCenterDialog","  item_layout click");
                                    // The chat dialog gets the issue id and its state as strings
                                    // under "issue_id" and "state".
                                    Bundle bundle=new Bundle();
                                    bundle.putString("issue_id",t.getIssue_id());
                                    bundle.putString("state",t.getState());
                                    HhControlCenter.getInstance().enterKFDiaChatDialog((TwKFOnlineCenterDialog.this.getActivity()),bundle );
                                }
                            });
                        }
                    };
                    mListView.setAdapter(typeAdapter);
                    typeAdapter.setDatas(IssueListModel2.getInstance().getData());
                }
                else
                {
                    hh_tip_layout.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
