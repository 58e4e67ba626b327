/*
 * Response holding a camera's offline records. ListBean equality and hashing use only id, so two
 * records with the same id count as one in a HashSet, in a HashMap key, or for List.remove,
 * whatever their date, guid or select flag.
 */
package com.norrebex.cloudvideo.common.activity.kanjiabao.entity;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

import java.util.List;

/**
 * 摄像头离线记录（CSM getOfflineList）
 */
public class OfflineListEntity extends BaseResult {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * 当前已取得的记录数
     */
    public int getCount() {
        // A null list counts as 0.
        return list == null ? 0 : list.size();
    }

    public static class ListBean {
        private long id;
        private String guid;
        private String offlineDate;
        /**
         * Only written; there is no getter for it.
         */
        private boolean online;
        /**
         * Per-record check state with getter and setter; equals ignores it, so toggling it does
         * not change how a record matches in sets.
         */
        private boolean select;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getGuid() {
            return guid;
        }

        public void setGuid(String guid) {
            this.guid = guid;
        }

        public String getOfflineDate() {
            return offlineDate;
        }

        public void setOfflineDate(String offlineDate) {
            this.offlineDate = offlineDate;
        }

        public void setOnline(boolean online) {
            this.online = online;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        @Override
        public boolean equals(Object obj) {
            // Records with the same id are equal even when their other fields differ; for example,
            // two beans with id 7 match.
            return obj instanceof ListBean && id == ((ListBean) obj).id;
        }

        @Override
        public int hashCode() {
            // Folds the 64-bit id into 32 bits by XOR of its high and low halves, the same result
            // as Long.hashCode; for example, id 5 hashes to 5, and equal ids always hash equal.
            return (int) (id ^ (id >>> 32));
        }
    }
}
