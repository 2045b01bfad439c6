/*
 * Abstract data-binding base for a picture layout: it holds one image view and two text views
 * handed in by a subclass, plus the bindable view model and picture callback that a subclass
 * stores and binds.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;

public abstract class AbstractPictureBinding extends ViewDataBinding {
	@NonNull
	public final AppCompatImageView imageView;
	@NonNull
	public final AppCompatTextView titleText;
	@NonNull
	public final AppCompatTextView subtitleText;
	@Bindable
	protected WatermarkViewModel viewModel;
	@Bindable
	protected PictureCallback pictureListener;

	/**
	 * Subclasses pass views already cast out of their mapped bindings array, and localFieldCount
	 * is the number of observable slots the subclass registers.
	 */
	protected AbstractPictureBinding(Object bindingComponent, View root, int localFieldCount, AppCompatImageView imageView, AppCompatTextView titleText,
			AppCompatTextView subtitleText) {
		super(bindingComponent, root, localFieldCount);
		this.imageView = imageView;
		this.titleText = titleText;
		this.subtitleText = subtitleText;
	}
}
