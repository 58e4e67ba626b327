// Stand-in for the BGAQRCode library's ZXing scanner view: decodes preview frames with zxing core.
package cn.bingoogolapple.qrcode.zxings;

import android.content.Context;
import android.util.AttributeSet;

import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;

import cn.bingoogolapple.qrcode.cores.QRCodeView;

public class ZXingView extends QRCodeView {

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String processData(byte[] data, int width, int height) {
        return decodeFrame(data, width, height);
    }

    /** Decodes the luminance plane of an NV21 preview frame; a QR code is found in any rotation. */
    public static String decodeFrame(byte[] data, int width, int height) {
        LuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        return QRCodeDecoder.decode(source);
    }
}
