// Stand-in for the Android-ImagePicker library's crop request, sent to the system crop activity.
package com.linchaolong.android.imagepicker.cropper;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.linchaolong.android.imagepicker.Utils;

public class CropImage {

    public static class ActivityBuilder {
        private final Uri source;
        private final Uri output;
        private boolean multiTouchEnabled;
        private CropImageView.Guidelines guidelines = CropImageView.Guidelines.ON_TOUCH;
        private CropImageView.CropShape cropShape = CropImageView.CropShape.RECTANGLE;
        private int requestedWidth;
        private int requestedHeight;
        private int aspectRatioX;
        private int aspectRatioY;

        public ActivityBuilder(Uri source, Uri output) {
            this.source = source;
            this.output = output;
        }

        public ActivityBuilder setMultiTouchEnabled(boolean multiTouchEnabled) {
            this.multiTouchEnabled = multiTouchEnabled;
            return this;
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            this.guidelines = guidelines;
            return this;
        }

        public ActivityBuilder setCropShape(CropImageView.CropShape cropShape) {
            this.cropShape = cropShape;
            return this;
        }

        public ActivityBuilder setRequestedSize(int width, int height) {
            this.requestedWidth = width;
            this.requestedHeight = height;
            return this;
        }

        public ActivityBuilder setAspectRatio(int x, int y) {
            this.aspectRatioX = x;
            this.aspectRatioY = y;
            return this;
        }

        /**
         * The crop intent for the source image; the cropped picture is written to the output Uri.
         */
        public Intent getIntent(Context context) {
            // Multi-touch and guidelines are stored but never put into this intent. The crop runs
            // in the system crop action, unlike the library's builder, which opens the library's
            // own crop activity where those options apply. Here they have no effect.
            Uri in = Utils.getIntentUri(context, source);
            Uri out = Utils.getIntentUri(context, output);
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(in, "image/*");
            intent.putExtra("crop", "true");
            if (aspectRatioX > 0 && aspectRatioY > 0) {
                intent.putExtra("aspectX", aspectRatioX);
                intent.putExtra("aspectY", aspectRatioY);
            }
            if (requestedWidth > 0 && requestedHeight > 0) {
                intent.putExtra("outputX", requestedWidth);
                intent.putExtra("outputY", requestedHeight);
                intent.putExtra("scale", true);
            }
            if (cropShape == CropImageView.CropShape.OVAL) {
                intent.putExtra("circleCrop", "true");
            }
            intent.putExtra("return-data", false);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            ClipData clip = ClipData.newRawUri("output", out);
            clip.addItem(new ClipData.Item(in));
            intent.setClipData(clip);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            return intent;
        }
    }
}
