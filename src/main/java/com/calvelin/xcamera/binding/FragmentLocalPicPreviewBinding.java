package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ui.listener.ViewClickListener;
import com.calvelin.xcamera.ui.localpreview.LocalPicActionListener;

/**
 * Binding of fragment_local_pic_preview, the local photo and video preview: the pager, the top bar
 * and the action and tool bars that LocalPicPreviewFragment shows, hides and listens to. Its one
 * variable (117) is the fragment's action listener, which the close, share, delete, edit, puzzle
 * and upload buttons call.
 */
public class FragmentLocalPicPreviewBinding extends ViewDataBinding implements ViewClickListener.ViewClickCallback {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.tv_all_photo, 1);
        sViewsWithIds.put(R.id.ll_bottom_action, 2);
        sViewsWithIds.put(R.id.tv_edit_label, 3);
        sViewsWithIds.put(R.id.ll_edit, 4);
        sViewsWithIds.put(R.id.ll_extra_action, 5);
        sViewsWithIds.put(R.id.ll_extra, 6);
        sViewsWithIds.put(R.id.ll_photo_action, 7);
        sViewsWithIds.put(R.id.ll_photo_tool, 8);
        sViewsWithIds.put(R.id.fl_toolbar, 9);
        sViewsWithIds.put(R.id.rl_top_bar, 10);
        sViewsWithIds.put(R.id.tv_upload, 11);
        sViewsWithIds.put(R.id.view_pager, 12);
        sViewsWithIds.put(R.id.tv_close, 13);
        sViewsWithIds.put(R.id.tv_share, 14);
        sViewsWithIds.put(R.id.tv_delete, 15);
        sViewsWithIds.put(R.id.tv_puzzle, 16);
    }

    @NonNull
    public final android.widget.TextView allPhotoButton;
    @NonNull
    public final android.widget.LinearLayout bottomActionLayout;
    @NonNull
    public final android.widget.TextView editLabel;
    @NonNull
    public final android.widget.LinearLayout editLayout;
    @NonNull
    public final android.widget.LinearLayout extraActionLayout;
    @NonNull
    public final android.widget.LinearLayout extraLayout;
    @NonNull
    public final android.widget.LinearLayout photoActionLayout;
    @NonNull
    public final android.widget.LinearLayout photoToolLayout;
    @NonNull
    public final android.widget.FrameLayout toolbarLayout;
    @NonNull
    public final android.widget.RelativeLayout topBar;
    @NonNull
    public final android.widget.TextView uploadText;
    @NonNull
    public final androidx.viewpager.widget.ViewPager viewPager;

    @NonNull
    public final android.widget.TextView closeButton;
    @NonNull
    public final android.widget.TextView shareButton;
    @NonNull
    public final android.widget.TextView deleteButton;
    @NonNull
    public final android.widget.TextView puzzleButton;

    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    @Nullable
    private LocalPicActionListener actionListener;
    private final View.OnClickListener onClose = new ViewClickListener(this, 1);
    private final View.OnClickListener onShare = new ViewClickListener(this, 2);
    private final View.OnClickListener onDelete = new ViewClickListener(this, 3);
    private final View.OnClickListener onEdit = new ViewClickListener(this, 4);
    private final View.OnClickListener onPuzzle = new ViewClickListener(this, 5);
    private final View.OnClickListener onUpload = new ViewClickListener(this, 6);

    /**
     * 0x1 means a full rebind, which attaches the click listeners.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentLocalPicPreviewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }

    private FragmentLocalPicPreviewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.allPhotoButton = (android.widget.TextView) bindings[1];
        this.bottomActionLayout = (android.widget.LinearLayout) bindings[2];
        this.editLabel = (android.widget.TextView) bindings[3];
        this.editLayout = (android.widget.LinearLayout) bindings[4];
        this.extraActionLayout = (android.widget.LinearLayout) bindings[5];
        this.extraLayout = (android.widget.LinearLayout) bindings[6];
        this.photoActionLayout = (android.widget.LinearLayout) bindings[7];
        this.photoToolLayout = (android.widget.LinearLayout) bindings[8];
        this.toolbarLayout = (android.widget.FrameLayout) bindings[9];
        this.topBar = (android.widget.RelativeLayout) bindings[10];
        this.uploadText = (android.widget.TextView) bindings[11];
        this.viewPager = (androidx.viewpager.widget.ViewPager) bindings[12];
        this.closeButton = (android.widget.TextView) bindings[13];
        this.shareButton = (android.widget.TextView) bindings[14];
        this.deleteButton = (android.widget.TextView) bindings[15];
        this.puzzleButton = (android.widget.TextView) bindings[16];
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    /** The upload button shows the text that the tests set. */
    public void setUiConfig(@Nullable com.calvelin.xcamera.util.abtest.UiConfig uiConfig) {
        if (uiConfig != null) {
            uploadText.setText(uiConfig.getUploadText());
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (117 == variableId) {
            setActionListener((LocalPicActionListener) variable);
            return true;
        }
        return false;
    }

    /** Clicks read the listener when they happen, so no view is rebound for a new one. */
    public void setActionListener(@Nullable LocalPicActionListener actionListener) {
        this.actionListener = actionListener;
        notifyPropertyChanged(117);
    }

    @Override
    public final void onViewClick(int sourceId, View view) {
        LocalPicActionListener listener = actionListener;
        if (listener == null) return;
        switch (sourceId) {
            case 1: listener.onCloseClick(); break;
            case 2: listener.onShareClick(); break;
            case 3: listener.onDeleteClick(); break;
            case 4: listener.onEditClick(); break;
            case 5: listener.onPuzzleClick(); break;
            case 6: listener.onSyncWorkGroupClick(); break;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            closeButton.setOnClickListener(onClose);
            shareButton.setOnClickListener(onShare);
            deleteButton.setOnClickListener(onDelete);
            editLayout.setOnClickListener(onEdit);
            puzzleButton.setOnClickListener(onPuzzle);
            uploadText.setOnClickListener(onUpload);
        }
    }
}
