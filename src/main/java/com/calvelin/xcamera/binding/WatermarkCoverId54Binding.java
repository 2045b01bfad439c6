package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;

/**
 * Base of the watermark_cover_id54 binding: the face recognition views, the custom item list and\nthe presenter and view model that FaceAiBinding binds.
 */
public abstract class WatermarkCoverId54Binding extends ViewDataBinding {
    @NonNull
    public final ImageView ivFaceAI;

    @NonNull
    public final ImageView ivFaceCountBG;

    @NonNull
    public final RecyclerView contentView;

    @NonNull
    public final TextView tvFaceAILabel;

    @NonNull
    public final TextView hintView;

    @NonNull
    public final TextView countView;

    @NonNull
    public final TextView countLabelView;

    @NonNull
    public final TextView countTextView;

    @NonNull
    public final TextView statusView;

    @Bindable
    protected PictureCallback presenter;

    @Bindable
    protected WatermarkViewModel viewModel;

    protected WatermarkCoverId54Binding(Object bindingComponent, View root, int localFieldCount,
            ImageView ivFaceAI, ImageView ivFaceCountBG, RecyclerView contentView,
            TextView tvFaceAILabel, TextView hintView, TextView countView, TextView countLabelView,
            TextView countTextView, TextView statusView) {
        super(bindingComponent, root, localFieldCount);
        this.ivFaceAI = ivFaceAI;
        this.ivFaceCountBG = ivFaceCountBG;
        this.contentView = contentView;
        this.tvFaceAILabel = tvFaceAILabel;
        this.hintView = hintView;
        this.countView = countView;
        this.countLabelView = countLabelView;
        this.countTextView = countTextView;
        this.statusView = statusView;
    }

    public abstract void setPictureActions(@Nullable PictureCallback pictureActions);

    public abstract void setCameraViewModel(@Nullable WatermarkViewModel cameraViewModel);

    @Nullable
    public WatermarkViewModel getViewModel() {
        return viewModel;
    }
}
