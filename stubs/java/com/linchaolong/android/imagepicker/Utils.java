// Stand-in for the Android-ImagePicker library's Uri helper.
package com.linchaolong.android.imagepicker;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

public class Utils {

    /**
     * Gives a Uri another app may open: from Android 7 on a file Uri is turned into a content Uri
     * of {@link ImagePickerProvider}, authority "&lt;package&gt;.imagepicker.provider".
     */
    public static Uri getIntentUri(Context context, Uri uri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && "file".equals(uri.getScheme())) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".imagepicker.provider",
                    new File(uri.getPath()));
        }
        return uri;
    }
}
