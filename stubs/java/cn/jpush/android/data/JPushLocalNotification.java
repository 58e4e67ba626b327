// Stand-in for the JPush SDK's local notification description.
package cn.jpush.android.data;

/**
 * Keeps no broadcast time, unlike JPush's class, which has setBroadcastTime.
 */
public class JPushLocalNotification {

    private String title;
    private String content;
    private long notificationId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(long notificationId) {
        this.notificationId = notificationId;
    }
}
