/*
 * Covers profile editing from the my tab against the user service. Picking a server avatar must
 * change the icon URL that UMSInteractive reports for the user. Saving with nothing picked is
 * refused. Renaming rejects a one-character name, then accepts a three-character one. signedIn
 * creates and signs in a fresh user and returns its guid, and personInfo reaches
 * SCPersonInfoActivity through QqtMainActivity.
 */
package com.norrebex.cloudvideo.common.qqt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norrebex.cloudvideo.AppTestCase;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.my.ReviseUserNameView;
import com.norrebex.cloudvideo.common.sc.SCPersonInfoActivity;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

/** The user's own avatar (chosen from the server's images) and name, from the "my" tab. */
public class QqtChangeImgActivityTest extends AppTestCase {

    @Test
    public void userPicksANewAvatar() throws Exception {
        String guid = signedIn("换头像");
        SCPersonInfoActivity info = personInfo();
        click(info, R.id.main_picture);
        final QqtChangeImgActivity change = waitForStarted(info, QqtChangeImgActivity.class);
        final RecyclerView images = (RecyclerView) change.findViewById(R.id.rv_images);
        waitUntil("the server's avatars", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // More than one child is needed because the second item is picked. layout is
                // called on every check because a RecyclerView that has not been laid out has no
                // children to count.
                return layout(images).getChildCount() > 1;
            }
        });
        // Read before saving, so the test can show that the save changed the URL rather than
        // merely that one is set.
        String before = UMSInteractive.getInstance().getCallUserInfo(guid).getUser().getIconUrl();
        layout(images).getChildAt(1).findViewById(R.id.iv_item_check).performClick();
        click(change, R.id.tv_save);
        waitUntil("the avatar saved", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The screen finishing marks the end of the save, and the service is queried only
                // after that.
                return change.isFinishing();
            }
        });
        String after = UMSInteractive.getInstance().getCallUserInfo(guid).getUser().getIconUrl();
        assertTrue(after.length() > 0 && !after.equals(before));
    }

    @Test
    public void avatarCannotBeSavedWithoutAChoice() throws Exception {
        signedIn("没选头像");
        // Built directly rather than from the person info screen, since only the empty-choice
        // check is tested here.
        QqtChangeImgActivity change = Robolectric.buildActivity(QqtChangeImgActivity.class).setup().get();
        click(change, R.id.tv_save);
        waitForToast("请先选择需修改的头像!");
    }

    @Test
    public void userRenamesThemself() throws Exception {
        signedIn("旧名字");
        SCPersonInfoActivity info = personInfo();
        click(info, R.id.rel_name);
        ReviseUserNameView revise = waitForStarted(info, ReviseUserNameView.class);
        type(revise, R.id.edit_user_name, "新");
        click(revise, R.id.tv_save);
        // A one-character name is refused with the length toast before the valid name is tried on
        // the same screen.
        waitForToast("昵称不能为空且不少于2位汉字");
        type(revise, R.id.edit_user_name, "新名字");
        click(revise, R.id.tv_save);
        waitForToast("名称修改成功");
        // The info screen that opened the rename must show the new name without being reopened.
        assertEquals("新名字", ((TextView) info.findViewById(R.id.tv_name)).getText().toString());
    }

    private static String signedIn(String name) throws Exception {
        String phone = newPhone();
        String guid = QqtUsers.signUp(phone, name);
        QqtUsers.signIn(phone, name);
        return guid;
    }

    /** The person info screen, opened from the "my" tab as the user would. */
    private static SCPersonInfoActivity personInfo() throws Exception {
        QqtMainActivity main = Robolectric.buildActivity(QqtMainActivity.class).setup().get();
        click(main, R.id.qqt_tab_my);
        waitForCalls();
        click(main, R.id.tv_modify);
        return waitForStarted(main, SCPersonInfoActivity.class);
    }

    /**
     * Measures the list at exactly 480×1600 pixels and lays it out at that size, so the
     * RecyclerView attaches the rows that fit and the test can read children from it.
     */
    private static RecyclerView layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }
}
