// Stand-in for the Android-ImagePicker library: picks a picture from the gallery or the camera and crops it.
package com.linchaolong.android.imagepicker;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.linchaolong.android.imagepicker.cropper.CropImage;

import java.io.File;

public class ImagePicker {

    private static final int REQUEST_PICK_IMAGE = 0x3A01;
    private static final int REQUEST_CAMERA = 0x3A02;
    private static final int REQUEST_CROP = 0x3A03;
    private static final int REQUEST_CAMERA_PERMISSION = 0x3A04;

    private CharSequence title;
    private boolean cropImage;
    private Callback callback;
    private Uri cameraUri;
    private Uri cropUri;

    public static abstract class Callback {

        public abstract void onPickImage(Uri imageUri);

        public void onCropImage(Uri imageUri) {
        }

        public void cropConfig(CropImage.ActivityBuilder builder) {
        }

        public void onPermissionDenied(int requestCode, String[] permissions, int[] grantResults) {
        }
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setCropImage(boolean cropImage) {
        this.cropImage = cropImage;
    }

    public void startChooser(Activity activity, Callback callback) {
        this.callback = callback;
        activity.startActivityForResult(pickIntent(), REQUEST_PICK_IMAGE);
    }

    public void startChooser(Fragment fragment, Callback callback) {
        this.callback = callback;
        fragment.startActivityForResult(pickIntent(), REQUEST_PICK_IMAGE);
    }

    public void startCamera(Activity activity, Callback callback) {
        this.callback = callback;
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            return;
        }
        activity.startActivityForResult(cameraIntent(activity), REQUEST_CAMERA);
    }

    public void startCamera(Fragment fragment, Callback callback) {
        this.callback = callback;
        if (ContextCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            fragment.requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            return;
        }
        fragment.startActivityForResult(cameraIntent(fragment.getActivity()), REQUEST_CAMERA);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CAMERA_PERMISSION || callback == null) {
            return;
        }
        if (isGranted(grantResults)) {
            activity.startActivityForResult(cameraIntent(activity), REQUEST_CAMERA);
        } else {
            callback.onPermissionDenied(requestCode, permissions, grantResults);
        }
    }

    public void onRequestPermissionsResult(Fragment fragment, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CAMERA_PERMISSION || callback == null) {
            return;
        }
        if (isGranted(grantResults)) {
            fragment.startActivityForResult(cameraIntent(fragment.getActivity()), REQUEST_CAMERA);
        } else {
            callback.onPermissionDenied(requestCode, permissions, grantResults);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Intent crop = handleResult(activity, requestCode, resultCode, data);
        if (crop != null) {
            activity.startActivityForResult(crop, REQUEST_CROP);
        }
    }

    public void onActivityResult(Fragment fragment, int requestCode, int resultCode, Intent data) {
        Intent crop = handleResult(fragment.getActivity(), requestCode, resultCode, data);
        if (crop != null) {
            fragment.startActivityForResult(crop, REQUEST_CROP);
        }
    }

    /**
     * Reports the picked or cropped picture to the callback; returns the crop request to start, if any.
     */
    private Intent handleResult(Context context, int requestCode, int resultCode, Intent data) {
        if (callback == null || resultCode != Activity.RESULT_OK) {
            return null;
        }
        Uri picked;
        if (requestCode == REQUEST_PICK_IMAGE) {
            picked = data != null ? data.getData() : null;
        } else if (requestCode == REQUEST_CAMERA) {
            picked = cameraUri;
        } else if (requestCode == REQUEST_CROP) {
            callback.onCropImage(cropUri);
            return null;
        } else {
            return null;
        }
        if (picked == null) {
            return null;
        }
        callback.onPickImage(picked);
        if (!cropImage) {
            return null;
        }
        cropUri = Uri.fromFile(newImageFile(context, "crop_"));
        CropImage.ActivityBuilder builder = new CropImage.ActivityBuilder(picked, cropUri);
        callback.cropConfig(builder);
        return builder.getIntent(context);
    }

    private Intent pickIntent() {
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pick.setType("image/*");
        return Intent.createChooser(pick, title);
    }

    private Intent cameraIntent(Context context) {
        cameraUri = Uri.fromFile(newImageFile(context, "camera_"));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Utils.getIntentUri(context, cameraUri));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    private static File newImageFile(Context context, String prefix) {
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        return new File(dir, prefix + System.currentTimeMillis() + ".jpg");
    }

    private static boolean isGranted(int[] grantResults) {
        return grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }
}
