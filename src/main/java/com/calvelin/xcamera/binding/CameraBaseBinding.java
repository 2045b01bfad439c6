/*
 * Holds the views of a camera screen layout and two bindable variables, a WatermarkViewModel and
 * an EditActionListener, for a concrete data binding subclass to fill in. The constructor receives
 * each view from the subclass and stores it in a public final field, so callers reach views
 * through the binding instead of looking them up. One of them, includedBinding, is the binding of
 * a nested CameraPanelBinding layout and is registered as a contained binding so it runs together
 * with this one.
 */
package com.calvelin.xcamera.binding;

import android.view.TextureView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.calvelin.xcamerasdk.ui.CameraGestureCaptureView;

public abstract class CameraBaseBinding extends ViewDataBinding {
    public final AppCompatImageView backIcon;
    public final LinearLayout bottomContainer;
    public final AppCompatTextView captionText;
    public final LinearLayout containerLayout;
    public final AppCompatImageView closeIcon;
    public final LinearLayout dragContainer;
    public final DragLinearLayout dragLayout;
    public final DragView dragView;
    public final LinearLayout footerLayout;
    public final FaceRectView faceRectView;
    public final CameraGestureCaptureView gestureCaptureView;
    public final RelativeLayout gridLayout;
    public final AppCompatImageView hintIcon;
    public final AppCompatTextView hintText;
    public final RelativeLayout infoLayout;
    /**
     * Both variables are protected and have only getters here; each getter returns whatever was
     * last stored, which is null until it is assigned.
     */
    @Bindable
    protected WatermarkViewModel cameraController;
    @Bindable
    protected EditActionListener photoEditor;
    public final CameraPanelBinding includedBinding;
    public final ImageLabelView labelView;
    public final RotateLayout leftRotateLayout;
    public final RelativeLayout levelLayout;
    public final RelativeLayout overlayLayout;
    public final AppCompatImageView previewIcon;
    public final RelativeLayout previewLayout;
    public final TextureView previewTexture;
    public final RotateLayout rightRotateLayout;
    public final RotateLayout rotateLayout;
    public final AppCompatImageView settingsIcon;
    public final AppCompatImageView shareIcon;
    public final StickerView stickerView;
    public final TextView statusText;
    public final AppCompatTextView subtitleText;
    public final AppCompatTextView titleText;
    public final ConstraintLayout toolbarLayout;
    public final AppCompatTextView valueText;
    public final RelativeLayout watermarkLayout;

    public WatermarkViewModel getCameraController() {
        return this.cameraController;
    }

    public EditActionListener getPhotoEditor() {
        return this.photoEditor;
    }

    /**
     * The parameter order differs from the field order. A subclass must pass the views in exactly
     * this sequence, because many parameters share a type and a swapped pair would still compile.
     */
    protected CameraBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout containerLayout, AppCompatImageView backIcon, AppCompatImageView closeIcon, AppCompatImageView shareIcon, AppCompatImageView settingsIcon, AppCompatTextView titleText, AppCompatTextView subtitleText, LinearLayout bottomContainer, ConstraintLayout toolbarLayout, RelativeLayout previewLayout, TextureView previewTexture, FaceRectView faceRectView, AppCompatTextView hintText, RelativeLayout watermarkLayout, RelativeLayout gridLayout, RotateLayout leftRotateLayout, RotateLayout rightRotateLayout, RelativeLayout levelLayout, RelativeLayout overlayLayout, ImageLabelView labelView, LinearLayout dragContainer, CameraGestureCaptureView gestureCaptureView, DragLinearLayout dragLayout, AppCompatTextView valueText, RelativeLayout infoLayout, RotateLayout rotateLayout, StickerView stickerView, AppCompatTextView captionText, CameraPanelBinding includedBinding, AppCompatImageView previewIcon, TextView statusText, LinearLayout footerLayout, AppCompatImageView hintIcon, DragView dragView) {
        // _localFieldCount is the number of observable slots the subclass registers through the
        // base class.
        super(_bindingComponent, _root, _localFieldCount);
        this.containerLayout = containerLayout;
        this.backIcon = backIcon;
        this.closeIcon = closeIcon;
        this.shareIcon = shareIcon;
        this.settingsIcon = settingsIcon;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.bottomContainer = bottomContainer;
        this.toolbarLayout = toolbarLayout;
        this.previewLayout = previewLayout;
        this.previewTexture = previewTexture;
        this.faceRectView = faceRectView;
        this.hintText = hintText;
        this.watermarkLayout = watermarkLayout;
        this.gridLayout = gridLayout;
        this.leftRotateLayout = leftRotateLayout;
        this.rightRotateLayout = rightRotateLayout;
        this.levelLayout = levelLayout;
        this.overlayLayout = overlayLayout;
        this.labelView = labelView;
        this.dragContainer = dragContainer;
        this.gestureCaptureView = gestureCaptureView;
        this.dragLayout = dragLayout;
        this.valueText = valueText;
        this.infoLayout = infoLayout;
        this.rotateLayout = rotateLayout;
        this.stickerView = stickerView;
        this.captionText = captionText;
        this.includedBinding = includedBinding;
        // Makes this binding the container of includedBinding, so a request to run the included
        // binding's pending bindings is routed through this one and both update in the same pass.
        setContainedBinding(this.includedBinding);
        this.previewIcon = previewIcon;
        this.statusText = statusText;
        this.footerLayout = footerLayout;
        this.hintIcon = hintIcon;
        this.dragView = dragView;
    }
}
