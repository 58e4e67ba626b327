/*
 * Callback for a web version query: success gives a version and load path, failure gives a
 * message.
 */
package com.solvetra.family.config.camera.callback

interface IVersionCamerWebCallBack {
  fun onSuccessVersionCameraWeb(version : String,loadPath : String)
  fun onFailVersionCameraWeb(msg : String)
}
