/*
 * Adapter for list widgets that keeps its rows in one list and builds row views through
 * ViewHolder. Data changes go through setDatas or addDatas, and both call notifyDataSetChanged.
 * getView gets or makes a holder for layoutId and lets the subclass fill it in convert.
 */
package com.zenviria.mobilesdk.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over one row layout; subclasses bind a row in convert.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected final Context mContext;
    private final int layoutId;
    /**
     * Never null, because setDatas replaces null with an empty list; getCount then returns 0
     * instead of throwing.
     */
    private List<T> datas = new ArrayList<>();

    public CommonAdapter(Context context, List<T> datas, int layoutId) {
        this.mContext = context;
        this.layoutId = layoutId;
        setDatas(datas);
    }

    public CommonAdapter(Context context, int layoutId) {
        this(context, null, layoutId);
    }

    public void setDatas(List<T> list) {
        // The given list is kept, not copied, so the caller's later changes show after the next
        // notify.
        datas = list == null ? new ArrayList<T>() : list;
        notifyDataSetChanged();
    }

    public void addDatas(List<T> list) {
        if (list != null) {
            // addAll works on the list given to setDatas, so that list must support adding.
            datas.addAll(list);
        }
        notifyDataSetChanged();
    }

    public List<T> getDatas() {
        return datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, layoutId);
        convert(holder, getItem(position), position, holder.getConvertView());
        return holder.getConvertView();
    }

    public abstract void convert(ViewHolder holder, T item, int position, View convertView);
}
