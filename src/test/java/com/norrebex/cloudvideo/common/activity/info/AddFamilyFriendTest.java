/*
 * Drives the circle-creation screen against the server with accounts made per test. It covers
 * picking a friend and a cover, matching phone contacts by number, and refusing an empty name.
 * Contacts answers the screen's contacts query once it is registered under the contacts authority,
 * and pickCover answers the picker request with a generated JPEG. Results are checked on the
 * server and, for the invitee, by signing in as them.
 */
package com.norrebex.cloudvideo.common.activity.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norrebex.cloudvideo.AppTestCase;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.qqt.QqtMainActivity;
import com.norrebex.cloudvideo.common.qqt.QqtUploadPhotoActivity;
import com.norrebex.cloudvideo.common.qqt.QqtUsers;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSCustomGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;

/** Making a family circle: name, cover picture, and members from the friend list or the phone's contacts. */
public class AddFamilyFriendTest extends AppTestCase {

    /** The phone's address book: one contact per row {name, number}. */
    public static class Contacts extends ContentProvider {
        /**
         * Static, so whatever a test assigns stays for later queries; it starts empty.
         */
        static String[][] rows = new String[0][];

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[] {Phone.DISPLAY_NAME, Phone.NUMBER});
            for (String[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * The writing methods change nothing and report no Uri and no rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void circleWithACoverIsMadeAndTheInvitedFriendJoins() throws Exception {
        String a = newPhone();
        String b = newPhone();
        // Two fresh accounts are made friends on the server, and the first one is signed in.
        String aGuid = QqtUsers.signUp(a, "圈主");
        final String bGuid = QqtUsers.signUp(b, "亲戚");
        QqtUsers.signIn(a, "圈主");
        QqtUsers.befriend(aGuid, bGuid);

        AddFamilyFriend add = Robolectric.buildActivity(AddFamilyFriend.class).setup().get();
        final ListView friends = (ListView) add.findViewById(R.id.adress_list);
        // Waits until the list holds exactly one row, the second account, the only friend.
        waitUntil("the friend list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return friends.getAdapter() != null && friends.getAdapter().getCount() == 1;
            }
        });
        // Opens the friend list section before its row is tapped.
        click(add, R.id.relat_address_list);
        assertEquals(View.VISIBLE, friends.getVisibility());
        // Selects the friend by tapping row 0 with a freshly made row view.
        friends.performItemClick(friends.getAdapter().getView(0, null, friends), 0, 0);
        pickCover(add);
        type(add, R.id.edt_familay_name, "我们一家");
        type(add, R.id.edt_family_discreab, "相亲相爱");
        click(add, R.id.btn_title);
        waitForToast("新建成功");
        assertTrue(add.isFinishing());

        // Because the account is new, its first group is this one.
        UMSCustomGroup group = UMSInteractive.getInstance().getCustomGroupList(aGuid, "1", false, QqtUsers.PASSWORD)
                .getGroupList().get(0);
        assertEquals("我们一家", group.getGroupName());
        // the picked cover (a JPEG) was sent, not the default picture (a PNG)
        InputStream cover = new URL(UMSInteractive.getInstance().getCustomGroupInfo(aGuid, group.getGroupGUID(), false,
                QqtUsers.PASSWORD).getGroup().getIconUrl()).openStream();
        assertEquals(0xFF, cover.read());
        assertEquals(0xD8, cover.read());
        cover.close();

        QqtUsers.signIn(b, "亲戚");
        // The second account accepts the invitation directly on the server, with result 0 asserted
        // as success.
        assertEquals(0, UMSInteractive.getInstance().processCustomGroupInvite(bGuid, group.getGroupGUID(), true, "亲戚",
                QqtUsers.PASSWORD).getResult());
        QqtMainActivity main = Robolectric.buildActivity(QqtMainActivity.class).setup().get();
        click(main, R.id.qqt_tab_family);
        waitForCalls();
        // Once the family tab has loaded, the add button opens the upload screen with this group's
        // id, which shows the second account is now a member.
        click(main, R.id.add);
        QqtUploadPhotoActivity upload = waitForStarted(main, QqtUploadPhotoActivity.class);
        assertEquals(group.getGroupGUID(), upload.getIntent().getStringExtra("groupid"));
    }

    @Test
    public void registeredPhoneContactsAreMatchedAndInvitedByNumber() throws Exception {
        String a = newPhone();
        String b = newPhone();
        String aGuid = QqtUsers.signUp(a, "建圈人");
        String bGuid = QqtUsers.signUp(b, "表哥本人");
        QqtUsers.signIn(a, "建圈人");
        // The second account's number is written with +86 and dashes, for example 12345678901
        // becomes +86 123-4567-8901, so the screen has to match numbers in this form. The
        // neighbour gets an unregistered new number.
        Contacts.rows = new String[][] {
                {"表哥", "+86 " + b.substring(0, 3) + "-" + b.substring(3, 7) + "-" + b.substring(7)},
                {"邻居", newPhone()},
        };
        // Registering under com.android.contacts sends the screen's contacts queries to Contacts.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");

        AddFamilyFriend add = Robolectric.buildActivity(AddFamilyFriend.class).setup().get();
        final ListView contacts = (ListView) add.findViewById(R.id.adress_list2);
        waitUntil("the matched contacts", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return contacts.getAdapter() != null && contacts.getAdapter().getCount() == 2;
            }
        });
        // Row order is not fixed, so the cousin is found by name and must be labelled as
        // registered.
        int cousin = -1;
        for (int i = 0; i < 2; i++) {
            View row = contacts.getAdapter().getView(i, null, contacts);
            if ("表哥".equals(((TextView) row.findViewById(R.id.item_tv)).getText().toString())) {
                cousin = i;
                assertEquals("已注册", ((TextView) row.findViewById(R.id.item_tv2)).getText().toString());
            }
        }
        contacts.performItemClick(contacts.getAdapter().getView(cousin, null, contacts), cousin, 0);
        type(add, R.id.edt_familay_name, "表亲圈");
        click(add, R.id.btn_title);
        waitForToast("新建成功");

        QqtUsers.signIn(b, "表哥本人");
        // The invite reached the second account by number and is its first invited group.
        assertEquals("表亲圈", UMSInteractive.getInstance().getInvitedCustomGroupList(bGuid, "1", QqtUsers.PASSWORD)
                .getGroupList().get(0).getGroupName());
    }

    @Test
    public void circleNeedsAName() throws Exception {
        String a = newPhone();
        QqtUsers.signUp(a, "无名");
        QqtUsers.signIn(a, "无名");
        AddFamilyFriend add = Robolectric.buildActivity(AddFamilyFriend.class).setup().get();
        // Only a description is given, so the name check fails.
        type(add, R.id.edt_family_discreab, "没有名字");
        click(add, R.id.btn_title);
        waitForToast("输入不完整");
        // The screen stays open.
        assertTrue(!add.isFinishing());
    }

    /** Taps the cover and hands back the picture the system picker would return. */
    private static void pickCover(AddFamilyFriend add) throws Exception {
        click(add, R.id.add_img);
        // Takes the request the cover tap started; its action must be ACTION_GET_CONTENT.
        Intent picker = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // Writes a 90x60 JPEG at quality 90 into the app cache, so there is a JPEG for the screen
        // to upload.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // Returns the file Uri with RESULT_OK, as the system picker would.
        shadowOf(add).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }
}
