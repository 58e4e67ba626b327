/*
 * Wraps a focusable PopupWindow set up through its Builder. create() takes the given view or
 * inflates the layout id and builds the window at the chosen width and height, which stay wrap
 * content unless set. It then passes the content to the ViewInterface before the caller shows it.
 */
package com.norrebex.cloudvideo.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup window built from a layout id or a view; once made, its content goes to the
 * ViewInterface with the layout id (0 for a view) so the caller wires the children.
 */
public class CommonPopupWindow {

    public interface ViewInterface {
        void getChildView(View view, int layoutResId);
    }

    private PopupWindow mPopupWindow;

    private CommonPopupWindow(View contentView, int width, int height) {
        // Focusable, so the popup takes key input and the back key while it is shown.
        mPopupWindow = new PopupWindow(contentView, width, height, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With a background set, touches outside the popup dismiss it.
        mPopupWindow.setOutsideTouchable(true);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        mPopupWindow.showAtLocation(parent, gravity, x, y);
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    public static class Builder {
        private Context mContext;
        private int mLayoutResId;
        private View mView;
        private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        private ViewInterface mListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setView(int layoutResId) {
            mLayoutResId = layoutResId;
            // A layout id and a view exclude each other; the last setView call wins.
            mView = null;
            return this;
        }

        public Builder setView(View view) {
            mView = view;
            mLayoutResId = 0;
            return this;
        }

        public Builder setWidthAndHeight(int width, int height) {
            mWidth = width;
            mHeight = height;
            return this;
        }

        public Builder setViewOnclickListener(ViewInterface listener) {
            mListener = listener;
            return this;
        }

        public CommonPopupWindow create() {
            // Inflated with no parent, so sizes set on the layout's root are not applied; width
            // and height come from setWidthAndHeight.
            View view = mView != null ? mView : LayoutInflater.from(mContext).inflate(mLayoutResId, null);
            CommonPopupWindow popupWindow = new CommonPopupWindow(view, mWidth, mHeight);
            if (mListener != null) {
                // Runs after the window is made but before it is shown, so the children can be
                // wired first.
                mListener.getChildView(view, mLayoutResId);
            }
            return popupWindow;
        }
    }
}
