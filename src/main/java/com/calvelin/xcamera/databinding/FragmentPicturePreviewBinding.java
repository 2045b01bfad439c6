package com.calvelin.xcamera.databinding;

import android.net.Uri;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.mvvm.callback.BaseActionCallback;
import com.calvelin.xcamera.camera.CameraGestureCaptureView;
import com.calvelin.xcamera.camera.CameraPreviewView;
import com.calvelin.xcamera.ui.camera.picture.PicturePreviewViewModel;

import java.io.File;

/**
 * Binding of fragment_picture_preview, the old photo page (PicturePreviewFragment): the camera
 * view under its gesture layer in the 3:4 preview container, the watermark (three text rows) that
 * is drawn onto each shot, and the bottom panel with the last photo and the page's buttons.
 * Variable 1 is the page's click callback, variable 2 its view model, whose time, date, place,
 * preview image, location tip, state text and flash state it shows.
 */
public class FragmentPicturePreviewBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.previewContainer, 1);
        sViewsWithIds.put(R.id.cameraView, 2);
        sViewsWithIds.put(R.id.gestureView, 3);
        sViewsWithIds.put(R.id.watermarkView, 4);
        sViewsWithIds.put(R.id.textLayout, 5);
        sViewsWithIds.put(R.id.locationTip, 6);
        sViewsWithIds.put(R.id.locationTipClose, 7);
        sViewsWithIds.put(R.id.bottomPanel, 8);
        sViewsWithIds.put(R.id.previewImage, 9);
        sViewsWithIds.put(R.id.takePictureButton, 10);
        sViewsWithIds.put(R.id.flashButton, 11);
        sViewsWithIds.put(R.id.switchCameraButton, 12);
        sViewsWithIds.put(R.id.filterButton, 13);
        sViewsWithIds.put(R.id.watermarkButton, 14);
        sViewsWithIds.put(R.id.menuButton, 15);
        sViewsWithIds.put(R.id.stateText, 16);
    }

    @NonNull
    public final FrameLayout previewContainer;
    @NonNull
    public final CameraPreviewView cameraView;
    @NonNull
    public final CameraGestureCaptureView gestureView;
    @NonNull
    public final LinearLayout watermarkView;
    @NonNull
    public final LayoutPictureTextBinding textLayout;
    @NonNull
    public final TextView locationTip;
    @NonNull
    public final TextView locationTipClose;
    @NonNull
    public final LinearLayout bottomPanel;
    @NonNull
    public final ImageView previewImage;
    @NonNull
    public final TextView takePictureButton;
    @NonNull
    public final TextView flashButton;
    @NonNull
    public final TextView switchCameraButton;
    @NonNull
    public final TextView filterButton;
    @NonNull
    public final TextView watermarkButton;
    @NonNull
    public final TextView menuButton;
    @NonNull
    public final TextView stateText;

    @Nullable
    private BaseActionCallback mCallback;
    @Nullable
    private PicturePreviewViewModel mViewModel;

    /**
     * 0x1L the callback, 0x2L the view model, 0x4L one of its streams; all three on a full rebind.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentPicturePreviewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }

    private FragmentPicturePreviewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 9);
        this.previewContainer = (FrameLayout) bindings[1];
        this.cameraView = (CameraPreviewView) bindings[2];
        this.gestureView = (CameraGestureCaptureView) bindings[3];
        this.watermarkView = (LinearLayout) bindings[4];
        this.textLayout = new LayoutPictureTextBinding(bindingComponent, (View) bindings[5]);
        setContainedBinding(this.textLayout);
        this.locationTip = (TextView) bindings[6];
        this.locationTipClose = (TextView) bindings[7];
        this.bottomPanel = (LinearLayout) bindings[8];
        this.previewImage = (ImageView) bindings[9];
        this.takePictureButton = (TextView) bindings[10];
        this.flashButton = (TextView) bindings[11];
        this.switchCameraButton = (TextView) bindings[12];
        this.filterButton = (TextView) bindings[13];
        this.watermarkButton = (TextView) bindings[14];
        this.menuButton = (TextView) bindings[15];
        this.stateText = (TextView) bindings[16];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x7L;
        }
        textLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return textLayout.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (variableId == 1) {
            setCallback((BaseActionCallback) variable);
        } else if (variableId == 2) {
            setViewModel((PicturePreviewViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    public void setCallback(@Nullable BaseActionCallback callback) {
        this.mCallback = callback;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    public void setViewModel(@Nullable PicturePreviewViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        BaseActionCallback callback = mCallback;
        PicturePreviewViewModel viewModel = mViewModel;
        if ((dirtyFlags & 0x1L) != 0) {
            bindClicks(callback);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            LiveData<String> time = viewModel == null ? null : viewModel.getTime();
            LiveData<String> date = viewModel == null ? null : viewModel.getDateTime();
            LiveData<String> place = viewModel == null ? null : viewModel.getUserName();
            LiveData<String> title = viewModel == null ? null : viewModel.getTitle();
            LiveData<File> photo = viewModel == null ? null : viewModel.getPhotoFile();
            LiveData<Boolean> tipShown = viewModel == null ? null : viewModel.getHasSelection();
            LiveData<String> tip = viewModel == null ? null : viewModel.getLocationMessage();
            LiveData<String> state = viewModel == null ? null : viewModel.getStateText();
            LiveData<Boolean> flashOn = viewModel == null ? null : viewModel.getLoading();
            updateLiveDataRegistration(0, time);
            updateLiveDataRegistration(1, date);
            updateLiveDataRegistration(2, place);
            updateLiveDataRegistration(3, title);
            updateLiveDataRegistration(4, photo);
            updateLiveDataRegistration(5, tipShown);
            updateLiveDataRegistration(6, tip);
            updateLiveDataRegistration(7, state);
            updateLiveDataRegistration(8, flashOn);
            textLayout.primaryText.setText(value(time));
            textLayout.secondaryText.setText(value(date));
            textLayout.tertiaryText.setText(value(place));
            previewImage.setContentDescription(value(title));
            File photoFile = value(photo);
            previewImage.setImageURI(photoFile == null ? null : Uri.fromFile(photoFile));
            boolean tipVisible = Boolean.TRUE.equals(value(tipShown));
            locationTip.setVisibility(tipVisible ? View.VISIBLE : View.GONE);
            locationTipClose.setVisibility(tipVisible ? View.VISIBLE : View.GONE);
            locationTip.setText(value(tip));
            stateText.setText(value(state));
            flashButton.setSelected(Boolean.TRUE.equals(value(flashOn)));
        }
        executeBindingsOn(textLayout);
    }

    private void bindClicks(@Nullable BaseActionCallback callback) {
        if (callback == null) {
            return;
        }
        takePictureButton.setOnClickListener(v -> callback.onTakePictureClick());
        flashButton.setOnClickListener(v -> callback.onFlashClick());
        switchCameraButton.setOnClickListener(v -> callback.onSwitchCameraClick());
        filterButton.setOnClickListener(v -> callback.onFilterClick());
        watermarkButton.setOnClickListener(v -> callback.onWatermarkButtonClick());
        menuButton.setOnClickListener(callback::onMenuClick);
        previewImage.setOnClickListener(callback::onImageClick);
        locationTip.setOnClickListener(v -> callback.onLocationRefreshClick(locationTip.getText().toString()));
        locationTipClose.setOnClickListener(v -> callback.onLocationTipClose());
        stateText.setOnClickListener(v -> callback.onCopyClick());
    }

    @Nullable
    private static <T> T value(@Nullable LiveData<T> liveData) {
        return liveData == null ? null : liveData.getValue();
    }
}
