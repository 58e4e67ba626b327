/*
 * Callback pair reporting whether a camera state update succeeded, with a message on failure.
 */
package com.solvetra.family.config.camera.callback

interface ICameraUpdateState {
    fun onSuccessCameraUpdateState()
    fun onFailCameraUpdateState(msg : String)
}
