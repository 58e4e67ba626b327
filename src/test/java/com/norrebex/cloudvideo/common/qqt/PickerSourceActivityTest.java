/*
 * Tests the cloud drive screen's upload of album pictures under Robolectric. uploadFromTheAlbum
 * signs in a fresh user, writes small real JPEG files under the cache directory and hands them to
 * onActivityResult as the album picker would. It then expects the upload toast and a drive list of
 * exactly two items, so every caller passes two file names. The two tests differ only in the .jpg
 * and .jpeg extensions.
 */
package com.norrebex.cloudvideo.common.qqt;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;

import com.norrebex.cloudvideo.AppTestCase;
import com.norrebex.cloudvideo.common.R;
import com.xzh.imagepicker.bean.MediaFile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/** The cloud drive of the my tab: the pictures chosen in the album go up together and are listed. */
public class PickerSourceActivityTest extends AppTestCase {

    @Test
    public void everyPictureChosenIsUploaded() throws Exception {
        uploadFromTheAlbum("first.jpg", "second.jpg");
    }

    @Test
    public void picturesNamedJpegAreUploadedAsPictures() throws Exception {
        uploadFromTheAlbum("first.jpeg", "second.jpeg");
    }

    private static void uploadFromTheAlbum(String... names) throws Exception {
        String phone = newPhone();
        QqtUsers.signUp(phone, "云盘");
        QqtUsers.signIn(phone, "云盘");
        PickerSourceActivity drive = Robolectric.buildActivity(PickerSourceActivity.class, new Intent().putExtra("type", "del")).setup().get();
        // Lets the drive's first load finish before the pictures are handed in.
        waitForCalls();

        ArrayList<MediaFile> chosen = new ArrayList<MediaFile>();
        for (String name : names) {
            File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            FileOutputStream out = new FileOutputStream(photo);
            // A 64×48 bitmap compressed as JPEG at quality 90, so each file holds real JPEG data
            // whatever extension its name has.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            chosen.add(new MediaFile(photo.getPath()));
        }
        // the album picker returns what was chosen
        drive.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("selectItems", chosen));
        waitForToast("截图上传成功！");
        final RecyclerView files = (RecyclerView) drive.findViewById(R.id.rv_images);
        waitUntil("both pictures in the drive", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The condition itself calls waitForCalls, so on each check the list refresh can
                // finish before the items are counted.
                waitForCalls();
                return files.getAdapter().getItemCount() == 2;
            }
        });
    }
}
