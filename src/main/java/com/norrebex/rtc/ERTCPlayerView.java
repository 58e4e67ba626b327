/*
 * Subclass of EvmPlayerView that adds no behavior; its three constructors pass straight to the
 * parent, so it can be created in code or inflated from layout XML.
 */
package com.norrebex.rtc;

import android.content.Context;
import android.util.AttributeSet;

import com.norrebex.util.view.EvmPlayerView;

public class ERTCPlayerView  extends EvmPlayerView{

    public ERTCPlayerView(Context context) {
        super(context);
    }

    public ERTCPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ERTCPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
