/*
 * Singleton that adds one draggable ImageView ball to the current activity's decor view and
 * removes it in onDestroyFloatView. The icon comes from drawable hh_toolbar_normalbtn, and when
 * InitData has a float icon URL, Glide's load replaces it. Drag consumes every touch and turns a
 * touch that never passed the slop into performClick, which runs the click listener that opens the
 * user centre.
 */
package com.zenviria.mobilesdk.floatView;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenviria.mobilesdk.API;
import com.zenviria.mobilesdk.net.model.InitData;
import com.zenviria.mobilesdk.utils.UtilCom;

/**
 * The floating ball over the game: it can be dragged, and a tap opens the user centre. Callers
 * run it on the UI thread.
 */
public class TwFloatView {
    private static TwFloatView instance;
    private ImageView ball;

    public static TwFloatView getInstance() {
        if (instance == null) {
            instance = new TwFloatView();
        }
        return instance;
    }

    public void startFloatView(final Activity activity) {
        // The ball's context is the activity it was built with, so this returns only when that
        // same activity already shows the ball.
        if (activity == null || (ball != null && ball.getContext() == activity && ball.getParent() != null)) {
            return;
        }
        // Detaches a ball left on an earlier activity before a new one is built.
        onDestroyFloatView();
        ImageView v = new ImageView(activity);
        int icon = UtilCom.getIdByName(activity, "drawable", "hh_toolbar_normalbtn");
        // An id of 0 is skipped; the ball then shows only what Glide loads.
        if (icon != 0) {
            v.setImageResource(icon);
        }
        if (InitData.getInstance().data != null && !TextUtils.isEmpty(InitData.getInstance().data.getFloat_icon())) {
            Glide.with(activity).load(InitData.getInstance().data.getFloat_icon()).into(v);
        }
        // The ball is 48 dp square: at density 3.0, size is 144 px and the top margin is 288 px.
        int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.START);
        lp.topMargin = size * 2;
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                API.getInstance().showUserCenter(activity);
            }
        });
        v.setOnTouchListener(new Drag(ViewConfiguration.get(activity).getScaledTouchSlop()));
        ((ViewGroup) activity.getWindow().getDecorView()).addView(v, lp);
        ball = v;
    }

    public void onDestroyFloatView() {
        if (ball != null && ball.getParent() != null) {
            ((ViewGroup) ball.getParent()).removeView(ball);
        }
        ball = null;
    }

    /** Moves the ball with the finger; a touch that did not move is a tap. */
    private static class Drag implements View.OnTouchListener {
        private final int slop;
        private float downX, downY;
        private int left, top;
        private boolean moved;

        Drag(int slop) {
            this.slop = slop;
        }

        @Override
        public boolean onTouch(View view, MotionEvent e) {
            FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) view.getLayoutParams();
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = e.getRawX();
                    downY = e.getRawY();
                    left = p.leftMargin;
                    top = p.topMargin;
                    moved = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = e.getRawX() - downX;
                    float dy = e.getRawY() - downY;
                    // Once past the slop, the touch stays a drag: with a slop of 24, a 10 px move
                    // is still a tap, and a 30 px move shifts the ball by 30 px.
                    moved = moved || Math.abs(dx) > slop || Math.abs(dy) > slop;
                    if (moved) {
                        // The new margin is the start margin plus the finger's offset, clamped at
                        // 0; only the top and left edges are clamped.
                        p.leftMargin = Math.max(0, left + (int) dx);
                        p.topMargin = Math.max(0, top + (int) dy);
                        view.setLayoutParams(p);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (!moved) {
                        // Needed because returning true below keeps the view's own click handling
                        // from seeing the touch.
                        view.performClick();
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    }
}
