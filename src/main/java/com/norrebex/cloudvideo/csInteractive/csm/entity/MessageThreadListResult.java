/*
 * Extends the parcelable BaseResult with a list of MessageThreadEntity items, held under the name
 * csmMessageEntityList. The parent part is parcelled first through super, then the typed list, and
 * the Parcel constructor reads them back in that order.
 */
package com.norrebex.cloudvideo.csInteractive.csm.entity;

import android.os.Parcel;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

import java.util.List;

/**
 * 留言会话列表
 */
public class MessageThreadListResult extends BaseResult {
    private List<MessageThreadEntity> csmMessageEntityList;

    public List<MessageThreadEntity> getCsmMessageEntityList() {
        return csmMessageEntityList;
    }

    public void setCsmMessageEntityList(List<MessageThreadEntity> csmMessageEntityList) {
        this.csmMessageEntityList = csmMessageEntityList;
    }

    public MessageThreadListResult() {
    }

    /**
     * Relies on MessageThreadEntity.CREATOR to rebuild each item; a list written as null is
     * restored as null.
     */
    protected MessageThreadListResult(Parcel in) {
        super(in);
        csmMessageEntityList = in.createTypedArrayList(MessageThreadEntity.CREATOR);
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
     * Rebuilds instances through the protected Parcel constructor, so the BaseResult part is
     * restored too.
     */
    public static final Creator<MessageThreadListResult> CREATOR = new Creator<MessageThreadListResult>() {
        @Override
        public MessageThreadListResult createFromParcel(Parcel in) {
            return new MessageThreadListResult(in);
        }

        @Override
        public MessageThreadListResult[] newArray(int size) {
            return new MessageThreadListResult[size];
        }
    };
}
