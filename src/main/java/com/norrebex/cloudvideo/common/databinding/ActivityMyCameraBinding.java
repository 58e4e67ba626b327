/*
 * Gives typed, non-null handles to the camera preview, the video control view and the flash and
 * switch ImageViews of the activity_my_camera layout, and offers static factories that build or
 * attach a binding. The overloads without a component pass DataBindingUtil's default component to
 * the deprecated overloads, which call DataBindingUtil.inflate or bind with
 * R.layout.activity_my_camera and cast the result to this type.
 */
package com.norrebex.cloudvideo.common.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.qqt.customcamera.view.CameraView;
import com.norrebex.cloudvideo.common.qqt.customcamera.view.VideoControlView;

public abstract class ActivityMyCameraBinding extends ViewDataBinding {
  @NonNull
  public final CameraView cameraView;

  @NonNull
  public final VideoControlView controlView;

  @NonNull
  public final ImageView imageFlash;

  @NonNull
  public final ImageView imageSwitch;

  /**
   * Subclasses pass the views found in the inflated layout; the fields are final, so each handle
   * is fixed for the life of the binding.
   */
  protected ActivityMyCameraBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CameraView cameraView, VideoControlView controlView, ImageView imageFlash,
      ImageView imageSwitch) {
    super((DataBindingComponent) _bindingComponent, _root, _localFieldCount);
    this.cameraView = cameraView;
    this.controlView = controlView;
    this.imageFlash = imageFlash;
    this.imageSwitch = imageSwitch;
  }

  @NonNull
  public static ActivityMyCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated layout is added to root; with false, root only supplies
    // layout parameters, following LayoutInflater rules.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_my_camera, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ActivityMyCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return DataBindingUtil.<ActivityMyCameraBinding>inflate(inflater, R.layout.activity_my_camera, root, attachToRoot, (DataBindingComponent) component);
  }

  @NonNull
  public static ActivityMyCameraBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, so the caller must add the root view
    // itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_my_camera, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ActivityMyCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return DataBindingUtil.<ActivityMyCameraBinding>inflate(inflater, R.layout.activity_my_camera, null, false, (DataBindingComponent) component);
  }

  /**
   * Wraps a view already inflated from activity_my_camera instead of inflating a new one.
   */
  public static ActivityMyCameraBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ActivityMyCameraBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityMyCameraBinding)DataBindingUtil.bind(view, (DataBindingComponent) component);
  }
}
