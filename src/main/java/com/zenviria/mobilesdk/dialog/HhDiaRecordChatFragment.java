/*
 * Shows a complaint's history as a chat list. It registers with EventBus when its view is created,
 * and each OldIssueListModel.DataBean delivered to onEventMainThread has its responses sorted by
 * add time, oldest first, before they go to the list adapter. It unregisters in onDestroyView, so
 * registration lasts for one view lifecycle.
 */
package com.zenviria.mobilesdk.dialog;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zenviria.mobilesdk.dialog.adapter.TwDiaRecordChatAdapter;
import com.zenviria.mobilesdk.eventbus.event.EventBus;
import com.zenviria.mobilesdk.net.model.OldIssueListModel;
import com.zenviria.mobilesdk.utils.AppInfoUtils;

import java.util.Collections;
import java.util.Comparator;

/**
 * 历史记录聊天框
 */
public class HhDiaRecordChatFragment extends Fragment {
    private View rootView;
    private TwDiaRecordChatAdapter twDiaChatAdapter;
    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs on every onCreateView and is matched by the unregister in onDestroyView;
        // registering again without that unregister would pair badly with the bus.
        EventBus.getDefault().register(this);
        if (rootView == null) {
            rootView = inflater.inflate(AppInfoUtils.getStaticId(getActivity(), "hh_dia_record_chat_fragment", "layout"), container, false);
        }
        initView();
        return rootView;
    }

    private void initView() {
        // The ListView id is resolved by name, and the adapter starts empty until an event
        // supplies data.
        listView = rootView.findViewById(getId("hh_recort_chat_lv"));
        twDiaChatAdapter = new TwDiaRecordChatAdapter(getActivity());
        listView.setAdapter(twDiaChatAdapter);
    }

    //接收EventBus发来的历史记录，按时间排序后显示
    public void onEventMainThread(OldIssueListModel.DataBean historyRecordListBean) {
        // Sorts the model's own response list in place. addtime is parsed as a long, so "900"
        // comes before "1000" numerically; a non-numeric addtime makes Long.valueOf throw
        // NumberFormatException.
        Collections.sort(historyRecordListBean.getResponse(), new Comparator<OldIssueListModel.DataBean.ResponseBean>() {
            @Override
            public int compare(OldIssueListModel.DataBean.ResponseBean lhs, OldIssueListModel.DataBean.ResponseBean rhs) {
                //按时间顺序排序，早的排在上面
                return Long.compare(Long.valueOf(lhs.getAddtime()), Long.valueOf(rhs.getAddtime()));
            }
        });
        // The adapter receives the same list object, now in time order.
        twDiaChatAdapter.setData(historyRecordListBean.getResponse());
    }

    private int getId(String resName) {
        return AppInfoUtils.getStaticId(getActivity(), resName, "id");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
