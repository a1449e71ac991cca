/*
 * Shows the message thread of one support issue and lets the user reply. initView reads issue_id
 * and state from the arguments and hides the reply controls when state is "2". It then fetches the
 * thread, whose parsed bean feeds the adapter. submitResponse sends a reply either as a multipart
 * upload through OkHttpManger, when a bitmap is attached, or as a signed form post through
 * TwHttpUtils. On code 200 either path appends a local entry and refreshes the list. The temporary
 * image file is deleted when the view is set up, in openImage and after a successful upload.
 */
package com.zenviria.mobilesdk.dialog.kefu;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenviria.mobilesdk.HhControlCenter;
import com.zenviria.mobilesdk.HttpParamsCommon;
import com.zenviria.mobilesdk.HttpRequestCallBack;
import com.zenviria.mobilesdk.TwHttpRequestCenter;
import com.zenviria.mobilesdk.dialog.BaseDialogFragment;
import com.zenviria.mobilesdk.dialog.adapter.TwKFDiaChatAdapter;
import com.zenviria.mobilesdk.net.http.CommomCallBack;
import com.zenviria.mobilesdk.net.http.TwHttpRequest;
import com.zenviria.mobilesdk.net.http.TwHttpUtils;
import com.zenviria.mobilesdk.net.model.IssueListModel2;
import com.zenviria.mobilesdk.net.model.IssueResponseBean2;
import com.zenviria.mobilesdk.net.service.BaseService;
import com.zenviria.mobilesdk.net.status.TwUserInfo;
import com.zenviria.mobilesdk.net.utilss.json.JsonUtility;
import com.zenviria.mobilesdk.net.utilss.reflection.ReflectionUtils;
import com.zenviria.mobilesdk.okhttp3.CommonCallBack;
import com.zenviria.mobilesdk.okhttp3.OkHttpManger;
import com.zenviria.mobilesdk.statistics.util.ToastUtils;
import com.zenviria.mobilesdk.utils.CommonAdapter;
import com.zenviria.mobilesdk.utils.ImageUtils;
import com.zenviria.mobilesdk.utils.IsFastClickUtils;
import com.zenviria.mobilesdk.utils.UtilCom;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class TwKFDiaChatDialog extends BaseDialogFragment implements View.OnClickListener {

    ListView hh_email_lv;
    private EditText hh_question_et;
    ImageView hh_sdk_back_iv;

    private Button hh_submit;

    private String TAG = "TwKFDiaChatDialog";
    private TwKFDiaChatAdapter twDiaChatAdapter;

    LinearLayout hh_tip_layout;

    Bundle bundle;
    private String content = "";

    private ImageView hh_photo_iv;

    /**
     * An attached picture for the next reply. Non-null selects the upload branch of
     * submitResponse, and it is cleared after that upload succeeds.
     */
    Bitmap bitmapP;
    private CommonAdapter<IssueListModel2.DataBean> typeAdapter;
    IssueResponseBean2 issueResponseBean = new IssueResponseBean2();
    private ListView mListView;
    /**
     * Both default to empty when no arguments are given. Bundle.getString returns null for a
     * missing key, so either can become null; state is guarded by TextUtils.isEmpty, and issue_id
     * is sent with every request.
     */
    private String issue_id = "";
    private String state = "";

    @Override
    public void initView(View view) {

        bundle = getArguments();
        if (bundle != null) {
            issue_id = bundle.getString("issue_id");
            state = bundle.getString("state");
        }

        hh_sdk_back_iv = view.findViewById(UtilCom.getIdByName("id", "hh_sdk_back_iv"));
        // The back, photo and submit views are used without null checks, so the layout must
        // contain all of them.
        hh_sdk_back_iv.setOnClickListener(this);

        hh_photo_iv = view.findViewById(UtilCom.getIdByName("id", "hh_photo_iv"));
        hh_photo_iv.setOnClickListener(this);
        hh_submit = view.findViewById(UtilCom.getIdByName("id", "hh_submit"));
        hh_submit.setOnClickListener(this);
        hh_question_et = view.findViewById(UtilCom.getIdByName("id", "hh_question_et"));
        // State "2" makes the screen read-only: the photo, input and submit views are hidden, but
        // the thread still loads.
        if (!TextUtils.isEmpty(state) && state.equals("2")) {
            hh_photo_iv.setVisibility(View.GONE);
            hh_question_et.setVisibility(View.GONE);
            hh_submit.setVisibility(View.GONE);
        }


        mListView = view.findViewById(UtilCom.getIdByName("id", "hh_diachat_lv"));

        twDiaChatAdapter = new TwKFDiaChatAdapter(getActivity());
        mListView.setAdapter(twDiaChatAdapter);

        // Deletes the temporary image that the upload branch reads through ImageUtils.readTWKFImg.
        ImageUtils.delTWKFImg();
        setCancelable(false);

        // The fetch is started last so that twDiaChatAdapter exists when the callback calls
        // setData.
        getIssueResponse();
    }

    @Override
    public void onClick(View v) {
        if (v == hh_sdk_back_iv) {
            dismiss();
        } else if (v == hh_submit) {
            String input = hh_question_et.getText().toString();
            if (TextUtils.isEmpty(input)) {
                String string = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "hh_kefu_input_content"));
                ToastUtils.toastShow(mContext, string);
                return;
            }
            // Empty input is rejected before the throttle, so an empty tap never reaches
            // isFastClick. A submit is dropped whenever isFastClick(2000) returns true.
            if (IsFastClickUtils.isFastClick(2000)) {
                Log.e(TAG, "多次点击，返回...................");
                return;
            }
            submitResponse(input);
        } else if (v == hh_photo_iv) {
            openImage();
        }
    }



    /**
     * Posts the common params, user name and issue_id to the response-list service. On code 200
     * the whole body is mapped reflectively into IssueResponseBean2 and its data list goes to the
     * adapter; other codes toast the message. Any exception, including a mapping failure, is only
     * printed and leaves the previous bean in place.
     */
    private void getIssueResponse() {
        HttpParamsCommon httpParamsCommon = new HttpParamsCommon();
        httpParamsCommon.createCommonParams();
        httpParamsCommon.addParam("uname", TwUserInfo.getInstance().getUserName());
        httpParamsCommon.addParam("issue_id", issue_id);
        TwHttpRequestCenter.getInstance().doHelp(httpParamsCommon, BaseService.ISSUE_RESPONSE_LIST, new HttpRequestCallBack() {
            @Override
            public void httpRequestCallBackListener(String content) {

                try {
                    if (!TextUtils.isEmpty(content)) {
                        JSONObject jsonObject = new JSONObject(content);
                        if (!jsonObject.isNull("code")) {
                            if (jsonObject.getInt("code") == 200) {
                                // issueResponseBean starts as an empty thread and is replaced
                                // only here. Both submit success paths append to its data list.
                                issueResponseBean = (IssueResponseBean2) JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(IssueResponseBean2.class), content);
                                twDiaChatAdapter.setData(issueResponseBean.getData());
                            }else{
                                if (!jsonObject.isNull("message")) {
                                    ToastUtils.toastShow(getActivity(), jsonObject.getString("message"));
                                }
                            }

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * In both branches each response or failure callback cancels the progress dialog, and any
     * server message is toasted before the code is checked. On 200 the input is cleared and a
     * DataBean with from_type "1" is built from the sent text. That entry is appended locally
     * instead of refetching the thread.
     */
    private void submitResponse(String content) {
        HttpParamsCommon httpParamsCommon = new HttpParamsCommon();
        httpParamsCommon.createCommonParams();
        httpParamsCommon.addParam("issue_id", issue_id);
        httpParamsCommon.addParam("content", content);
        httpParamsCommon.addParam("uname", TwUserInfo.getInstance().getUserName());
        HhControlCenter.getInstance().showDialog();
        if (bitmapP != null) {
            // The upload sends the saved image file, not bitmapP. bitmapP only selects this branch
            // and is stored on the appended entry for display.
            File file = ImageUtils.readTWKFImg();
            OkHttpManger.getInstance().postAsynBackFileString(BaseService.ISSUE_RESPONSE, 1, httpParamsCommon.getParams(), file, new CommonCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        HhControlCenter.getInstance().cancelDialog();
                        if (!TextUtils.isEmpty(response)) {
                            JSONObject jsonObject = new JSONObject(response);
                            if (!jsonObject.isNull("code")) {
                                if (!jsonObject.isNull("message")) {
                                    ToastUtils.toastShow(TwKFDiaChatDialog.this.getActivity(), jsonObject.getString("message"));
                                }
                                if (jsonObject.getInt("code") == 200) {

                                    hh_question_et.setText("");

                                    IssueResponseBean2.DataBean dataBean = new IssueResponseBean2.DataBean();
                                    dataBean.setContent(content);
                                    dataBean.setFrom_type("1");
                                    dataBean.setBitmap(bitmapP);
                                    issueResponseBean.getData().add(dataBean);
                                    twDiaChatAdapter.setData(issueResponseBean.getData());
                                    // Resetting the photo button and clearing bitmapP sends the
                                    // next reply through the form branch unless a new image is
                                    // attached.
                                    hh_photo_iv.setImageResource(UtilCom.getIdByName(mContext, "drawable", "hh_photoaccount"));
                                    bitmapP = null;
                                    ImageUtils.delTWKFImg();
                                }
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(Exception e) {
                    HhControlCenter.getInstance().cancelDialog();
                }

                @Override
                public void onFail(Exception e, int code) {
                    HhControlCenter.getInstance().cancelDialog();
                }
            });
        } else {
            // The params are signed only on this branch. The multipart upload sends them exactly
            // as built above.
            TwHttpRequestCenter.getInstance().signErrorParams(httpParamsCommon);
            TwHttpUtils.getInstance().post().url(BaseService.ISSUE_RESPONSE).addMapParams(httpParamsCommon.getParams()).build().execute(new CommomCallBack() {
                @Override
                public void onSucceed(String result, String msg, TwHttpRequest twHttpRequest) {
                    super.onSucceed(result, msg, twHttpRequest);

                    Log.e("doAddIssue", result);
                    try {
                        HhControlCenter.getInstance().cancelDialog();
                        if (!TextUtils.isEmpty(result)) {
                            JSONObject jsonObject = new JSONObject(result);
                            if (!jsonObject.isNull("code")) {
                                if (!jsonObject.isNull("message")) {
                                    ToastUtils.toastShow(TwKFDiaChatDialog.this.getActivity(), jsonObject.getString("message"));
                                }
                                if (jsonObject.getInt("code") == 200) {

                                    hh_question_et.setText("");

                                    IssueResponseBean2.DataBean dataBean = new IssueResponseBean2.DataBean();
                                    dataBean.setContent(content);
                                    dataBean.setFrom_type("1");
                                    issueResponseBean.getData().add(dataBean);
                                    twDiaChatAdapter.setData(issueResponseBean.getData());
                                }
                            }
                        }

                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSignError(long time) {
                    submitResponse(content);
                }

                @Override
                public void onFailure(int code, String message) {
                    super.onFailure(code, message);
                    HhControlCenter.getInstance().cancelDialog();
                }
            });
        }
    }


    /**
     * Deletes the temporary image file and does not touch bitmapP, so the photo button alone
     * leaves the next submit on the form branch.
     */
    public void openImage() {
        ImageUtils.delTWKFImg();
    }


    @Override
    public String getLayoutId() {
        return "hh_kfdiachat_layout";
    }

}
