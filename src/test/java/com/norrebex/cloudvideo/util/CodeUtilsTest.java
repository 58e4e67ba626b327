/*
 * Builds a QR code with a framed logo through CodeUtils, using real bitmap drawing, and decodes it
 * back with ZXing. The test checks that the text survives the logo and that the logo's centre
 * pixel lands at the centre of the code.
 */
package com.norrebex.cloudvideo.util;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.norrebex.cloudvideo.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * NATIVE graphics mode makes Robolectric bitmaps hold real pixels. Without it the decoding below
 * would have nothing to read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CodeUtilsTest {

    /** As the "my QR code" screen makes it: the icon in its rounded frame, drawn in the middle. */
    @Test
    public void codeWithLogoReadsBack() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        Bitmap frame = BitmapFactory.decodeResource(res, R.drawable.setting_code_fillet);
        Bitmap icon = BitmapFactory.decodeResource(res, R.drawable.ic_video_);
        Bitmap logo = CodeUtils.getInstance().modifyLogo(frame, icon);
        String content = "{\"type\":\"1\",\"GUID\":\"a1b2c3\",\"name\":\"张三\"}";

        Bitmap code = CodeUtils.getInstance().createCode(content, logo);

        int w = code.getWidth();
        int h = code.getHeight();
        // The row-major ARGB array with stride w is the layout RGBLuminanceSource reads.
        int[] pixels = new int[w * h];
        code.getPixels(pixels, 0, w, 0, 0, w, h);
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
        // The decoded text must match the JSON exactly, Chinese name included, so the logo in the
        // middle must leave the code readable.
        assertEquals(content, new QRCodeReader().decode(binary).getText());
        // the logo sits in the middle of the code
        assertEquals(logo.getPixel(logo.getWidth() / 2, logo.getHeight() / 2), code.getPixel(w / 2, h / 2));
    }
}
