/*
 * Exposes the three ImageViews of the activity_qqt_camera_result layout, named image, imageNo and
 * imageYes, as final typed fields, and provides static inflate and bind factories. The plain
 * overloads fetch DataBindingUtil's default component and forward to the deprecated ones, which
 * pass R.layout.activity_qqt_camera_result to DataBindingUtil and cast its result to this class.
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

public abstract class ActivityQqtCameraResultBinding extends ViewDataBinding {
  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView imageNo;

  @NonNull
  public final ImageView imageYes;

  /**
   * Fields are assigned from the views the subclass found, in the order image, imageNo, imageYes.
   */
  protected ActivityQqtCameraResultBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView image, ImageView imageNo, ImageView imageYes) {
    super((DataBindingComponent) _bindingComponent, _root, _localFieldCount);
    this.image = image;
    this.imageNo = imageNo;
    this.imageYes = imageYes;
  }

  @NonNull
  public static ActivityQqtCameraResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Whether the new views join root depends on attachToRoot; root may be null, in which case
    // nothing is attached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_qqt_camera_result, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ActivityQqtCameraResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return DataBindingUtil.<ActivityQqtCameraResultBinding>inflate(inflater, R.layout.activity_qqt_camera_result, root, attachToRoot, (DataBindingComponent) component);
  }

  @NonNull
  public static ActivityQqtCameraResultBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with a null root and attachToRoot false, so the caller places the
    // returned root view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_qqt_camera_result, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ActivityQqtCameraResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return DataBindingUtil.<ActivityQqtCameraResultBinding>inflate(inflater, R.layout.activity_qqt_camera_result, null, false, (DataBindingComponent) component);
  }

  /**
   * Binds a view that was already inflated from this layout rather than creating new views.
   */
  public static ActivityQqtCameraResultBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ActivityQqtCameraResultBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityQqtCameraResultBinding)DataBindingUtil.bind(view, (DataBindingComponent) component);
  }
}
