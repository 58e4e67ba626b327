/*
 * Carries a camera's version reply: the overall outcome, error text and nested firmware, model and
 * maker details, with toString printing them all.
 */
package com.solvetra.family.config.camera.javabean;

/**
 * 获取摄像头版本
 */
public class VersionCameraDevice {
    public boolean result;
    public String errorDetail;
    public ResultJson resultJson;

    @Override
    public String toString() {
        // Appends resultJson through its own toString, or the text null when it is unset.
        return "VersionCameraDevice{" +
                "result=" + result +
                ", errorDetail='" + errorDetail + '\'' +
                ", resultJson=" + resultJson +
                '}';
    }

    /**
     * As a non-static inner class, each instance needs an enclosing VersionCameraDevice.
     */
    public class ResultJson {

        public String firmware;
        public String model;
        public String manufacturer;
        public boolean success;


        @Override
        public String toString() {
            return "ResultJson{" +
                    "firmware='" + firmware + '\'' +
                    ", model='" + model + '\'' +
                    ", manufacturer='" + manufacturer + '\'' +
                    ", success=" + success +
                    '}';
        }
    }
}
