/*
 * Holds typed references to six views of the dialog_feed_comment_layout layout: the contentView,
 * inputLayout and panelSwitchLayout LinearLayouts, the editText input, the emotionBtn image and
 * the send text view. Static inflate and bind methods create or attach the binding, and the
 * overloads without a component fill in DataBindingUtil's default component before the deprecated
 * overloads call DataBindingUtil with R.layout.dialog_feed_comment_layout and cast the result.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrebex.cloudvideo.common.R;

public abstract class DialogFeedCommentLayoutBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout contentView;

  @NonNull
  public final EditText editText;

  @NonNull
  public final ImageView emotionBtn;

  @NonNull
  public final LinearLayout inputLayout;

  @NonNull
  public final LinearLayout panelSwitchLayout;

  @NonNull
  public final TextView send;

  /**
   * Every view arrives from the subclass and is kept in a final field, so the handles cannot be
   * swapped after construction; the parameter order contentView, editText, emotionBtn,
   * inputLayout, panelSwitchLayout, send must match what the subclass passes.
   */
  protected DialogFeedCommentLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout contentView, EditText editText, ImageView emotionBtn,
      LinearLayout inputLayout, LinearLayout panelSwitchLayout, TextView send) {
    super((DataBindingComponent) _bindingComponent, _root, _localFieldCount);
    this.contentView = contentView;
    this.editText = editText;
    this.emotionBtn = emotionBtn;
    this.inputLayout = inputLayout;
    this.panelSwitchLayout = panelSwitchLayout;
    this.send = send;
  }

  @NonNull
  public static DialogFeedCommentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When root is non-null and attachToRoot is true the dialog layout is added to root; otherwise
    // it stays detached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.dialog_feed_comment_layout, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static DialogFeedCommentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return DataBindingUtil.<DialogFeedCommentLayoutBinding>inflate(inflater, R.layout.dialog_feed_comment_layout, root, attachToRoot, (DataBindingComponent) component);
  }

  @NonNull
  public static DialogFeedCommentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates the layout with no parent, leaving the caller to attach the returned root.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.dialog_feed_comment_layout, null, false, component)
   */
  @NonNull
  @Deprecated
  public static DialogFeedCommentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return DataBindingUtil.<DialogFeedCommentLayoutBinding>inflate(inflater, R.layout.dialog_feed_comment_layout, null, false, (DataBindingComponent) component);
  }

  /**
   * Use on a view already inflated from dialog_feed_comment_layout.
   */
  public static DialogFeedCommentLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static DialogFeedCommentLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (DialogFeedCommentLayoutBinding)DataBindingUtil.bind(view, (DataBindingComponent) component);
  }
}
