/*
 * Callback reporting success, or failure with a message, of a camera version update.
 */
package com.solvetra.family.config.camera.callback

interface IVersionCameraUpdate{
     fun onSuccessVersionUpdate()
     fun onFailVersionUpdate(msg : String)
}
