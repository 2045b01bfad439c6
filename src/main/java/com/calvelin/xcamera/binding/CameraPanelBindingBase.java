/*
 * Exposes ten views of a camera panel layout as public final fields: four numbered labels, a
 * title, a subtitle, an icon, a LinearLayout, a RelativeLayout and a RecyclerView. It also holds
 * the same two bindable variables as CameraBindingBase. Each reference is assigned once in the
 * constructor, so callers reach the views through the binding instead of looking them up.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;

public abstract class CameraPanelBindingBase extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final AppCompatTextView subtitleText;

  @NonNull
  public final AppCompatImageView addIcon;

  @NonNull
  public final LinearLayout itemContainer;

  @NonNull
  public final AppCompatTextView firstLabel;

  @NonNull
  public final AppCompatTextView secondLabel;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final AppCompatTextView thirdLabel;

  @NonNull
  public final AppCompatTextView fourthLabel;

  /**
   * Protected and without a setter in this class, so only a subclass can store a model here.
   */
  @Bindable
  protected WatermarkViewModel cameraModel;

  @Bindable
  protected PictureCallback pictureModel;

  /**
   * Takes the views in the same order as the fields above; _localFieldCount tells ViewDataBinding
   * how many observable slots the subclass will register.
   */
  protected CameraPanelBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView titleText, AppCompatTextView subtitleText, AppCompatImageView addIcon,
      LinearLayout itemContainer, AppCompatTextView firstLabel, AppCompatTextView secondLabel,
      RelativeLayout contentLayout, RecyclerView recyclerView, AppCompatTextView thirdLabel,
      AppCompatTextView fourthLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.addIcon = addIcon;
    this.itemContainer = itemContainer;
    this.firstLabel = firstLabel;
    this.secondLabel = secondLabel;
    this.contentLayout = contentLayout;
    this.recyclerView = recyclerView;
    this.thirdLabel = thirdLabel;
    this.fourthLabel = fourthLabel;
  }
}
