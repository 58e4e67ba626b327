/*
 * Result holding a list of Row entries, each pairing a user GUID and a name with a sharing flag.
 * The class declares no parcelling of its own, and rows starts as an empty list rather than null.
 */
package com.norrebex.cloudvideo.csInteractive.ums.entity;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

import java.util.ArrayList;
import java.util.List;

public class ShareStateResult extends BaseResult {
    public List<Row> rows = new ArrayList<>();

    public static class Row {
        public boolean isShare;
        public String name;
        public String userGUID;

        @Override
        public String toString() {
            return "Row{" +
                    "isShare=" + isShare +
                    ", name='" + name + '\'' +
                    ", userGUID='" + userGUID + '\'' +
                    '}';
        }
    }
}
