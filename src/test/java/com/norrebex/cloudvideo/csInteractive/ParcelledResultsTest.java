/*
 * Round-trips result and user objects through an Android Parcel under Robolectric, which supplies
 * a working Parcel, and checks that each field survives. The copy helper writes with each class's
 * writeToParcel and reads back with its CREATOR. A field that is written but not read, or read in
 * another order, therefore shows up as a mismatch.
 */
package com.norrebex.cloudvideo.csInteractive;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.dms.entity.GetBindedDMSAccountResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.MultiTELSearchResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSUser;
import com.norrebex.rtc.csInteractive.ums.entity.GuestsResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Results handed on in a parcel keep the server's status and their own fields. */
@RunWith(RobolectricTestRunner.class)
public class ParcelledResultsTest {

    /**
     * Writes with no flags, then rewinds to position 0 so reading starts at the first written byte
     * rather than at the end. It rebuilds the object through the creator and recycles the parcel;
     * the object returned is the one the creator built, not the one passed in.
     */
    private static <T extends Parcelable> T copy(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T read = creator.createFromParcel(parcel);
        parcel.recycle();
        return read;
    }

    @Test
    public void resultsKeepTheirStatus() {
        GetBindedDMSAccountResult unbound = new GetBindedDMSAccountResult();
        unbound.setResult(GetBindedDMSAccountResult.URSER_UN_BINDED);
        unbound.setErrorMessage("未绑定");
        unbound = copy(unbound, GetBindedDMSAccountResult.CREATOR);
        assertEquals(GetBindedDMSAccountResult.URSER_UN_BINDED, unbound.getResult());
        assertEquals("未绑定", unbound.getErrorMessage());

        GuestsResult guests = new GuestsResult();
        // GuestsResult comes from the rtc package, so its status constant is taken from the rtc
        // BaseResult.
        guests.setResult(com.norrebex.rtc.BaseResult.SUCCESS);
        guests = copy(guests, GuestsResult.CREATOR);
        assertEquals(com.norrebex.rtc.BaseResult.SUCCESS, guests.getResult());
    }

    @Test
    public void searchedUserKeepsNameAndIcon() {
        // The constructor arguments go number, icon URL, name, then a flag this test does not
        // check.
        MultiTELSearchResult.User user = copy(new MultiTELSearchResult.User("13800001111", "http://icon/1.png", "张三", true),
                MultiTELSearchResult.User.CREATOR);
        assertEquals("张三", user.getUserName());
        assertEquals("http://icon/1.png", user.getIconUrl());
        assertEquals("13800001111", user.getTEL());
    }

    @Test
    public void userKeepsBoxBindingAndType() {
        // Two classes named UMSUser are tested: the rtc one, spelled out in full, and below it the
        // one imported from this app's ums package. Both take the same chained setters and must
        // keep all six fields.
        com.norrebex.rtc.csInteractive.ums.entity.UMSUser sent = new com.norrebex.rtc.csInteractive.ums.entity.UMSUser()
                .setStbUserGuid("stb1").setMemBind(1).setCustomerType(2).setIsMainClient(1).setIsCollected(1);
        sent.setInvitationState("accept");
        com.norrebex.rtc.csInteractive.ums.entity.UMSUser user = copy(sent, com.norrebex.rtc.csInteractive.ums.entity.UMSUser.CREATOR);
        assertEquals("stb1", user.getStbUserGuid());
        assertEquals(1, user.getMemBind());
        assertEquals(2, user.getCustomerType());
        assertEquals(1, user.getIsMainClient());
        assertEquals(1, user.getIsCollected());
        assertEquals("accept", user.getInvitationState());

        UMSUser sentHere = new UMSUser().setStbUserGuid("stb2").setMemBind(1).setCustomerType(2).setIsMainClient(1).setIsCollected(1);
        sentHere.setInvitationState("accept");
        UMSUser here = copy(sentHere, UMSUser.CREATOR);
        assertEquals("stb2", here.getStbUserGuid());
        assertEquals(1, here.getMemBind());
        assertEquals(2, here.getCustomerType());
        assertEquals(1, here.getIsMainClient());
        assertEquals(1, here.getIsCollected());
        assertEquals("accept", here.getInvitationState());
    }
}
