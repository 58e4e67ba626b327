/*
 * Builds a full-width popup strip from net_connect_popup_layout on a transparent background, with
 * two buttons wired in the constructor. The close button hands dismissal to the MainApp singleton
 * instead of calling dismiss() on this window. The select button only shows a short toast. The
 * caller positions the popup with the standard show methods.
 */
package com.norrebex.cloudvideo.common.activity.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;

public class NetConnectPopupWindow extends PopupWindow {
    private final View contentView;
    public NetConnectPopupWindow(final Context context) {
        super(context);

        // 设置不可获取焦点
        this.setFocusable(false);
        // Width follows the anchor's window while height comes from the inflated layout. Because
        // the popup is neither focusable nor outside-touchable, it does not take key focus, and
        // taps outside it reach the window underneath.
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setOutsideTouchable(false);
        this.setTouchable(true);

        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // 为弹出框设定背景
        this.setBackgroundDrawable(dw);

        // Inflating with a null root drops the layout root's own layout_ size attributes, so the
        // width and height set above decide the size.
        contentView = LayoutInflater.from(context).inflate(R.layout.net_connect_popup_layout, null, false);
        contentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainApp.getInstance().hideNetConnectPopupWindow();
            }
        });
        contentView.findViewById(R.id.iv_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, "跳转", Toast.LENGTH_SHORT).show();
            }
        });

        // 设置弹出窗体的布局
        this.setContentView(contentView);

    }
    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        // The popup drops down below the anchor passed by the caller.
        super.showAsDropDown(anchor, xoff, yoff, gravity);
    }
}
