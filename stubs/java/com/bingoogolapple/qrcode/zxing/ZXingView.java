// Stand-in for the BGAQRCode library's ZXing scanner view under the package the camera-config screens import.
package com.bingoogolapple.qrcode.zxing;

import android.content.Context;
import android.util.AttributeSet;

import com.bingoogolapple.qrcode.core.QRCodeView;

public class ZXingView extends QRCodeView {

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String processData(byte[] data, int width, int height) {
        return cn.bingoogolapple.qrcode.zxings.ZXingView.decodeFrame(data, width, height);
    }
}
