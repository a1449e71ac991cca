/*
 * Inflates a list row once, keeps itself in the row view's tag, and caches each child view after
 * its first lookup, so an adapter can reuse rows cheaply. get either inflates a new row or hands
 * back the holder stored in a recycled one; the setters find the child through getView and return
 * the holder so calls can be chained.
 */
package com.zenviria.mobilesdk.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * One list row and its views, looked up once by id.
 */
public class ViewHolder {
    /**
     * Child views by id, filled lazily by getView, so each id costs one findViewById per row.
     */
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is how get finds this holder again when the adapter passes the row back as
        // convertView.
        convertView.setTag(this);
    }

    /**
     * A non-null convertView must be a row this class inflated, since its tag is cast to
     * ViewHolder; layoutId is then ignored.
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        return (ViewHolder) convertView.getTag();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View view = views.get(id);
        if (view == null) {
            // An id missing from the row yields null, and a stored null reads as a miss, so the
            // next call searches again.
            view = convertView.findViewById(id);
            views.put(id, view);
        }
        // T is taken from the caller's assignment; a view of another type fails with
        // ClassCastException there.
        return (T) view;
    }

    public ViewHolder setText(int id, String text) {
        TextView view = getView(id);
        view.setText(text);
        return this;
    }

    public ViewHolder setVisible(int id, boolean visible) {
        // GONE, not INVISIBLE, so a hidden view also gives up its space in the row.
        getView(id).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolder setBackgroundRes(int id, int drawableRes) {
        getView(id).setBackgroundResource(drawableRes);
        return this;
    }

    public ViewHolder setOnClickListener(int id, View.OnClickListener listener) {
        getView(id).setOnClickListener(listener);
        return this;
    }

    public View getConvertView() {
        return convertView;
    }

    /** Loads the image at url into the ImageView. */
    public ViewHolder setImageUrl2(int id, String url) {
        ImageView view = getView(id);
        Glide.with(convertView.getContext()).load(url).into(view);
        return this;
    }

    /** The progress bar of this id, set to progress (0-100). */
    public ProgressBar getCustomizedProgressBar(int id, int progress) {
        ProgressBar bar = getView(id);
        bar.setProgress(progress);
        return bar;
    }

    public ViewHolder setClickable(int id, boolean clickable) {
        getView(id).setClickable(clickable);
        return this;
    }

    public ViewHolder setTextColorRes(int id, int colorRes) {
        TextView view = getView(id);
        view.setTextColor(view.getResources().getColor(colorRes));
        return this;
    }

    public ViewHolder setBackground(int id, Drawable drawable) {
        getView(id).setBackground(drawable);
        return this;
    }
}
