/*
 * Drives the family tab's album. memberOfACircle sets up a circle through UMSInteractive and opens
 * the tab as a member. post uploads from QqtUploadPhotoActivity, with pickPhotos writing the JPEG
 * files and handing them back as the picker's result, then waits until the album shows the post's
 * text. The album RecyclerView is laid out by hand at a fixed size each time rows are read,
 * because Robolectric does not lay it out on its own. Tests cover preview, like and unlike,
 * deletion by the owner, the multi-photo grid, the empty upload and leaving the circle.
 */
package com.norrebex.cloudvideo.common.qqt.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.norrebex.cloudvideo.AppTestCase;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.info.PreviewAlbumActivity;
import com.norrebex.cloudvideo.common.activity.utils.ScanersActivityTest;
import com.norrebex.cloudvideo.common.qqt.PickerSourceActivity;
import com.norrebex.cloudvideo.common.qqt.QqtMainActivity;
import com.norrebex.cloudvideo.common.qqt.QqtUploadPhotoActivity;
import com.norrebex.cloudvideo.common.qqt.QqtUsers;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.CloudRows;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import cloudserver.CloudServer;

/** The family circle's album: upload a photo, see it, like it; leave the circle. */
public class QqtFamilyFragmentTest extends AppTestCase {

    @Test
    public void uploadedPhotoShowsInTheAlbumAndIsLiked() throws Exception {
        QqtMainActivity main = memberOfACircle();
        post(main, 1, "全家福");
        final RecyclerView album = (RecyclerView) main.findViewById(R.id.recyclerview);
        // After one upload the album must hold exactly one row.
        assertEquals(1, layout(album).getChildCount());
        // a tap on the picture opens it in the preview, and a tap there closes it
        album.getChildAt(0).findViewById(R.id.iv_oneimage).performClick();
        final PreviewAlbumActivity preview = waitForStarted(main, PreviewAlbumActivity.class);
        ViewPager pages = (ViewPager) preview.findViewById(R.id.vp_preview_album);
        // The preview is laid out first, so the ViewPager has its page views as children.
        ScanersActivityTest.layOut(preview);
        assertEquals(1, pages.getAdapter().getCount());
        // The first child of the first page is the photo view that receives the tap.
        View photo = ((ViewGroup) pages.getChildAt(0)).getChildAt(0);
        long now = SystemClock.uptimeMillis();
        // A down event and an up event at the same point, 50 ms apart, form a single tap.
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        waitUntil("the preview closed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return preview.isFinishing();
            }
        });

        // The album is laid out again after returning from the preview, before the like box is
        // looked up.
        CheckBox like = (CheckBox) layout(album).getChildAt(0).findViewById(R.id.cb_up);
        // The checkbox is marked pressed around performClick, as it would be under a real finger.
        like.setPressed(true);
        like.performClick();
        like.setPressed(false);
        waitForToast("点赞成功");
        // After one like the count shows "1".
        assertEquals("1", ((TextView) layout(album).getChildAt(0).findViewById(R.id.tv_nums)).getText().toString());
        // The second click takes the like back, and the count is then polled until it reads "0".
        like = (CheckBox) album.getChildAt(0).findViewById(R.id.cb_up);
        like.setPressed(true);
        like.performClick();
        like.setPressed(false);
        final TextView count = (TextView) album.getChildAt(0).findViewById(R.id.tv_nums);
        waitUntil("the like taken back", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The count changes only after the server replies and the row is rebound, so the
                // album is laid out again on every poll.
                layout(album);
                return "0".equals(count.getText().toString());
            }
        });
    }

    @Test
    public void boxUserDeletesTheirPost() throws Exception {
        String phone = newPhone();
        QqtUsers.signUp(phone, "盒主");
        QqtUsers.signIn(phone, "盒主");
        // the phone is bound to a set-top box: the app then acts as the box
        String box = CloudServer.userGuid("8001000000000002");
        AppConfig.getInstance(RuntimeEnvironment.getApplication()).setStbGUID(box);
        assertEquals(0, UMSInteractive.getInstance().createCustomGroup(box, "1", "客厅圈", " ", "png", new byte[0],
                null, null, QqtUsers.PASSWORD).getResult());
        QqtMainActivity main = Robolectric.buildActivity(QqtMainActivity.class).setup().get();
        click(main, R.id.qqt_tab_family);
        waitForCalls();
        String text = "要删的" + phone;
        // The post's own delete control must be visible to the box user who wrote it.
        View del = post(main, 1, text).findViewById(R.id.tv_del);
        assertEquals(View.VISIBLE, del.getVisibility());
        del.performClick();
        // The confirm button is found by its label in the dialog's view tree.
        clickButton(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        waitForToast("删除成功");
        // A null result means no row with that text is left in the laid-out album.
        assertNull(postWith((RecyclerView) main.findViewById(R.id.recyclerview), text));
    }

    @Test
    public void postOfTwoPhotosShowsTheGridAndNoVideo() throws Exception {
        View post = post(memberOfACircle(), 2, "两张");
        // A post of two photos shows the grid view, and the video container stays gone.
        assertEquals(View.VISIBLE, post.findViewById(R.id.iv_ngrid_layout).getVisibility());
        assertEquals(View.GONE, post.findViewById(R.id.video_container).getVisibility());
    }

    @Test
    public void uploadNeedsAPicture() throws Exception {
        QqtMainActivity main = memberOfACircle();
        click(main, R.id.add);
        QqtUploadPhotoActivity upload = waitForStarted(main, QqtUploadPhotoActivity.class);
        // With no photo picked, confirming must be refused with the "add a picture" toast.
        click(upload, R.id.tv_sure);
        waitForToast("请添加图片");
    }

    @Test
    public void memberLeavesTheCircle() throws Exception {
        QqtMainActivity main = memberOfACircle();
        click(main, R.id.canel);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm_ok).performClick();
        waitForToast("您已成功退出家庭圈.");
        // After leaving, the empty view shows, and the add button is refused with a toast saying
        // no circle has been joined.
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_no).getVisibility());
        click(main, R.id.add);
        waitForToast("请先确认是否加入了家庭圈?");
    }

    /** A member of a circle that another user made and invited them to, on the family tab. */
    private static QqtMainActivity memberOfACircle() throws Exception {
        // The admin creates the circle with the member as its only invitee, and the member then
        // accepts the invite as themselves.
        String admin = newPhone();
        String member = newPhone();
        String adminGuid = QqtUsers.signUp(admin, "圈主");
        String memberGuid = QqtUsers.signUp(member, "成员");
        QqtUsers.signIn(admin, "圈主");
        assertEquals(0, UMSInteractive.getInstance().createCustomGroup(adminGuid, "1", "我家", " ", "png", new byte[0],
                null, new String[] {memberGuid}, QqtUsers.PASSWORD).getResult());
        // get(0) reads the circle just created, which is the admin's first in the returned list.
        String group = UMSInteractive.getInstance().getCustomGroupList(adminGuid, "1", false, QqtUsers.PASSWORD)
                .getGroupList().get(0).getGroupGUID();
        QqtUsers.signIn(member, "成员");
        assertEquals(0, UMSInteractive.getInstance().processCustomGroupInvite(memberGuid, group, true, "成员",
                QqtUsers.PASSWORD).getResult());

        // The main screen is built only after the member has signed in and joined, so the family
        // tab loads that member's circle.
        QqtMainActivity main = Robolectric.buildActivity(QqtMainActivity.class).setup().get();
        click(main, R.id.qqt_tab_family);
        waitForCalls();
        return main;
    }

    /** Uploads a post of that many photos from the family tab, and gives its row once the album shows it. */
    private static View post(QqtMainActivity main, int photos, final String text) throws Exception {
        click(main, R.id.add);
        QqtUploadPhotoActivity upload = waitForStarted(main, QqtUploadPhotoActivity.class);
        pickPhotos(upload, photos);
        type(upload, R.id.et_description, text);
        click(upload, R.id.tv_sure);
        waitForToast("上传成功");

        final RecyclerView album = (RecyclerView) main.findViewById(R.id.recyclerview);
        waitUntil("the post in the album", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return postWith(album, text) != null;
            }
        });
        return postWith(album, text);
    }

    /** Taps the add tile and hands back the photos the picker would return. */
    private static void pickPhotos(QqtUploadPhotoActivity upload, int count) throws Exception {
        GridView grid = (GridView) upload.findViewById(R.id.gv_photo_show);
        // Position 0 of the grid is the add tile, and tapping it opens the picker for a result.
        grid.performItemClick(null, 0, 0);
        // The picker's intent is kept, so the result below is delivered as its answer.
        Intent picker = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(PickerSourceActivity.class.getName(), picker.getComponent().getClassName());

        ArrayList<CloudRows> rows = new ArrayList<CloudRows>();
        for (int i = 0; i < count; i++) {
            // The files are named family0.jpg, family1.jpg and so on in the cache directory, so
            // each call writes over the previous call's photos.
            File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "family" + i + ".jpg");
            FileOutputStream out = new FileOutputStream(photo);
            // Each photo is a blank 64 by 48 bitmap saved as a JPEG at quality 90.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            CloudRows row = new CloudRows();
            row.setCloudFile(photo.getPath());
            rows.add(row);
        }
        // Each CloudRows row holds only a file path; the list goes back under "selectItems" with
        // RESULT_OK.
        shadowOf(upload).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("selectItems", rows));
    }

    /**
     * Clicks every TextView in the tree whose text matches exactly, not only the first one, and
     * does not check visibility.
     */
    private static void clickButton(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                clickButton(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    /**
     * Lays the album out and returns the first row whose tv_info text equals the given text, or
     * null. Rows below 1600 px are not searched.
     */
    private static View postWith(RecyclerView album, String text) {
        layout(album);
        for (int i = 0; i < album.getChildCount(); i++) {
            if (text.equals(((TextView) album.getChildAt(i).findViewById(R.id.tv_info)).getText().toString())) {
                return album.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Measures and lays the list out at 480 by 1600 px so its rows exist as children, and returns
     * the same list so calls can be chained.
     */
    private static RecyclerView layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }
}
