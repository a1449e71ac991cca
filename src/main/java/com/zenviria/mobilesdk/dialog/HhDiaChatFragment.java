/*
 * Support-ticket chat screen. In onCreateView it registers on the SDK's EventBus; an
 * IssueListModel.DataBean event then selects the ticket, loads its replies through CommService to
 * BaseService.ISSUE_RESPONSE, sorts them by addtime and shows them scrolled to the newest. Sending
 * posts the typed text for the same issue, then appends a local copy of the message and re-sorts.
 * The total from each response is reposted as an UnreadNumBean. Sending relies on event and
 * mIssueResponseModel from the load, so a ticket event must arrive first.
 */
package com.zenviria.mobilesdk.dialog;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.zenviria.mobilesdk.dialog.adapter.TwDiaChatAdapter;
import com.zenviria.mobilesdk.eventbus.event.EventBus;
import com.zenviria.mobilesdk.net.model.IssueListModel;
import com.zenviria.mobilesdk.net.model.IssueResponseModel;
import com.zenviria.mobilesdk.net.model.UnreadNumBean;
import com.zenviria.mobilesdk.net.service.BaseService;
import com.zenviria.mobilesdk.net.service.CommService;
import com.zenviria.mobilesdk.statistics.util.ToastUtils;
import com.zenviria.mobilesdk.utils.AppInfoUtils;
import com.zenviria.mobilesdk.utils.DateUtils;
import com.zenviria.mobilesdk.utils.UtilCom;

import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

public class HhDiaChatFragment extends Fragment implements View.OnClickListener {
    private ListView listView;
    private TwDiaChatAdapter twDiaChatAdapter;
    private View rootView;
    private EditText hh_input_content_ev;
    private TextView hh_send_content_tv;
    /**
     * The ticket last received; its issue id is reused by every send.
     */
    private IssueListModel.DataBean event;
    /**
     * Last loaded reply list; a send appends to its data list in place rather than reloading.
     */
    private IssueResponseModel mIssueResponseModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each registration here is balanced by the unregister in onDestroyView.
        EventBus.getDefault().register(this);
        // rootView is kept across view recreations, so the layout is inflated only once, while
        // initView still reruns and creates a new adapter each time.
        if (rootView == null) {
            rootView = inflater.inflate(AppInfoUtils.getStaticId(getActivity(), "hh_dia_chat_fragment", "layout"), container, false);
        }
        initView();
        return rootView;
    }

    private void initView() {
        listView = rootView.findViewById(getId("hh_chat_lv"));
        twDiaChatAdapter = new TwDiaChatAdapter(getActivity());
        listView.setAdapter(twDiaChatAdapter);

        hh_input_content_ev = rootView.findViewById(getId("hh_input_content_ev"));
        hh_send_content_tv = rootView.findViewById(getId("hh_send_content_tv"));
        hh_send_content_tv.setOnClickListener(this);
    }

    private int getId(String name) {
        return AppInfoUtils.getStaticId(getActivity(), name, "id");
    }

    /**
     * Receives ticket selections posted on EventBus and loads that ticket's replies.
     */
    public void onEventMainThread(IssueListModel.DataBean event) {
        this.event = event;

        Map params = new ArrayMap();
        params.put("issue_id", event.getIssue_id());
        params.put("pagesize", 0);
        CommService<IssueResponseModel> service = new CommService<IssueResponseModel>(getActivity(), IssueResponseModel.class, true, params) {
            @Override
            protected void onNext(IssueResponseModel issueResponseModel) {
                mIssueResponseModel = issueResponseModel;
                // Sorts ascending by addtime parsed as a long, so "5" comes before "12" even
                // though string order would reverse them; an addtime that is not numeric throws
                // NumberFormatException.
                Collections.sort(issueResponseModel.getData(), new Comparator<IssueResponseModel.DataBean>() {
                    @Override
                    public int compare(IssueResponseModel.DataBean o1, IssueResponseModel.DataBean o2) {
                        return Long.compare(Long.valueOf(o1.getAddtime()), Long.valueOf(o2.getAddtime()));
                    }
                });
                twDiaChatAdapter.setData(issueResponseModel.getData(), mIssueResponseModel.getUser_head());
                // getCount() - 1 selects the last and newest row; on an empty list this passes -1.
                listView.setSelection(twDiaChatAdapter.getCount() - 1);
                // total is parsed as an Integer and posted for whatever listens for unread counts.
                UnreadNumBean unreadNumBean = new UnreadNumBean(Integer.valueOf(issueResponseModel.getTotal()));
                EventBus.getDefault().post(unreadNumBean);
            }
        };
        service.postIssue(BaseService.ISSUE_RESPONSE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        if (v == hh_send_content_tv) {
            // Empty input gets a toast and no request, but whitespace-only text is sent as typed.
            if (TextUtils.isEmpty(hh_input_content_ev.getText())) {
                String string = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "hh_contentnokong"));
                ToastUtils.toastShow(getActivity(), string);
                return;
            }
            Map params = new ArrayMap();
            params.put("issue_id", event.getIssue_id());
            params.put("content", hh_input_content_ev.getText().toString());
            CommService<IssueResponseModel> service = new CommService<IssueResponseModel>(getActivity(), IssueResponseModel.class, true, params) {
                @Override
                protected void onNext(IssueResponseModel issueResponseModel) {
                    UnreadNumBean unreadNumBean = new UnreadNumBean(Integer.valueOf(issueResponseModel.getTotal()));
                    EventBus.getDefault().post(unreadNumBean);
                    IssueResponseModel.DataBean model = new IssueResponseModel.DataBean();
                    // The local copy takes DateUtils.getTime as its timestamp and from_type "1".
                    // Its content is read from the field when the response arrives and before the
                    // field is cleared, so any edits made while waiting are what gets added.
                    model.setAddtime(DateUtils.getTime());
                    model.setContent(hh_input_content_ev.getText().toString());
                    model.setFrom_type("1");
                    hh_input_content_ev.setText("");
                    mIssueResponseModel.getData().add(model);
                    // Re-sorting places the new entry by its timestamp among the server replies
                    // before the list is redrawn.
                    Collections.sort(mIssueResponseModel.getData(), new Comparator<IssueResponseModel.DataBean>() {
                        @Override
                        public int compare(IssueResponseModel.DataBean o1, IssueResponseModel.DataBean o2) {
                            return Long.compare(Long.valueOf(o1.getAddtime()), Long.valueOf(o2.getAddtime()));
                        }
                    });
                    twDiaChatAdapter.setData(mIssueResponseModel.getData(), issueResponseModel.getUser_head());
                    listView.setSelection(twDiaChatAdapter.getCount() - 1);
                }
            };
            service.postIssue(BaseService.ISSUE_RESPONSE);
        }
    }
}
