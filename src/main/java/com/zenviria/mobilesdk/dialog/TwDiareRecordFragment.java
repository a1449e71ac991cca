/*
 * Shows a paged history of past issues using the same refresh and load-more flag scheme as the
 * reply list. It posts to the same ISSUE_LIST path with an extra "do" parameter. This fragment
 * does not register with EventBus, rows are not coloured by read state, and a tap only posts the
 * item on the bus.
 */
package com.zenviria.mobilesdk.dialog;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.collection.ArrayMap;

import com.zenviria.mobilesdk.eventbus.event.EventBus;
import com.zenviria.mobilesdk.net.model.OldIssueListModel;
import com.zenviria.mobilesdk.net.model.UnreadNumBean;
import com.zenviria.mobilesdk.net.service.BaseService;
import com.zenviria.mobilesdk.net.service.CommService;
import com.zenviria.mobilesdk.utils.AppInfoUtils;
import com.zenviria.mobilesdk.utils.CommonAdapter;
import com.zenviria.mobilesdk.utils.ViewHolder;
import com.zenviria.mobilesdk.widget.pulltorefresh.PullListView;
import com.zenviria.mobilesdk.widget.pulltorefresh.PullOnListViewListener;

import java.util.Map;

/**
 * 历史记录列表
 */
public class TwDiareRecordFragment extends Fragment implements PullOnListViewListener {
    private View rootView;
    //历史回复
    private PullListView hh_record_lv;
    private CommonAdapter<OldIssueListModel.DataBean> cAdapter;
    /**
     * The next page to request: 2 after a refresh, then increased by one after each successful
     * append.
     */
    private int page = 1;
    private boolean isRefresh = false;
    private boolean isLoadMore = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is kept across view recreation; the first load replaces the list.
        if (rootView == null) {
            rootView = inflater.inflate(AppInfoUtils.getStaticId(getActivity(), "hh_fragment_record_list", "layout"), container, false);
            initView();
            isRefresh = true;
            getData();
        }
        return rootView;
    }

    private void getData() {
        Map<String, Object> params = new ArrayMap();
        // This parameter is the only difference from the reply list's request, which posts to the
        // same ISSUE_LIST path.
        params.put("do", "oldIssueList");
        params.put("page", page);
        params.put("pagesize", 20);
        /**
         * 历史记录列表
         */
        new CommService<OldIssueListModel>(getActivity(), OldIssueListModel.class, params) {
            @Override
            protected void onNext(OldIssueListModel oldIssueListModel) {
                hh_record_lv.stopLoadMore();
                hh_record_lv.stopRefresh();
                // Refresh takes priority: clearing isLoadMore here stops the append branch from
                // handling the same response.
                if (isRefresh) {
                    page = 2;
                    isRefresh = false;
                    isLoadMore = false;
                    cAdapter.setDatas(oldIssueListModel.getData());
                    // The total is posted as an UnreadNumBean, the same event type the reply list
                    // posts, so subscribers receive totals from both lists.
                    UnreadNumBean dataBean = new UnreadNumBean(Integer.valueOf(oldIssueListModel.getTotal()));
                    EventBus.getDefault().post(dataBean);
                }
                if (isLoadMore) {
                    isLoadMore = false;
                    // Advances the page only on success. After a failure the same page is
                    // requested again on the next load-more.
                    page++;
                    cAdapter.addDatas(oldIssueListModel.getData());
                }


            }
            @Override
            protected void onError(String msg) {
                // The flags are left as they were, so a failed refresh makes the next successful
                // response replace the list.
                super.onError(msg);
                hh_record_lv.stopLoadMore();
                hh_record_lv.stopRefresh();
                if (isRefresh) {
                    hh_record_lv.stopLoadMore();
                    hh_record_lv.stopRefresh();
                }
                if (isLoadMore) {
                    hh_record_lv.stopLoadMore();
                }
            }
        }.postIssue(BaseService.ISSUE_LIST);
    }

    private void initView() {
        initListView();

    }

    private void initListView() {
        //历史记录
        hh_record_lv = rootView.findViewById(AppInfoUtils.getStaticId(getActivity(), "hh_record_lv", "id"));
        hh_record_lv.setOnListViewListener(this);
        // Reuses the reply list's row layout and its view IDs, but sets no colours.
        cAdapter = new CommonAdapter<OldIssueListModel.DataBean>(getActivity(), AppInfoUtils.getStaticId(getActivity(), "hh_revert_item", "layout")) {
            @Override
            public void convert(ViewHolder holder, OldIssueListModel.DataBean dataBean, int position, View view) {
                holder.setText(getId("hh_revert_tytle_tv"), dataBean.getType_name() + "  ---  " + dataBean.getDescribe());
                holder.setText(getId("hh_revert_time_tv"), dataBean.getUpdatetime());
            }
        };
        hh_record_lv.setAdapter(cAdapter);
        hh_record_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is the header and the last row the footer: they carry no item. Nothing is
                // marked as read here.
                if (position < 1 || cAdapter.getDatas().size() < position) {
                    return;
                }
                OldIssueListModel.DataBean dataBean = (OldIssueListModel.DataBean) parent.getAdapter().getItem(position);
                // Subscribers receive an OldIssueListModel.DataBean; unlike the reply list, the
                // row is not marked read.
                EventBus.getDefault().post(dataBean);
            }
        });
    }

    private int getId(String name) {
        return AppInfoUtils.getStaticId(getActivity(), name, "id");
    }

    @Override
    public void onDestroyView() {
        // This fragment never registers with EventBus, so there is nothing to unregister here.
        super.onDestroyView();

    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        // Resetting to page 1 makes the response replace the list instead of appending.
        page = 1;
        getData();

    }

    @Override
    public void onLoadMore() {
        // Uses the page value set by the last successful refresh or append.
        isLoadMore = true;
        getData();

    }
}
