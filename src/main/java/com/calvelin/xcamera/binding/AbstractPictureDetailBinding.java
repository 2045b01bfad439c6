/*
 * Abstract data-binding base for a picture detail layout. It exposes nine views: two images, a
 * linear container, a relative overlay, a recycler list and four text views. It also holds the
 * bindable view model and picture callback. Every view field is final and set once in the
 * constructor, and only the view model has a public getter here.
 */
package com.calvelin.xcamera.binding;

import androidx.annotation.Nullable;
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

public abstract class AbstractPictureDetailBinding extends ViewDataBinding {
	@NonNull
	public final AppCompatImageView backImage;
	@NonNull
	public final AppCompatImageView pictureImage;
	@NonNull
	public final LinearLayout container;
	@NonNull
	public final AppCompatTextView titleText;
	@NonNull
	public final RelativeLayout overlayLayout;
	@NonNull
	public final RecyclerView recyclerList;
	@NonNull
	public final AppCompatTextView textOne;
	@NonNull
	public final AppCompatTextView textTwo;
	@NonNull
	public final AppCompatTextView textThree;
	/**
	 * Both bindable fields stay null until a subclass assigns them, so readers must handle null.
	 */
	@Bindable
	protected WatermarkViewModel viewModel;
	@Bindable
	protected PictureCallback pictureListener;

	/**
	 * A subclass passes the views in its own layout's order; super receives the root and the
	 * observed slot count before the fields are stored.
	 */
	protected AbstractPictureDetailBinding(Object bindingComponent, View root, int localFieldCount, AppCompatImageView backImage,
			AppCompatImageView pictureImage, LinearLayout container, AppCompatTextView titleText, RelativeLayout overlayLayout,
			RecyclerView recyclerList, AppCompatTextView textOne, AppCompatTextView textTwo, AppCompatTextView textThree) {
		super(bindingComponent, root, localFieldCount);
		this.backImage = backImage;
		this.pictureImage = pictureImage;
		this.container = container;
		this.titleText = titleText;
		this.overlayLayout = overlayLayout;
		this.recyclerList = recyclerList;
		this.textOne = textOne;
		this.textTwo = textTwo;
		this.textThree = textThree;
	}

    /**
     * Returns the view model as last stored, or null if none has been assigned yet.
     */
    @Nullable
    public WatermarkViewModel getViewModel() {
        return viewModel;
    }
}
