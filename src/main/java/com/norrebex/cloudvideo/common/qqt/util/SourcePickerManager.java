package com.norrebex.cloudvideo.common.qqt.util;

import com.norrebex.cloudvideo.csInteractive.ums.entity.CloudRows;

import java.util.ArrayList;
import java.util.List;

/**
 * The cloud files chosen on the picker screen, shared by the screens that open it, up to a maximum
 * count.
 */
public class SourcePickerManager {

    /**
     * One shared instance; the selection lasts until removeAll is called.
     */
    private static SourcePickerManager mInstance;

    private List<CloudRows> mSelects = new ArrayList<>();
    /**
     * Defaults to one file. Lowering it does not trim a selection that is already larger.
     */
    private int mMaxCount = 1;

    public static SourcePickerManager getInstance() {
        if (mInstance == null) {
            synchronized (SourcePickerManager.class) {
                if (mInstance == null) {
                    mInstance = new SourcePickerManager();
                }
            }
        }
        return mInstance;
    }

    public void setMaxCount(int maxCount) {
        this.mMaxCount = maxCount;
    }

    public List<CloudRows> getSelects() {
        // The live list, not a copy.
        return mSelects;
    }

    /**
     * Takes a chosen file out of the selection, or adds a new one while the maximum is not
     * reached; false when nothing changed.
     */
    public boolean addImageToSelectList(CloudRows cloudRows) {
        for (int i = 0; i < mSelects.size(); i++) {
            // Picking a chosen file again takes it out.
            if (isSame(mSelects.get(i), cloudRows)) {
                mSelects.remove(i);
                return true;
            }
        }
        if (mSelects.size() < mMaxCount) {
            mSelects.add(cloudRows);
            return true;
        }
        return false;
    }

    public boolean isSelected(CloudRows cloudRows) {
        for (int i = 0; i < mSelects.size(); i++) {
            if (isSame(mSelects.get(i), cloudRows)) {
                return true;
            }
        }
        return false;
    }

    public void removeAll() {
        mSelects.clear();
    }

    private boolean isSame(CloudRows a, CloudRows b) {
        // Files are the same when getCloudFile is equal. An entry whose cloud file is null never
        // matches, so it can be added more than once.
        return a.getCloudFile() != null && a.getCloudFile().equals(b.getCloudFile());
    }
}
