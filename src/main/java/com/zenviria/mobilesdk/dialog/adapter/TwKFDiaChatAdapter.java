/*
 * Backs a support chat list built from IssueResponseBean2.DataBean items, where a message can
 * carry text, an image or both. Messages with from_type "2" use the left-side layout, and the
 * others use the right-side layout. Tapping a message picture takes the bitmap currently shown and
 * opens HhControlCenter's bitmap dialog with it in a Bundle under "bitmap". setData replaces the
 * list, addData puts older messages in front, and rows are reused through view holders kept in
 * each view's tag.
 */
package com.zenviria.mobilesdk.dialog.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenviria.mobilesdk.HhControlCenter;
import com.zenviria.mobilesdk.net.model.IssueResponseBean2;
import com.zenviria.mobilesdk.utils.AppInfoUtils;
import com.zenviria.mobilesdk.utils.image.ImageLoader;

import java.util.List;

public class TwKFDiaChatAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    private Bitmap bitmap;
    /**
     * Null until setData runs. getCount reports zero, but getView and addData need the list to be
     * set.
     */
    private List<IssueResponseBean2.DataBean> mList;
    private String mUserHead;

    /**
     * Keeps the context for name-based resource lookup and for opening the picture dialog, and
     * builds the inflater from it.
     */
    public TwKFDiaChatAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return mList != null ? mList.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // Uses the position as the id, so ids change when addData inserts at the front.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A null from_type would throw here. Because both layouts share one pool of reused views,
        // the tag's holder type decides whether a view can be reused for this side.
        if (mList.get(i).getFrom_type().equals("2")) {
            final HoldViewlift lHoldView;
            if (view != null && view.getTag() instanceof HoldViewlift) {
                lHoldView = (HoldViewlift) view.getTag();
            } else {
                view = mInflater.inflate(AppInfoUtils.getStaticId(mContext, "hh_kfitem_chat_lift", "layout"), viewGroup, false);
                lHoldView = new HoldViewlift();
                lHoldView.lTextView = view.findViewById(getId("hh_chat_lift_tv"));
                lHoldView.lTimeTv = view.findViewById(getId("hh_chat_time_lift_tv"));
                lHoldView.lImageView = view.findViewById(getId("hh_chat_lift_iv"));
                lHoldView.lChatImageView = view.findViewById(getId("hh_content_iv"));
                // The listener is attached once per inflated row and reads the holder's image view
                // at tap time. On a reused row it therefore opens whichever picture the row
                // currently shows.
                lHoldView.lChatImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // The image view's drawable must be a BitmapDrawable. Any other
                            // drawable, or none, throws here, the catch swallows it, and the tap
                            // does nothing.
                            Bitmap bitmap = ((BitmapDrawable) lHoldView.lChatImageView.getDrawable()).getBitmap();
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("bitmap", bitmap);
                            HhControlCenter.getInstance().enterKFShowBitMapDialog(mContext, bundle);
                        } catch (Throwable e) {
                        }

                    }
                });
                view.setTag(lHoldView);
            }
            lHoldView.lTextView.setText(mList.get(i).getContent());
            // addtime is shown as received, without the date formatting used by the other chat
            // adapters.
            lHoldView.lTimeTv.setText(mList.get(i).getAddtime());
            // Visibility is set in both branches so a reused row does not keep a picture from an
            // earlier message.
            if (!TextUtils.isEmpty(mList.get(i).getImg())) {
                lHoldView.lChatImageView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance(3, ImageLoader.Type.LIFO)
                        .loadImage(mList.get(i).getImg(), lHoldView.lChatImageView, true);
            } else {
                lHoldView.lChatImageView.setVisibility(View.GONE);
            }
        } else {
            final HoldViewRight rHoldView;
            if (view != null && view.getTag() instanceof HoldViewRight) {
                rHoldView = (HoldViewRight) view.getTag();
            } else {
                view = mInflater.inflate(AppInfoUtils.getStaticId(mContext, "hh_kfitem_chat_right", "layout"), viewGroup, false);
                rHoldView = new HoldViewRight();
                rHoldView.rTextView = view.findViewById(getId("hh_chat_right_tv"));
                rHoldView.rTimeTv = view.findViewById(getId("hh_chat_time_right_tv"));
                rHoldView.rImageView = view.findViewById(getId("hh_chat_right_iv"));
                rHoldView.rChatImageView = view.findViewById(getId("hh_content_iv"));
                rHoldView.rChatImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Bitmap bitmap = ((BitmapDrawable) rHoldView.rChatImageView.getDrawable()).getBitmap();
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("bitmap", bitmap);
                            HhControlCenter.getInstance().enterKFShowBitMapDialog(mContext, bundle);
                        } catch (Throwable e) {
                        }

                    }
                });
                view.setTag(rHoldView);
            }
            // Image choice for the right side: a non-empty img URL wins and is loaded. Otherwise a
            // Bitmap stored on the item is shown directly, and with neither the image view is
            // hidden.
            if (TextUtils.isEmpty(mList.get(i).getImg())) {
                if (mList.get(i).getBitmap() != null) {
                    rHoldView.rChatImageView.setVisibility(View.VISIBLE);
                    rHoldView.rChatImageView.setImageBitmap(mList.get(i).getBitmap());
                } else {
                    rHoldView.rChatImageView.setVisibility(View.GONE);
                }
            } else {
                rHoldView.rChatImageView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance(3, ImageLoader.Type.LIFO)
                        .loadImage(mList.get(i).getImg(), rHoldView.rChatImageView, true);
            }
            // An empty content hides the text view, so a message with only a picture shows no
            // empty bubble. Setting it visible again matters when a reused row had been hidden.
            if (TextUtils.isEmpty(mList.get(i).getContent())) {
                rHoldView.rTextView.setVisibility(View.GONE);
            } else {
                rHoldView.rTextView.setText(mList.get(i).getContent());
                rHoldView.rTextView.setVisibility(View.VISIBLE);
            }
            // The right side shows addtime as received, the same as the left side of this adapter.
            rHoldView.rTimeTv.setText(mList.get(i).getAddtime());
        }
        return view;
    }

    class HoldViewRight {
        TextView rTextView;
        TextView rTimeTv;
        ImageView rImageView;
        ImageView rChatImageView;
    }

    class HoldViewlift {
        TextView lTextView;
        TextView lTimeTv;
        ImageView lImageView;
        ImageView lChatImageView;
    }

    /**
     * Keeps the caller's list itself, so the caller can add items such as a locally held bitmap
     * message and refresh the list.
     */
    public void setData(List<IssueResponseBean2.DataBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * Inserts at index 0 so the new messages appear above the existing ones. Elements are
     * unchecked because of the raw List type and fail later in getView if they are of the wrong
     * class.
     */
    public void addData(List list) {
        mList.addAll(0, list);
        notifyDataSetChanged();
    }

    /**
     * Finds an id resource by name through AppInfoUtils using this adapter's context.
     */
    private int getId(String name) {
        return AppInfoUtils.getStaticId(mContext, name, "id");
    }

}
