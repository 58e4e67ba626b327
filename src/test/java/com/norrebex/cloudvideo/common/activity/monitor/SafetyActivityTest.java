/*
 * Checks the SafetyActivity list of accounts bound to one box, given to the screen as the "bn"
 * extra. Each test frees the box first, so its bindings are exactly the ones the test makes. The
 * account bound first must be the list's first row. The second test binds only the signed-in user
 * and clicks both header buttons. Afterwards, that user must still be the first item.
 */
package com.norrebex.cloudvideo.common.activity.monitor;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.norrebex.cloudvideo.AppTestCase;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.utils.ScanersActivityTest;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import cloudserver.CloudServer;

/** The safety screen: the accounts bound to the user's set-top box, the main client first. */
public class SafetyActivityTest extends AppTestCase {

    /**
     * Freed at the start of each test, so bindings left by earlier runs do not count.
     */
    private static final String BOX = "stb0000000000000000000000000002";

    @Test
    public void boxUsersAreListedWithTheMainClientFirst() throws Exception {
        // Clears earlier bindings; without this the row count of 2 would not hold.
        ScanersActivityTest.freeBox(BOX);
        String first = newAccount("abc12345");
        UMSInteractive.getInstance().bindAccount(CloudServer.userGuid(first), "", BOX);
        String me = ScanersActivityTest.signedIn();
        UMSInteractive.getInstance().bindAccount(CloudServer.userGuid(me), "", BOX);

        SafetyActivity safety = Robolectric.buildActivity(SafetyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SafetyActivity.class).putExtra("bn", BOX)).setup().get();
        final ListView users = (ListView) safety.findViewById(R.id.lv_content);
        waitUntil("the box's users", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return users.getAdapter().getCount() == 2;
            }
        });
        // Names are expected as the prefix plus the phone number from index 7 on, so 12345678901
        // gives the suffix 8901.
        assertEquals("用户" + first.substring(7), ((UMSUser) users.getAdapter().getItem(0)).getUserName());
        assertEquals("用户" + me.substring(7), ((UMSUser) users.getAdapter().getItem(1)).getUserName());
    }

    @Test
    public void boxOfTheMainClientAloneOffersItsHeaderButtons() throws Exception {
        ScanersActivityTest.freeBox(BOX);
        String me = ScanersActivityTest.signedIn();
        UMSInteractive.getInstance().bindAccount(CloudServer.userGuid(me), "", BOX);

        SafetyActivity safety = Robolectric.buildActivity(SafetyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SafetyActivity.class).putExtra("bn", BOX)).setup().get();
        final ListView users = (ListView) safety.findViewById(R.id.lv_content);
        waitUntil("the box's main client", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Counts child row views rather than adapter items, so this also waits for the row
                // to be made.
                return users.getChildCount() == 1;
            }
        });
        // Neither header click is followed by a wait; the check below only reads the adapter's
        // first item.
        click(safety, R.id.update_bind);
        click(safety, R.id.unbind);
        assertEquals("用户" + me.substring(7), ((UMSUser) users.getAdapter().getItem(0)).getUserName());
    }
}
