/*
 * Result that holds one status entry per worker, with both the list and each entry made
 * Parcelable. The outer Parcel constructor lets BaseResult read its part first, then rebuilds the
 * list through WorkerStatus.CREATOR. writeToParcel writes in that same order, so the two must
 * change together. Each WorkerStatus carries a user id, an int onDuty value and a string status.
 */
package com.norrebex.rtc.csInteractive.csm.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.rtc.BaseResult;

import java.util.List;

public class CallCenterStatus extends BaseResult
{
    private List<WorkerStatus> status;

    public CallCenterStatus()
    {
    }


    public List<WorkerStatus> getStatus()
    {
        return status;
    }

    public void setStatus(List<WorkerStatus> status)
    {
        this.status = status;
    }

    public static class WorkerStatus implements Parcelable
    {
        public static final int STATUS_FREE = 0;
        public static final int STATUS_BUSY = 1;


        private String userId;

        private int onDuty;

        private String status;

        public WorkerStatus()
        {
        }

        public String getUserId()
        {
            return userId;
        }

        public void setUserId(String userId)
        {
            this.userId = userId;
        }

        public int getOnDuty()
        {
            return onDuty;
        }

        public void setOnDuty(int onDuty)
        {
            this.onDuty = onDuty;
        }

        public String getStatus()
        {
            return status;
        }

        public void setStatus(String status)
        {
            this.status = status;
        }

        /**
         * Reads userId, onDuty and status in the exact order writeToParcel writes them. An int
         * read out of place would shift every later field.
         */
        protected WorkerStatus(Parcel in)
        {
            userId = in.readString();
            onDuty = in.readInt();
            status = in.readString();
        }

        public static final Creator<WorkerStatus> CREATOR = new Creator<WorkerStatus>()
        {
            @Override
            public WorkerStatus createFromParcel(Parcel in)
            {
                return new WorkerStatus(in);
            }

            @Override
            public WorkerStatus[] newArray(int size)
            {
                return new WorkerStatus[size];
            }
        };

        @Override
        public int describeContents()
        {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeString(userId);
            dest.writeInt(onDuty);
            dest.writeString(status);
        }
    }

    protected CallCenterStatus(Parcel in)
    {
        super(in);
        // createTypedArrayList rebuilds each element through WorkerStatus.CREATOR. If
        // writeTypedList was given a null list, this returns null rather than an empty list.
        status = in.createTypedArrayList(WorkerStatus.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        // Must come after super.writeToParcel, because the reading constructor calls super(in)
        // first and expects the BaseResult fields at the start.
        dest.writeTypedList(status);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Creator<CallCenterStatus> CREATOR = new Creator<CallCenterStatus>()
    {
        @Override
        public CallCenterStatus createFromParcel(Parcel in)
        {
            return new CallCenterStatus(in);
        }

        @Override
        public CallCenterStatus[] newArray(int size)
        {
            return new CallCenterStatus[size];
        }
    };
}
