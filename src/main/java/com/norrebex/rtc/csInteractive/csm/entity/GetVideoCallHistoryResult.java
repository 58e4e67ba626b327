/*
 * Result holding a group GUID and type, three timestamps, a total count and a list of call-history
 * entries, added to BaseResult and made Parcelable. The Parcel constructor lets BaseResult read
 * first, then reads two strings, three longs, an int and the typed list, and writeToParcel writes
 * the same sequence. An extra isChecked flag, declared at the end of the class, has a chained
 * setter. It is not written to or read from the parcel, so it is false on the receiving side.
 */
package com.norrebex.rtc.csInteractive.csm.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.rtc.BaseResult;

import java.util.List;

public class GetVideoCallHistoryResult extends BaseResult
{

    /**
     * 家圈分组GUID
     */
    private String customGroupGUID;
    /**
     * 家圈分组类型
     */
    private String customGroupType;
    /**
     * 最新成员呼叫时间戳
     */
    private long lastCallTime;
    /**
     * 最新未接来电时间戳
     */
    private long lastMissedCallTime;
    /**
     * 最新有效信息的时间戳
     */
    private long lastValidRequestTime;
    /**
     * 历史记录总数
     */
    private int totalCount;
    /**
     * 历史记录信息
     */
    private List<CSMVideoCallHistoryEntity> list;

    public boolean isChecked()
    {
        return isChecked;
    }

    /**
     * Returns this so the flag can be set inline, as in result.setChecked(true).getList().
     */
    public GetVideoCallHistoryResult setChecked(boolean checked)
    {
        isChecked = checked;
        return this;
    }

    public GetVideoCallHistoryResult()
    {
    }

    /**
     * Two strings, three longs, one int, then the list. This order must match writeToParcel field
     * for field, and isChecked has no slot in it.
     */
    protected GetVideoCallHistoryResult(Parcel in)
    {
        super(in);
        customGroupGUID = in.readString();
        customGroupType = in.readString();
        lastCallTime = in.readLong();
        lastMissedCallTime = in.readLong();
        lastValidRequestTime = in.readLong();
        totalCount = in.readInt();
        // Entries are rebuilt by CSMVideoCallHistoryEntity.CREATOR, and a null list arrives as
        // null.
        list = in.createTypedArrayList(CSMVideoCallHistoryEntity.CREATOR);
    }

    public String getCustomGroupGUID()
    {
        return customGroupGUID;
    }

    public void setCustomGroupGUID(String customGroupGUID)
    {
        this.customGroupGUID = customGroupGUID;
    }

    public String getCustomGroupType()
    {
        return customGroupType;
    }

    public void setCustomGroupType(String customGroupType)
    {
        this.customGroupType = customGroupType;
    }

    public long getLastCallTime()
    {
        return lastCallTime;
    }

    public void setLastCallTime(long lastCallTime)
    {
        this.lastCallTime = lastCallTime;
    }

    public long getLastMissedCallTime()
    {
        return lastMissedCallTime;
    }

    public void setLastMissedCallTime(long lastMissedCallTime)
    {
        this.lastMissedCallTime = lastMissedCallTime;
    }

    public long getLastValidRequestTime()
    {
        return lastValidRequestTime;
    }

    public void setLastValidRequestTime(long lastValidRequestTime)
    {
        this.lastValidRequestTime = lastValidRequestTime;
    }

    public int getTotalCount()
    {
        return totalCount;
    }

    public void setTotalCount(int totalCount)
    {
        this.totalCount = totalCount;
    }

    public List<CSMVideoCallHistoryEntity> getList()
    {
        return list;
    }

    public void setList(List<CSMVideoCallHistoryEntity> list)
    {
        this.list = list;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Base fields come first, since the constructor begins with super(in).
        super.writeToParcel(dest, flags);
        dest.writeString(customGroupGUID);
        dest.writeString(customGroupType);
        dest.writeLong(lastCallTime);
        dest.writeLong(lastMissedCallTime);
        dest.writeLong(lastValidRequestTime);
        dest.writeInt(totalCount);
        dest.writeTypedList(list);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Creator<GetVideoCallHistoryResult> CREATOR = new Creator<GetVideoCallHistoryResult>()
    {
        @Override
        public GetVideoCallHistoryResult createFromParcel(Parcel in)
        {
            return new GetVideoCallHistoryResult(in);
        }

        @Override
        public GetVideoCallHistoryResult[] newArray(int size)
        {
            return new GetVideoCallHistoryResult[size];
        }
    };

    /**
     * Held only in memory and left out of writeToParcel, so an instance rebuilt from a parcel
     * always starts with false.
     */
    private boolean isChecked;
}
