/*
 * String constants shared across the app: the monitor visibility types, the action name for PNS
 * notification broadcasts, the keys naming which kind of custom-group entity was changed, and the
 * marker value for a family-type custom group.
 */
package com.norrebex.cloudvideo.util;

public interface Constant {
    String VIDEO_MONITOR_TYPE_PRIVATE = "private" ;
    String VIDEO_MONITOR_TYPE_FAMILY = "family" ;
    String VIDEO_MONITOR_TYPE_PUBLIC = "public" ;
    String PNS_NOTIFICATION_BOARDCAST_ACTION_NAME = "com.norrebex.cloudvideo.PNS_NOTIFICATION" ;

    //自定义联系人修改实体类型
    String CUSTOM_GROUP_MODIFICATION_ALL_CALL = "allCall" ;

    String CUSTOM_GROUP_MODIFICATION_MISSED_CALL = "missedCall" ;

    String CUSTOM_GROUP_MODIFICATION_INFO = "customGroupModificationInfo" ;
    String CUSTOM_GROUP_MODIFICATION_MEMBER_REQUEST = "customGroupModificationMemberRequest" ;
    String CUSTOM_GROUP_MODIFICATION_MOMENT = "moment" ;

    //家庭群标记
    String CUSTOM_GROUP_TYPE_OF_FAMILY = "1" ;
}
