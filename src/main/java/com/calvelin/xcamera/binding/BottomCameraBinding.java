/*
 * Binds the bottom camera layout. It holds three view-state values: video mode, confirm mode and a
 * background drawable. Whenever one of them changes, or an included layout reports a change, it
 * sets a bit in dirtyFlags. In executeBindings those bits become visibility and background updates
 * on the top layout and the four included layouts. Setters and onFieldChange only record bits and
 * request a rebind, while executeBindings takes and clears the bits under the lock and then writes
 * only the views whose bits are set. The included layouts are invalidated, checked for pending
 * work, given the lifecycle owner and executed together with this binding, so the whole tree
 * rebinds as one.
 */
package com.calvelin.xcamera.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;

import com.calvelin.xcamera.R;

public class BottomCameraBinding extends BottomCameraBindingBase {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES;
    @Nullable
    private static final SparseIntArray VIEW_IDS;
    /**
     * Bits of pending changes: 0x1 to 0x8 are the included layouts (video action, action title,
     * take confirm, action), 0x10 is video mode, 0x20 background, 0x40 confirm mode and 0x80 means
     * everything; the starting value -1 marks every bit dirty until the constructor's
     * invalidateAll narrows it to 0x80.
     */
    private long dirtyFlags = -1L;

    static {
        // Seven binding slots in total: slot 0 includes one layout at slot 5, and slot 1 includes
        // three layouts at slots 2 to 4; VIEW_IDS adds the title_barr view at slot 6.
        INCLUDES = new ViewDataBinding.IncludedLayouts(7);
        INCLUDES.setIncludes(0, new String[]{"view_preview_bottom_camera_video_action"}, new int[]{5}, new int[]{R.layout.view_preview_bottom_camera_video_action});
        INCLUDES.setIncludes(1, new String[]{"view_preview_bottom_camera_action_title", "view_preview_bottom_camera_action", "view_take_confirm_bottom"}, new int[]{2, 3, 4}, new int[]{R.layout.view_preview_bottom_camera_action_title, R.layout.view_preview_bottom_camera_action, R.layout.view_take_confirm_bottom});
        (VIEW_IDS = new SparseIntArray()).put(R.id.title_barr, 6);
    }

    public BottomCameraBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        // mapBindings walks the root view and fills a seven-slot array from INCLUDES and VIEW_IDS,
        // which the private constructor then unpacks by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, INCLUDES, VIEW_IDS));
    }

    private BottomCameraBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root, @NonNull final Object[] bindings) {
        // The 4 is the local field count, one slot per included binding, matching the cases 0 to 3
        // in onFieldChange.
        super(bindingComponent, root, 4, (ConstraintLayout) bindings[1], (ConstraintLayout) bindings[0], (SettingDialogBinding) bindings[4], (ActionTitleBinding) bindings[3], (ActionBinding) bindings[2], (TakeConfirmBinding) bindings[5], (View) bindings[6]);
        this.topLayout.setTag(null);
        this.bottomLayout.setTag(null);
        // setRootTag ties the root view to this binding, which lets the binding be found again
        // from that view.
        this.setRootTag(root);
        // Marks everything dirty so the first executeBindings writes every view state, even those
        // whose values are still null.
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, because 0x80 alone passes every mask test in
            // executeBindings (0x90, 0xA0 and 0xC0), so finer bits add nothing.
            this.dirtyFlags = 128L;
        }
        // The included layouts keep their own flags, so each one has to be invalidated separately
        // before the rebind is requested.
        this.actionLayout.invalidateAll();
        this.actionTitleLayout.invalidateAll();
        this.videoActionLayout.invalidateAll();
        this.takeConfirmLayout.invalidateAll();
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Work is pending if this binding or any included layout still has changes not yet
            // applied; the lock matches the one the writers of dirtyFlags hold.
            if (this.dirtyFlags != 0L) {
                return true;
            }
        }
        if (this.actionLayout.hasPendingBindings()) {
            return true;
        }
        if (this.actionTitleLayout.hasPendingBindings()) {
            return true;
        }
        if (this.videoActionLayout.hasPendingBindings()) {
            return true;
        }
        if (this.takeConfirmLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(final int variableId, @Nullable final Object variable) {
        // The ids are the same ones each setter passes to notifyPropertyChanged; an unknown id
        // returns false so the caller knows the variable is not part of this layout, and a value
        // of the wrong type fails the cast with ClassCastException.
        if (45 == variableId) {
            this.setVideoMode((Boolean) variable);
        } else if (5 == variableId) {
            this.setBackgroundDrawable((Drawable) variable);
        } else {
            if (51 != variableId) {
                return false;
            }
            this.setConfirmMode((Boolean) variable);
        }
        return true;
    }

    @Override
    public void setVideoMode(@Nullable final Boolean videoMode) {
        // Only bit 0x10 is set, so the next pass updates just the video action, action title and
        // action layouts, which are gated by 0x90.
        this.videoMode = videoMode;
        synchronized (this) {
            this.dirtyFlags |= 0x10L;
        }
        this.notifyPropertyChanged(45);
        super.requestRebind();
    }

    @Override
    public void setBackgroundDrawable(@Nullable final Drawable backgroundDrawable) {
        // Bit 0x20 reaches only the 0xA0 test, so a new drawable changes the top layout's
        // background and no visibility.
        this.backgroundDrawable = backgroundDrawable;
        synchronized (this) {
            this.dirtyFlags |= 0x20L;
        }
        this.notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    public void setConfirmMode(@Nullable final Boolean confirmMode) {
        // Bit 0x40 reaches only the 0xC0 test, so confirm mode changes only the visibility of the
        // top layout and the take-confirm layout.
        this.confirmMode = confirmMode;
        synchronized (this) {
            this.dirtyFlags |= 0x40L;
        }
        this.notifyPropertyChanged(51);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable final LifecycleOwner lifecycleOwner) {
        // Each included binding gets the same owner as this one, so the whole tree shares one
        // lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        this.actionLayout.setLifecycleOwner(lifecycleOwner);
        this.actionTitleLayout.setLifecycleOwner(lifecycleOwner);
        this.videoActionLayout.setLifecycleOwner(lifecycleOwner);
        this.takeConfirmLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // localFieldId is the slot of the included binding that reported a change, and each
        // handler sets that binding's dirty bit.
        switch (localFieldId) {
            case 0:
                return this.onVideoActionChanged((SettingDialogBinding) object, fieldId);
            case 1:
                return this.onActionTitleChanged((ActionTitleBinding) object, fieldId);
            case 2:
                return this.onTakeConfirmChanged((TakeConfirmBinding) object, fieldId);
            case 3:
                return this.onActionChanged((ActionBinding) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onVideoActionChanged(final SettingDialogBinding object, final int fieldId) {
        switch (fieldId) {
            // Only field id 0 counts as a change of the whole included binding, and returning true
            // lets ViewDataBinding request a rebind; bits 0x1 to 0x8 pass none of the masks in
            // executeBindings, so they only mark work pending, and the included layout then
            // rebinds itself through executeBindingsOn.
            case 0:
                synchronized (this) {
                    this.dirtyFlags |= 0x1L;
                    return true;
                }
            default:
                return false;
        }
    }

    private boolean onActionTitleChanged(final ActionTitleBinding object, final int fieldId) {
        switch (fieldId) {
            // Same rule for the action title layout, recorded in bit 0x2.
            case 0:
                synchronized (this) {
                    this.dirtyFlags |= 0x2L;
                    return true;
                }
            default:
                return false;
        }
    }

    private boolean onTakeConfirmChanged(final TakeConfirmBinding object, final int fieldId) {
        switch (fieldId) {
            // Same rule for the take-confirm layout, recorded in bit 0x4.
            case 0:
                synchronized (this) {
                    this.dirtyFlags |= 0x4L;
                    return true;
                }
            default:
                return false;
        }
    }

    private boolean onActionChanged(final ActionBinding object, final int fieldId) {
        switch (fieldId) {
            // Same rule for the action layout, recorded in bit 0x8.
            case 0:
                synchronized (this) {
                    this.dirtyFlags |= 0x8L;
                    return true;
                }
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        long localFieldId;
        // The bits are copied and cleared under the lock, so a setter that runs during this pass
        // sets its bit for the next pass and the change is not lost.
        synchronized (this) {
            localFieldId = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        Boolean videoMode = this.videoMode;
        Drawable backgroundDrawable = this.backgroundDrawable;
        Boolean confirmMode = this.confirmMode;
        // GONE is the take-confirm result when confirm mode is off; it is raised to VISIBLE below
        // only when confirm mode is on.
        int takeConfirmVisibility = View.GONE;
        int topVisibility = View.VISIBLE;
        // 0x90 means video mode changed or full invalidation. Example: after setVideoMode(true)
        // the bits are 0x10, and 0x10 & 0x90 = 0x10, so the video action layout becomes VISIBLE
        // and both action layouts become GONE.
        long videoDirty = localFieldId & 0x90L;
        int actionVisibility;
        int videoActionVisibility;
        if (videoDirty != 0L) {
            // safeUnbox turns a null Boolean into false, so a video mode that was never set shows
            // the photo actions.
            boolean isVideo = ViewDataBinding.safeUnbox(videoMode);
            if (videoDirty != 0L) {
                long flags;
                long extraFlags;
                if (isVideo) {
                    // The branch bits 0x100 to 0x8000 go into the local copy only, and none of the
                    // later tests in this method include them.
                    flags = localFieldId | 0x200L;
                    extraFlags = 0x2000L;
                } else {
                    flags = localFieldId | 0x100L;
                    extraFlags = 0x1000L;
                }
                localFieldId = flags | extraFlags;
            }
            if (isVideo) {
                actionVisibility = View.GONE;
            } else {
                actionVisibility = View.VISIBLE;
            }
            videoActionVisibility = isVideo ? View.VISIBLE : View.GONE;
        } else {
            // When video mode is clean these values are not used, because the 0x90 test below
            // skips the views they would set.
            videoActionVisibility = View.VISIBLE;
            actionVisibility = View.VISIBLE;
        }
        long confirmDirty = localFieldId & 0xC0L;
        if (confirmDirty != 0L) {
            // A null confirm mode also unboxes to false, which leaves the top layout VISIBLE and
            // the take-confirm layout GONE.
            boolean isConfirm = ViewDataBinding.safeUnbox(confirmMode);
            if (confirmDirty != 0L) {
                long flags;
                long extraFlags;
                if (isConfirm) {
                    flags = localFieldId | 0x800L;
                    extraFlags = 0x8000L;
                } else {
                    flags = localFieldId | 0x400L;
                    extraFlags = 0x4000L;
                }
                localFieldId = flags | extraFlags;
            }
            topVisibility = isConfirm ? View.GONE : View.VISIBLE;
            if (isConfirm) {
                takeConfirmVisibility = View.VISIBLE;
            }
        } else {
            // This value is read only under the 0xC0 test, and that test fails on this path, so it
            // never reaches the view.
            takeConfirmVisibility = View.VISIBLE;
        }
        // Each group of views is written only when one of its inputs changed or everything was
        // invalidated, so a pass never resets views it has no new value for.
        if ((localFieldId & 0xC0L) != 0L) {
            this.topLayout.setVisibility(topVisibility);
            this.takeConfirmLayout.getRoot().setVisibility(takeConfirmVisibility);
        }
        // 0xA0 means the background changed or full invalidation.
        if ((localFieldId & 0xA0L) != 0L) {
            ViewBindingAdapter.setBackground(this.topLayout, backgroundDrawable);
        }
        if ((localFieldId & 0x90L) != 0L) {
            this.videoActionLayout.getRoot().setVisibility(videoActionVisibility);
            this.actionTitleLayout.getRoot().setVisibility(actionVisibility);
            this.actionLayout.getRoot().setVisibility(actionVisibility);
        }
        // The included layouts run their own pending bindings after this binding's visibility
        // changes, in the same pass.
        this.executeBindingsOn(this.actionLayout);
        this.executeBindingsOn(this.actionTitleLayout);
        this.executeBindingsOn(this.videoActionLayout);
        this.executeBindingsOn(this.takeConfirmLayout);
    }
}
