/*
 * Holds a camera status reply with its text result and storage status.
 */
package com.solvetra.family.config.camera.javabean;

/**
 * 获取摄像头状态
 */
public class CameraState {


    public String result;
    /**
     * Stays -1 unless a value is assigned.
     */
    public int storageStatus = -1;

    @Override
    public String toString() {
        return "CameraState{" +
                "result='" + result + '\'' +
                ", storageStatus=" + storageStatus +
                '}';
    }
}
