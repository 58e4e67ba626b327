/*
 * Carries a version reply: the outcome, error text and a nested record of the download address
 * with software and hardware versions.
 */
package com.solvetra.family.config.camera.javabean;

public class VersionCameraWeb {

    public boolean result;
    public String errorDetail;
    public CameraVersion cameraVersion;

    @Override
    public String toString() {
        // Prints cameraVersion through its own toString, or as null when it is unset.
        return "VersionCameraWeb{" +
                "result=" + result +
                ", errorDetail='" + errorDetail + '\'' +
                ", cameraVersion=" + cameraVersion +
                '}';
    }

    /**
     * As a non-static inner class, each instance needs an enclosing VersionCameraWeb.
     */
    public class CameraVersion {

        public String downLoadAddress;
        public String softVersion;
        public String hardVersion;

        @Override
        public String toString() {
            return "CameraVersion{" +
                    "downLoadAddress='" + downLoadAddress + '\'' +
                    ", softVersion='" + softVersion + '\'' +
                    ", hardVersion='" + hardVersion + '\'' +
                    '}';
        }
    }
}
