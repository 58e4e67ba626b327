/*
 * Holds one recorded voice message as a plain mutable bean: the audio file path and length, sender
 * and receiver IDs, a message ID and an unread flag. Apart from the constructors, it has only
 * getters and setters.
 */
package com.norrebex.cloudvideo.common.qqt.manage;

public class Tb_AudioRecorder {
    private String audioFilePath;
    private int audioLength;
    private String fromUserId;
    private String toUserId;
    private boolean unread;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    /**
     * Declared after its accessors, but like the other fields it is null until a setter or the
     * six-argument constructor sets it.
     */
    private String messageId;


    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public Tb_AudioRecorder() {
    }

    /**
     * The Boolean is unboxed into the primitive field, so passing null for unread throws
     * NullPointerException.
     */
    public Tb_AudioRecorder(String audioFilePath, int audioLength, String fromUserId, String toUserId, Boolean unread, String messageId) {
        this.audioFilePath = audioFilePath;
        this.audioLength = audioLength;
        this.fromUserId = fromUserId;
        this.toUserId = toUserId;
        this.unread = unread;
        this.messageId = messageId;
    }

    /**
     * Leaves both user IDs and the message ID null, and unread false.
     */
    public Tb_AudioRecorder(String audioFilePath, int audioLength) {
        this.audioFilePath = audioFilePath;
        this.audioLength = audioLength;
    }

    public String getAudioFilePath() {
        return audioFilePath;
    }

    public void setAudioFilePath(String audioFilePath) {
        this.audioFilePath = audioFilePath;
    }

    public int getAudioLength() {
        return audioLength;
    }

    public void setAudioLength(int audioLength) {
        this.audioLength = audioLength;
    }
}
