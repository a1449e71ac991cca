/*
 * Shows a paged list of issue replies from the server. onCreateView registers with EventBus,
 * inflates the view once and starts the first load. getData posts the current page to ISSUE_LIST.
 * The isRefresh and isLoadMore flags decide whether the response replaces the list and posts its
 * total, or is appended and advances the page. Pull-to-refresh, load-more and any String event on
 * the bus restart loading, and tapping a row posts it on the bus and marks it read.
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
import com.zenviria.mobilesdk.net.model.IssueListModel;
import com.zenviria.mobilesdk.net.model.UnreadNumBean;
import com.zenviria.mobilesdk.net.service.BaseService;
import com.zenviria.mobilesdk.net.service.CommService;
import com.zenviria.mobilesdk.utils.AppInfoUtils;
import com.zenviria.mobilesdk.utils.CommonAdapter;
import com.zenviria.mobilesdk.utils.UtilCom;
import com.zenviria.mobilesdk.utils.ViewHolder;
import com.zenviria.mobilesdk.widget.pulltorefresh.PullListView;
import com.zenviria.mobilesdk.widget.pulltorefresh.PullOnListViewListener;

import java.util.Map;

/**
 * 回复列表
 */
public class TwDiaRevertListFragment extends Fragment implements PullOnListViewListener {
    private View rootView;
    //回复列表
    private PullListView hh_revert_lv;
    private CommonAdapter<IssueListModel.DataBean> cAdapter;
    /**
     * The next page to request. A refresh loads page 1 and sets it to 2, and each successful
     * load-more advances it: 2 is appended, then it becomes 3.
     */
    private int page = 1;
    private boolean isRefresh = false;
    private boolean isLoadMore = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Registration happens on every onCreateView and is undone in onDestroyView, so each
        // created view holds one registration even when rootView is reused.
        EventBus.getDefault().register(this);
        // rootView survives view recreation, so coming back reuses the existing list without
        // reloading.
        if (rootView == null) {
            rootView = inflater.inflate(AppInfoUtils.getStaticId(getActivity(), "hh_fragment_revert_list", "layout"), container, false);
            initView();
            isRefresh = true;
            getData();
        }
        return rootView;
    }

    private void getData() {
        Map<String, Object> params = new ArrayMap();
        params.put("page", page);
        // Each request asks for 20 items.
        params.put("pagesize", 20);
        /**
         * 回复列表
         */
        new CommService<IssueListModel>(getActivity(), IssueListModel.class, params) {
            @Override
            protected void onNext(IssueListModel issueListModel) {
                hh_revert_lv.stopLoadMore();
                hh_revert_lv.stopRefresh();
                // When both flags are set, refresh wins: this branch clears isLoadMore, so the
                // append branch below skips the same response.
                if (isRefresh) {
                    page = 2;
                    isRefresh = false;
                    isLoadMore = false;
                    cAdapter.setDatas(issueListModel.getData());
                    // The response total is wrapped in UnreadNumBean and posted so subscribers can
                    // update their count; this is posted only on a refresh.
                    UnreadNumBean dataBean = new UnreadNumBean(Integer.valueOf(issueListModel.getTotal()));
                    EventBus.getDefault().post(dataBean);
                }
                // A successful append advances page. A failed load-more leaves page unchanged, so
                // the next load-more asks for the same page again.
                if (isLoadMore) {
                    isLoadMore = false;
                    page++;
                    cAdapter.addDatas(issueListModel.getData());
                }


            }

            @Override
            protected void onError(String msg) {
                // The error path stops both indicators but does not reset the flags. A failed
                // refresh leaves isRefresh true, so the next successful response is applied as a
                // refresh.
                super.onError(msg);
                hh_revert_lv.stopLoadMore();
                hh_revert_lv.stopRefresh();
                if (isRefresh) {
                    hh_revert_lv.stopLoadMore();
                    hh_revert_lv.stopRefresh();
                }
                if (isLoadMore) {
                    hh_revert_lv.stopLoadMore();
                }
            }
        }.postIssue(BaseService.ISSUE_LIST);
    }

    private void initView() {
        initListView();
    }

    private void initListView() {
        //回复列表
        hh_revert_lv = rootView.findViewById(AppInfoUtils.getStaticId(getActivity(), "hh_revert_lv", "id"));
        // The list view calls onRefresh and onLoadMore on this fragment.
        hh_revert_lv.setOnListViewListener(this);
        cAdapter = new CommonAdapter<IssueListModel.DataBean>(getActivity(), AppInfoUtils.getStaticId(getActivity(), "hh_revert_item", "layout")) {
            @Override
            public void convert(ViewHolder holder, IssueListModel.DataBean dataBean, int position, View view) {
                holder.setText(getId("hh_revert_tytle_tv"), dataBean.getType_name() + "  ---  " + dataBean.getDescribe());
                holder.setText(getId("hh_revert_time_tv"), dataBean.getUpdatetime());
                // Only the exact string "1" counts as read and shows in black; any other value
                // shows the row in red.
                if (dataBean.getUser_read().equals("1")) {
                    holder.setTextColorRes(getId("hh_revert_tytle_tv"), UtilCom.getIdByName("color", "hh_dec_text_black"));
                } else {
                    holder.setTextColorRes(getId("hh_revert_tytle_tv"), UtilCom.getIdByName("color", "hh_light_red"));
                }
                if (dataBean.getUser_read().equals("1")) {
                    holder.setTextColorRes(getId("hh_revert_time_tv"), UtilCom.getIdByName("color", "hh_dec_text_black"));
                } else {
                    holder.setTextColorRes(getId("hh_revert_time_tv"), UtilCom.getIdByName("color", "hh_light_red"));
                }
            }
        };
        hh_revert_lv.setAdapter(cAdapter);
        hh_revert_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header, so data index = position - 1. With 20 items, positions
                // 1 to 20 pass, and 0 or 21 (the footer) return early.
                if (position < 1 || cAdapter.getDatas() == null || cAdapter.getDatas().size() < position) {
                    return;
                }
                // The item comes from the list's wrapping adapter, which already accounts for the
                // header; the read flag below uses position - 1 on the raw data for the same row.
                IssueListModel.DataBean dataBean = (IssueListModel.DataBean) parent.getAdapter().getItem(position);
                EventBus.getDefault().post(dataBean);
                cAdapter.getDatas().get(position - 1).setUser_read("1");
                // Redraws so the tapped row switches to the read colour right away.
                cAdapter.notifyDataSetChanged();
            }
        });

    }

    private int getId(String name) {
        return AppInfoUtils.getStaticId(getActivity(), name, "id");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register call in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh() {
        // Starting over from page 1 makes the response replace the list.
        isRefresh = true;
        page = 1;
        getData();

    }

    @Override
    public void onLoadMore() {
        // Requests the current page value, which the last refresh or append already advanced.
        isLoadMore = true;
        getData();

    }


    /**
     * Any String posted on the bus reloads from page 1; the string's content is not used.
     */
    public void onEventMainThread(String event) {
        isRefresh = true;
        page = 1;
        getData();

    }
}
