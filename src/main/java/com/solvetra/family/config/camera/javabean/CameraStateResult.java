/*
 * Holds the single boolean outcome of a camera request.
 */
package com.solvetra.family.config.camera.javabean;

public class CameraStateResult {
    public boolean result;
}
