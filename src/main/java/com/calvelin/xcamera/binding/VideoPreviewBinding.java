/*
 * Abstract base for the video preview binding. It holds the image view and video view passed in by
 * the subclass constructor, and the two bindable models that the subclass's setters assign and its
 * binding pass reads.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.VideoView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.camera.state.CameraCallback;
import com.calvelin.xcamera.ui.camera.state.CameraStateViewModel;

public abstract class VideoPreviewBinding extends ViewDataBinding {
    public final AppCompatImageView imageView;
    @Bindable
    protected CameraCallback cameraViewModel;
    @Bindable
    protected CameraStateViewModel cameraStateModel;

    public final VideoView videoView;

    /**
     * localFieldCount is the number of observable fields that the subclass tracks through
     * onFieldChange.
     */
    protected VideoPreviewBinding(Object dataBindingComponent, View root, int localFieldCount, AppCompatImageView imageView, VideoView videoView) {
        super(dataBindingComponent, root, localFieldCount);
        this.imageView = imageView;
        this.videoView = videoView;
    }

}
