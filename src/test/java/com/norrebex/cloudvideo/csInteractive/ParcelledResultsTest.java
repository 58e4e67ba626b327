package com.norrebex.cloudvideo.csInteractive;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.dms.entity.GetBindedDMSAccountResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.MultiTELSearchResult;
import com.norrebex.rtc.csInteractive.ums.entity.GuestsResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Results handed on in a parcel keep the server's status and their own fields. */
@RunWith(RobolectricTestRunner.class)
public class ParcelledResultsTest {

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
        guests.setResult(com.norrebex.rtc.BaseResult.SUCCESS);
        guests = copy(guests, GuestsResult.CREATOR);
        assertEquals(com.norrebex.rtc.BaseResult.SUCCESS, guests.getResult());
    }

    @Test
    public void searchedUserKeepsNameAndIcon() {
        MultiTELSearchResult.User user = copy(new MultiTELSearchResult.User("13800001111", "http://icon/1.png", "张三", true),
                MultiTELSearchResult.User.CREATOR);
        assertEquals("张三", user.getUserName());
        assertEquals("http://icon/1.png", user.getIconUrl());
        assertEquals("13800001111", user.getTEL());
    }
}
