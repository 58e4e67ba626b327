/*
 * Takes over a touch gesture from its children once the finger has moved vertically more than the
 * system touch slop since the down event, so such drags scroll this view.
 */
package com.norrebex.cloudvideo.common.activity.kanjiabao;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class RecyclerScrollView extends ScrollView {
    private int touch;
    private int slop;

    public RecyclerScrollView(Context context) {
        super(context);
        setSlop(context);
    }

    public RecyclerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSlop(context);
    }

    public RecyclerScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSlop(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {//竖向滑动超过阈值时拦截事件，由ScrollView自己处理
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw Y is measured on the screen, so it does not shift as the content scrolls
                // under the finger.
                touch = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // For example, with a slop of 8 px a move of 9 px from the down point is
                // intercepted, while 8 px leaves the gesture with the child.
                if (Math.abs((int) ev.getRawY() - touch) > slop) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private void setSlop(Context context) {
        slop = ViewConfiguration.get(context).getScaledTouchSlop();//防误触的最小滑动距离
    }
}
