// Stand-in for the BGAQRCode library's scanner view under the package the camera-config screens import; the work is done by cn.bingoogolapple.qrcode.cores.QRCodeView.
package com.bingoogolapple.qrcode.core;

import android.content.Context;
import android.util.AttributeSet;

public abstract class QRCodeView extends cn.bingoogolapple.qrcode.cores.QRCodeView {

    public interface Delegate extends cn.bingoogolapple.qrcode.cores.QRCodeView.Delegate {
    }

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
