// Stand-in for the Android-ImagePicker library's file provider (authority "<package>.imagepicker.provider").
package com.linchaolong.android.imagepicker;

import android.support.v4.content.FileProvider;

public class ImagePickerProvider extends FileProvider {
}
