/*
 * Detects the soft keyboard showing and hiding by watching how much of the window stays visible.
 * getKeyboardStateObserver builds an instance that registers a global layout listener on the first
 * child of the activity's content frame. After each layout pass, the visible frame height is
 * recomputed; when it has changed since the last pass, it is compared with the root view height. A
 * gap of more than a quarter of the root height is reported as a shown keyboard with that gap in
 * pixels, and anything else is reported as hidden.
 */
package com.norrebex.cloudvideo.util;

import android.app.Activity;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

// 监听键盘的弹出与收起
public class SoftKeyBoardListener {

    private static final String TAG =
            SoftKeyBoardListener.class.getSimpleName();
    private View mChildOfContent;
    /**
     * Starts at 0, so the first layout pass always counts as a change and reports a state.
     */
    private int usableHeightPrevious;
    private OnKeyboardVisibilityListener listener;

    public static SoftKeyBoardListener getKeyboardStateObserver(Activity activity) {
        return new SoftKeyBoardListener(activity);
    }

    public void setKeyboardVisibilityListener(OnKeyboardVisibilityListener listener) {
        this.listener = listener;
    }

    private SoftKeyBoardListener(Activity activity) {
        // The activity's content view must already be set, because the cast and getChildAt(0) need
        // a FrameLayout with a child.
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // Example: a root height of 2000 and a visible height of 1200 give a difference of
            // 800, which is over 500, so the keyboard counts as shown.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                if (listener != null)
                    listener.onKeyboardShow(heightDifference);
            } else {
                if (listener != null)
                    listener.onKeyboardHide();
            }

            // Recorded even with no listener set, so a change that happens before
            // setKeyboardVisibilityListener is never reported afterwards.
            usableHeightPrevious = usableHeightNow;

            Log.d(TAG, "usableHeightNow: " + usableHeightNow
                    + " | usableHeightSansKeyboard:"
                    + usableHeightSansKeyboard
                    + " | heightDifference:" + heightDifference);
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);

        Log.d(TAG, "rec bottom>" + r.bottom + " | rec top>" + r.top + " | rec top>" + r.height());
        // Height of the visible window frame, which excludes system bars and an open keyboard.
        return r.bottom - r.top;
    }

    public interface OnKeyboardVisibilityListener {
        void onKeyboardShow(int keyboardHeightInPx);

        void onKeyboardHide();
    }
}
