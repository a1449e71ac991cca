/*
 * Backs a list of chat messages built from IssueResponseModel.DataBean items. Messages whose
 * from_type is "2" use the left-side row layout, and all others use the right-side layout. setData
 * replaces the list and also stores one avatar URL that every right-side row loads. addData puts
 * older messages in front of the current ones. Rows are reused through view holders kept in each
 * row view's tag.
 */
package com.zenviria.mobilesdk.dialog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenviria.mobilesdk.net.model.IssueResponseModel;
import com.zenviria.mobilesdk.utils.AppInfoUtils;
import com.zenviria.mobilesdk.utils.DateUtils;
import com.zenviria.mobilesdk.utils.image.ImageLoader;

import java.util.List;

public class TwDiaChatAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Null until setData runs. getCount then reports zero, but addData and getView need setData
     * first.
     */
    private List<IssueResponseModel.DataBean> mList;
    private String mUserHead;
    /**
     * Keeps the context for resolving layout and id names and for the inflater; no data is set
     * here.
     */
    public TwDiaChatAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mList!=null?mList.size():0;
    }

    @Override
    public Object getItem(int i) {
        return mList!=null?mList.get(i):null;
    }

    @Override
    public long getItemId(int i) {
        // The row position serves as the id, so ids shift when addData inserts at the front.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // getFrom_type() must not be null here. The list mixes two layouts without declaring view
        // types, so a reused view may come from the other side. The instanceof check on its tag
        // fails in that case, and a fresh row of the right kind is inflated.
        if (mList.get(i).getFrom_type().equals("2")) {
            HoldViewlift lHoldView;
            if (view != null&&view.getTag() instanceof HoldViewlift){
                lHoldView = (HoldViewlift) view.getTag();
            }else{
                view=mInflater.inflate(AppInfoUtils.getStaticId(mContext,"hh_item_chat_lift","layout"),viewGroup,false);
                lHoldView=new HoldViewlift();
                lHoldView.lTextView=view.findViewById(getId("hh_chat_lift_tv"));
                lHoldView.lTimeTv=view.findViewById(getId("hh_chat_time_lift_tv"));
                lHoldView.lImageView=view.findViewById(getId("hh_chat_lift_iv"));
                view.setTag(lHoldView);
            }
            lHoldView.lTextView.setText(mList.get(i).getContent());
            // Formats the message's addtime with DateUtils into a year-month-day
            // hour-minute-second string.
            lHoldView.lTimeTv.setText(DateUtils.getStrTime_ymd_hms(mList.get(i).getAddtime()));
        } else {
            HoldViewRight rHoldView;
            if (view != null && view.getTag() instanceof HoldViewRight) {
                rHoldView = (HoldViewRight) view.getTag();
            } else {
                view = mInflater.inflate(AppInfoUtils.getStaticId(mContext, "hh_item_chat_right", "layout"), viewGroup, false);
                rHoldView = new HoldViewRight();
                rHoldView.rTextView = view.findViewById(getId("hh_chat_right_tv"));
                rHoldView.rTimeTv = view.findViewById(getId("hh_chat_time_right_tv"));
                rHoldView.rImageView = view.findViewById(getId("hh_chat_right_iv"));
                view.setTag(rHoldView);
            }
            rHoldView.rTextView.setText(mList.get(i).getContent());
            rHoldView.rTimeTv.setText(DateUtils.getStrTime_ymd_hms(mList.get(i).getAddtime()));
            // Every right-side row shows the same mUserHead avatar, the one given to the last
            // setData call.
            ImageLoader
                    .getInstance(3, ImageLoader.Type.LIFO)
                    .loadImage(mUserHead,rHoldView.rImageView,true);
        }
        return view;
    }

    class HoldViewRight{
        TextView rTextView;
        TextView rTimeTv;
        ImageView rImageView;
    }
    class HoldViewlift{
        TextView lTextView;
        TextView lTimeTv;
        ImageView lImageView;
    }
    /**
     * Replaces the whole list with the given one instead of copying it, and sets the avatar URL
     * used by right-side rows.
     */
    public void setData(List<IssueResponseModel.DataBean> list,String user_head) {
        mList=list;
        mUserHead=user_head;
        notifyDataSetChanged();
    }
    /**
     * Inserts at index 0, so the new items appear above the existing messages. The raw List type
     * means item types are not checked here, and a wrong element fails later in getView.
     */
    public void addData(List list){
        mList.addAll(0,list);
        notifyDataSetChanged();
    }
    /**
     * Resolves an id resource by name through AppInfoUtils, using the adapter's context.
     */
    private int getId(String name){
        return AppInfoUtils.getStaticId(mContext,name,"id");
    }
}
