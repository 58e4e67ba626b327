/*
 * Extends the parcelable BaseResult with a list of CSMMessageEntity items. Parent fields are
 * written and read first through super, then the list as a typed list, so both methods must keep
 * that order.
 */
package com.norrebex.cloudvideo.csInteractive.csm.entity;

import android.os.Parcel;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

import java.util.List;

/**
 * 与某个用户之间的留言列表
 */
public class GetCSMMessageResult extends BaseResult {
    private List<CSMMessageEntity> csmMessageEntityList;

    public List<CSMMessageEntity> getCsmMessageEntityList() {
        return csmMessageEntityList;
    }

    public void setCsmMessageEntityList(List<CSMMessageEntity> csmMessageEntityList) {
        this.csmMessageEntityList = csmMessageEntityList;
    }

    public GetCSMMessageResult() {
    }

    /**
     * A list written as null comes back as null rather than as an empty list.
     */
    protected GetCSMMessageResult(Parcel in) {
        super(in);
        csmMessageEntityList = in.createTypedArrayList(CSMMessageEntity.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(csmMessageEntityList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets a Parcel rebuild this type, including its BaseResult part, through the protected
     * constructor.
     */
    public static final Creator<GetCSMMessageResult> CREATOR = new Creator<GetCSMMessageResult>() {
        @Override
        public GetCSMMessageResult createFromParcel(Parcel in) {
            return new GetCSMMessageResult(in);
        }

        @Override
        public GetCSMMessageResult[] newArray(int size) {
            return new GetCSMMessageResult[size];
        }
    };
}
