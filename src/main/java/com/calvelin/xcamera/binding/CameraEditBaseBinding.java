/*
 * Holds typed references to the views of a camera edit screen, plus two observable variables: a
 * watermark view model and an edit action listener. A concrete subclass finds the views and passes
 * them all into the single protected constructor. The constructor stores each view in a public
 * final field and links the included panel binding to this one. The two variables are read back
 * through getters. Nothing in this class writes them or binds their values to views.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.dragablewmview.DragLinearLayout;
import com.calvelin.xcamera.ui.dragablewmview.DragView;
import com.calvelin.xcamera.ui.edit.EditActionListener;
import com.calvelin.xcamera.ui.widget.FaceRectView;
import com.calvelin.xcamera.ui.widget.RotateLayout;
import com.calvelin.xcamera.ui.widget.label.ImageLabelView;
import com.calvelin.xcamera.ui.widget.sticker.StickerView;
import com.calvelin.xcamera.videoedit.VideoWrapperView;
import com.calvelin.xcamerasdk.ui.CameraGestureCaptureView;

/**
 * Abstract, so it can only be used through a subclass that supplies the view instances and
 * implements the binding passes ViewDataBinding leaves abstract.
 */
public abstract class CameraEditBaseBinding extends ViewDataBinding {

    /**
     * Each view field is final and is assigned once in the constructor from the argument of the
     * same name, so the references stay fixed for the life of the binding.
     */
    public final AppCompatImageView backButton;

    public final AppCompatImageView confirmButton;

    public final AppCompatTextView titleText;

    public final AppCompatTextView subtitleText;

    public final AppCompatTextView hintText;

    public final LinearLayout toolsLayout;

    public final ConstraintLayout rootLayout;

    public final RelativeLayout overlayLayout;

    public final FaceRectView faceRectView;

    public final AppCompatTextView counterText;

    public final RelativeLayout leftPanel;

    public final RelativeLayout rightPanel;

    public final RotateLayout leftRotateLayout;

    public final RotateLayout rightRotateLayout;

    public final RelativeLayout bottomPanel;

    public final ImageLabelView labelView;

    public final CameraGestureCaptureView gestureCaptureView;

    public final DragLinearLayout dragLayout;

    public final SeekBar seekBar;

    public final StickerView stickerView;

    public final VideoWrapperView videoView;

    /**
     * This is the binding of an included layout, not a view; the constructor registers it as a
     * contained binding as soon as it is stored.
     */
    public final CameraPanelBinding includedBinding;

    public final AppCompatImageView previewButton;

    public final TextView statusText;

    public final LinearLayout actionLayout;

    public final AppCompatImageView closeButton;

    public final DragView dragView;

    /** Shown while the project watermark "20" is in use. */
    public final View up20View;

    @Bindable
    protected WatermarkViewModel cameraViewModel;

    @Bindable
    protected EditActionListener editViewModel;

    /**
     * The subclass must pass arguments in exactly this order. Many parameters share a type, so
     * swapping two of them still compiles but wires the wrong view to a field. _localFieldCount
     * tells the superclass how many observable fields the subclass will track.
     */
    protected CameraEditBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, AppCompatImageView backButton, AppCompatImageView confirmButton, AppCompatTextView titleText, AppCompatTextView subtitleText, AppCompatTextView hintText, LinearLayout toolsLayout, ConstraintLayout rootLayout, RelativeLayout overlayLayout, FaceRectView faceRectView, AppCompatTextView counterText, RelativeLayout leftPanel, RelativeLayout rightPanel, RotateLayout leftRotateLayout, RotateLayout rightRotateLayout, RelativeLayout bottomPanel, ImageLabelView labelView, CameraGestureCaptureView gestureCaptureView, DragLinearLayout dragLayout, SeekBar seekBar, StickerView stickerView, VideoWrapperView videoView, CameraPanelBinding includedBinding, AppCompatImageView previewButton, TextView statusText, LinearLayout actionLayout, AppCompatImageView closeButton, DragView dragView, View up20View) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backButton = backButton;
        this.confirmButton = confirmButton;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.hintText = hintText;
        this.toolsLayout = toolsLayout;
        this.rootLayout = rootLayout;
        this.overlayLayout = overlayLayout;
        this.faceRectView = faceRectView;
        this.counterText = counterText;
        this.leftPanel = leftPanel;
        this.rightPanel = rightPanel;
        this.leftRotateLayout = leftRotateLayout;
        this.rightRotateLayout = rightRotateLayout;
        this.bottomPanel = bottomPanel;
        this.labelView = labelView;
        this.gestureCaptureView = gestureCaptureView;
        this.dragLayout = dragLayout;
        this.seekBar = seekBar;
        this.stickerView = stickerView;
        this.videoView = videoView;
        this.includedBinding = includedBinding;
        // This must run after includedBinding is assigned, because it reads the field. It links
        // the included binding to this one, so a rebind the included binding requests is forwarded
        // up to this binding.
        setContainedBinding(this.includedBinding);
        this.previewButton = previewButton;
        this.statusText = statusText;
        this.actionLayout = actionLayout;
        this.closeButton = closeButton;
        this.dragView = dragView;
        this.up20View = up20View;
    }

    /**
     * Returns the stored variable as is, without a rebind; the result is null until a value has
     * been assigned.
     */
    public WatermarkViewModel getCameraViewModel() {
        return cameraViewModel;
    }

    /**
     * Returns the listener as stored, which is null if none has been set.
     */
    public EditActionListener getEditViewModel() {
        return editViewModel;
    }

}
