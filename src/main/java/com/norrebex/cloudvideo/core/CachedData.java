/*
 * Keeps in-memory copies of server query results for group lists, group details, member requests,
 * friend lists and video call history, and drops them when the state machine reports related
 * changes. Getters fetch through the UMS or CSM interactive singletons and store the answer. Three
 * main-looper handlers, registered in the constructor, receive change notifications and clear the
 * affected entries, so the next forced get fetches anew. One shared instance is held in a static
 * field, created lazily under the class lock and replaced by reset. Every getter locks the
 * instance, and the per-group maps also lock the map itself.
 */
package com.norrebex.cloudvideo.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.norrebex.cloudvideo.csInteractive.cpns.entity.GetNotificationResult;
import com.norrebex.cloudvideo.csInteractive.csm.CSMInteractive;
import com.norrebex.cloudvideo.csInteractive.csm.entity.GetVideoCallHistoryResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetCustomGroupInfoResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetCustomGroupListResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetFriendListResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetInvitedCustomGroupListResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetRequestedCustomGroupListResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetRequestedMemberOfCustomGroupResult;
import com.norrebex.util.ELog;

import java.util.ArrayList;
import java.util.HashMap;

public class CachedData {
    private static final String TAG = "CachedData";

    /**
     * Singleton slot, read and written only while holding the CachedData class lock.
     */
    private static CachedData instance = null;

    /**
     * Single-result caches. Null means nothing is cached yet or a notification handler cleared it,
     * which makes the next forced get fetch again.
     */
    private GetCustomGroupListResult cachedGroupList;
    private GetInvitedCustomGroupListResult cachedInvitedGroupList;
    /**
     * Keyed by group id. A group's entry is dropped when a matching info modification arrives.
     */
    private HashMap<String, GetCustomGroupInfoResult> cachedGroupInfos = new HashMap<>();
    private GetFriendListResult cachedNewFriendList;
    private GetFriendListResult cachedRequestFriendList;
    private GetFriendListResult cachedFriendList;
    private GetRequestedCustomGroupListResult cachedRequestGroupList;
    /**
     * Keyed by group id and cleared per group by member-request modifications.
     */
    private HashMap<String, GetRequestedMemberOfCustomGroupResult> cachedRequestMemberOfCustomGroup = new HashMap<>();
    /**
     * Keyed by circle GUID.
     */
    private HashMap<String, GetVideoCallHistoryResult> cachedVideoCallHistory = new HashMap<>();

    /**
     * Modification list from the previous notification, used to skip entries already handled; null
     * until the first change is seen.
     */
    private ArrayList<GetNotificationResult.CustomGroupModification> lastCustomGroupModification = null;
    /**
     * Each Handler is bound to the main looper explicitly, so construction may run on any thread.
     */
    private Handler customGroupModifyHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The notification carries the list as a parcelable array list under the "data" key,
            // and it may be null.
            ArrayList<GetNotificationResult.CustomGroupModification> customGroupModification = msg.getData().getParcelableArrayList("data");
            // Only a list that the state machine judges different from the previous one triggers
            // any clearing.
            if (!StateMachine.getInstance().isCustomGroupModificationEqual(customGroupModification, lastCustomGroupModification)) {
                ELog.i(TAG, "custom group modified");
                if (customGroupModification != null) {
                    for (GetNotificationResult.CustomGroupModification modification : customGroupModification) {
                        // Entries also present in the previous list were handled already, so only
                        // new ones clear cache. For example, previous [A, B] and current [B, C]
                        // clears only for C.
                        if (lastCustomGroupModification != null && lastCustomGroupModification.contains(modification)) {
                            continue;
                        }
                        // The field name picks the cache: info changes drop the group's details,
                        // member-request changes drop its pending member requests, and any other
                        // field value clears nothing.
                        if (modification.getModifiedField().equals("customGroupModificationInfo")) {
                            clearCachedCustomGroupInfo(modification.getGroupId());
                        }
                        else if (modification.getModifiedField().equals("customGroupModificationMemberRequest")) {
                            clearCachedRequestedMemberOfCustomGroup(modification.getGroupId());
                        }
                    }
                }
                // Stored even when null, so for a later non-null list the contains check is
                // skipped and all its entries count as new.
                lastCustomGroupModification = customGroupModification;
            }
        }
    };
    /**
     * Latest friendship modification time seen. It starts at zero, so the first message carrying
     * any other value clears the lists.
     */
    private long lastFriendShipModifyTime = 0;
    private Handler friendShipModifyHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            long friendShipModificationLatestTime = msg.getData().getLong("data");
            // Any change in the timestamp, up or down, invalidates all six list caches at once.
            if (friendShipModificationLatestTime != lastFriendShipModifyTime) {
                ELog.i(TAG, "friend ship modified");
                lastFriendShipModifyTime = friendShipModificationLatestTime;
                clearCachedCustomGroupList();
                clearCachedRequestedCustomGroupList();
                clearCachedInvitedCustomGroupList();
                clearCachedFriendList();
                clearCachedRequestedFriendList();
                clearCachedNewFriendList();
            }
        }
    };
    /**
     * Last status that had an end time; new statuses are compared against its end time.
     */
    private GetNotificationResult.VideoCallStatus lastVideoCallStatus = null;
    private Handler videoCallStatusHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            GetNotificationResult.VideoCallStatus videoCallStatus = msg.getData().getParcelable("data");
            // Statuses that are null or lack an end time are ignored and do not replace the stored
            // one.
            if (videoCallStatus == null || videoCallStatus.getEndTime() == null || videoCallStatus.getEndTime().isEmpty()) {
                return;
            }
            // History is cleared when no end time was recorded before or the end time changed. A
            // repeat of the same end time leaves the cache in place.
            if (lastVideoCallStatus == null || lastVideoCallStatus.getEndTime() == null || !lastVideoCallStatus.getEndTime().equals(videoCallStatus.getEndTime())) {
                ELog.i(TAG, "video call modified");
                lastVideoCallStatus = videoCallStatus;
                clearCachedVideoCallHistory();
            }
        }
    };

    /**
     * Private, so instances come only from getInstance or reset. Each new instance registers its
     * three handlers with the state machine.
     */
    private CachedData() {
        StateMachine.getInstance().addMonitorOfFriendShipModification(friendShipModifyHandler, 999, false);
        StateMachine.getInstance().addMonitorOfCustomGroupStatus(null, null, customGroupModifyHandler, 999, false);
        StateMachine.getInstance().addMonitorOfVideoCallStatus(videoCallStatusHandler, 999, false);
    }

    /**
     * Unregisters the three handlers when the garbage collector finalizes this instance, so the
     * state machine stops posting to it.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        StateMachine.getInstance().removeMonitorOfFriendShipModification(friendShipModifyHandler);
        StateMachine.getInstance().removeMonitorOfCustomGroupStatus(customGroupModifyHandler);
        StateMachine.getInstance().removeMonitorOfVideoCallStatus(videoCallStatusHandler);
    }

    /**
     * True when the calling thread's looper is the main looper; a thread without a looper gets
     * false.
     */
    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * Returns the shared instance, creating it on first use under the class lock so concurrent
     * first callers all receive the same object.
     */
    public static CachedData getInstance() {
        synchronized (CachedData.class) {
            if (instance == null) {
                if (isMainThread()) {
                    instance = new CachedData();
                } else {
                    // the handlers are bound to the main looper explicitly
                    instance = new CachedData();
                }
            }
            return instance;
        }
    }

    /**
     * Replaces the shared instance with a fresh one whose caches are empty. Callers that kept a
     * reference to the old instance still see its old data.
     */
    public void reset() {
        ELog.i(TAG, "reset cached data");
        synchronized (CachedData.class) {
            instance = new CachedData();
        }
    }

    /**
     * Fetches only when forceUpdate is true and the cached value is missing or has a non-zero
     * result code; otherwise it returns the cached value, which may be null. For example,
     * forceUpdate false with nothing cached returns null without a call, while a cached result of
     * 0 is returned even when forceUpdate is true.
     */
    public synchronized GetCustomGroupListResult getCachedCustomGroupList(String userName, String userToken, boolean isIncludeMember, String sessionId, boolean forceUpdate) {
        if (forceUpdate && (cachedGroupList == null || cachedGroupList.getResult() != 0)) {
            cachedGroupList = UMSInteractive.getInstance().getCustomGroupList(userName, userToken, isIncludeMember, sessionId);
        }
        return cachedGroupList;
    }

    /**
     * Same fetch rule as the group list getter, applied to requested groups.
     */
    public synchronized GetRequestedCustomGroupListResult getCachedRequestedCustomGroupList(String userName, String userToken, String sessionId, boolean forceUpdate) {
        if (forceUpdate && (cachedRequestGroupList == null || cachedRequestGroupList.getResult() != 0)) {
            cachedRequestGroupList = UMSInteractive.getInstance().getRequestedCustomGroupList(userName, userToken, sessionId);
        }
        return cachedRequestGroupList;
    }

    /**
     * Same fetch rule as the group list getter, applied to invited groups.
     */
    public synchronized GetInvitedCustomGroupListResult getCachedInvitedCustomGroupList(String userName, String userToken, String sessionId, boolean forceUpdate) {
        if (forceUpdate && (cachedInvitedGroupList == null || cachedInvitedGroupList.getResult() != 0)) {
            cachedInvitedGroupList = UMSInteractive.getInstance().getInvitedCustomGroupList(userName, userToken, sessionId);
        }
        return cachedInvitedGroupList;
    }

    /**
     * Holds both the instance lock and the map lock, so clearCachedCustomGroupInfo, which takes
     * only the map lock, cannot remove the entry mid-fetch. The fetched result is stored even when
     * its code is non-zero, and a later forced get retries it.
     */
    public synchronized GetCustomGroupInfoResult getCachedCustomGroupInfo(String userName, String groupId, boolean isIncludemember, String sessionId, boolean forceUpdate) {
        synchronized (cachedGroupInfos) {
            GetCustomGroupInfoResult result = cachedGroupInfos.get(groupId);
            if (forceUpdate && (result == null || result.getResult() != 0)) {
                result = UMSInteractive.getInstance().getCustomGroupInfo(userName, groupId, true, sessionId);
                cachedGroupInfos.put(groupId, result);
            }
            return result;
        }
    }
    /**
     * Same per-group rule as group info: a missing or failed entry is refetched and stored under
     * the group id only when forceUpdate is true.
     */
    public synchronized GetRequestedMemberOfCustomGroupResult getCachedRequestedMemberOfCustomGroup(String userName, String groupId, String sessionId, boolean forceUpdate) {
        synchronized (cachedRequestMemberOfCustomGroup) {
            GetRequestedMemberOfCustomGroupResult result = cachedRequestMemberOfCustomGroup.get(groupId);
            if (forceUpdate && (result == null || result.getResult() != 0)) {
                result = UMSInteractive.getInstance().getRequestedMemberOfCustomGroup(userName, groupId, sessionId);
                cachedRequestMemberOfCustomGroup.put(groupId, result);
            }
            return result;
        }
    }

    /**
     * Queries CSM for the given circle and stores the answer under its circle GUID before
     * returning it.
     */
    public synchronized GetVideoCallHistoryResult getCachedVideoCallHistory(String userGUID, String circleType, String circleGUID, String UUID, boolean forceUpdate) {
        synchronized (cachedVideoCallHistory) {
            GetVideoCallHistoryResult result = cachedVideoCallHistory.get(circleGUID);
            result = CSMInteractive.getInstance().getVideoCallHistory(userGUID, circleType, circleGUID, 0, 0);
            cachedVideoCallHistory.put(circleGUID, result);
            return result;
        }
    }

    /**
     * Same forced-fetch rule as the group lists, so a successful cached list is returned without a
     * new call.
     */
    public synchronized GetFriendListResult getCachedFriendList(String userName, String sessionId, boolean forceUpdate) {
        if (forceUpdate && (cachedFriendList == null || cachedFriendList.getResult() != 0)) {
            cachedFriendList = UMSInteractive.getInstance().getFriendList(userName, sessionId);
        }
        return cachedFriendList;
    }
    public synchronized GetFriendListResult getCachedRequestedFriendList(String userName, String sessionId, boolean forceUpdate) {
        if (forceUpdate && (cachedRequestFriendList == null || cachedRequestFriendList.getResult() != 0)) {
            cachedRequestFriendList = UMSInteractive.getInstance().getFriendList(userName, sessionId);
        }
        return cachedRequestFriendList;
    }
    public synchronized GetFriendListResult getCachedNewFriendList(String userName, String sessionId, boolean forceUpdate) {
        if (forceUpdate && (cachedNewFriendList == null || cachedNewFriendList.getResult() != 0)) {
            cachedNewFriendList = UMSInteractive.getInstance().getFriendList(userName, sessionId);
        }
        return cachedNewFriendList;
    }

    /**
     * Clear methods only null the field or drop the entry. The data is fetched again on the next
     * get whose forceUpdate is true.
     */
    public void clearCachedCustomGroupList() {
        cachedGroupList = null;
    }
    public void clearCachedRequestedCustomGroupList() {
        cachedRequestGroupList = null;
    }
    public void clearCachedInvitedCustomGroupList() {
        cachedInvitedGroupList = null;
    }
    public void clearCachedCustomGroupInfo(String groupId) {
        synchronized (cachedGroupInfos) {
            cachedGroupInfos.remove(groupId);
        }
    }
    public void clearCachedRequestedMemberOfCustomGroup(String groupId) {
        synchronized (cachedRequestMemberOfCustomGroup) {
            cachedRequestMemberOfCustomGroup.remove(groupId);
        }
    }
    public void clearCachedFriendList() {
        cachedFriendList = null;
    }
    public void clearCachedRequestedFriendList() {
        cachedRequestFriendList = null;
    }
    public void clearCachedNewFriendList() {
        cachedNewFriendList = null;
    }
    /**
     * Swaps in a new empty map rather than removing entries, so the histories of all circles are
     * dropped together.
     */
    public void clearCachedVideoCallHistory() {
        cachedVideoCallHistory = new HashMap<>();
    }

}
