/*
 * Shows four strings from a WatermarkViewModel in four text views and keeps them current by
 * observing the model's LiveData. setCameraModel stores the model and marks bit 0x10.
 * executeBindings then fetches districtName, nameText, groupText and the role text, registers each
 * in local slots 0 to 3, and pushes their values through ViewBindings2 helpers. A later emission
 * reaches onFieldChange, which sets only that slot's bit, so the next pass rereads and redraws a
 * single view.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;

public class PictureInfoBinding extends CameraBindingBase  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    @NonNull
    private final AppCompatTextView firstText;
    @NonNull
    private final AppCompatTextView secondText;
    @NonNull
    private final AppCompatTextView thirdText;
    @NonNull
    private final AppCompatTextView fourthText;

    /**
     * The bits are 0x1 districtName, 0x2 nameText, 0x4 groupText, 0x8 role, 0x10 model replaced
     * and 0x40 full invalidation. The field starts with every bit set until the constructor's
     * invalidateAll sets 0x40.
     */
    private long mDirtyFlags = -1L;

    public PictureInfoBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private PictureInfoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 reserves the four LiveData slots registered in executeBindings.
        super(bindingComponent, root, 4
        );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.firstText = (AppCompatTextView) bindings[1];
        this.firstText.setTag(null);
        this.secondText = (AppCompatTextView) bindings[2];
        this.secondText.setTag(null);
        this.thirdText = (AppCompatTextView) bindings[3];
        this.thirdText.setTag(null);
        this.fourthText = (AppCompatTextView) bindings[4];
        this.fourthText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 66 is the id that setCameraModel notifies; any id other than 66 or 65 returns false.
        if (66 == variableId) {
            setCameraModel((WatermarkViewModel) variable);
        }
        else if (65 == variableId) {
            setPictureModel((PictureCallback) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }


    public void setCameraModel(@Nullable WatermarkViewModel cameraModel) {
        this.cameraModel = cameraModel;
        synchronized(this) {
            // 0x10 is part of all four read masks, so a new model rereads and re-registers every
            // LiveData. A null model clears all four registrations and passes null to each view.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(66);
        super.requestRebind();
    }
    public void setPictureModel(@Nullable PictureCallback pictureModel) {
        // Only stored: no dirty bit or rebind follows, and executeBindings never reads
        // pictureModel.
        this.pictureModel = pictureModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot used in updateLiveDataRegistration: 0 is districtName (shown in
        // secondText), 1 nameText (thirdText), 2 groupText (fourthText) and 3 role (firstText).
        switch (localFieldId) {
            case 0 :
                return onChangeFirstText((androidx.lifecycle.MutableLiveData<String>) object, fieldId);
            case 1 :
                return onChangeSecondText((androidx.lifecycle.MutableLiveData<String>) object, fieldId);
            case 2 :
                return onChangeThirdText((androidx.lifecycle.MutableLiveData<String>) object, fieldId);
            case 3 :
                return onChangeFourthText((androidx.lifecycle.MutableLiveData<String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeFirstText(androidx.lifecycle.MutableLiveData<String> CameraModelRole, int fieldId) {
        // LiveData changes arrive with fieldId 0; returning true makes ViewDataBinding schedule a
        // rebind, while other ids are ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSecondText(androidx.lifecycle.MutableLiveData<String> CameraModelDistrictName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeThirdText(androidx.lifecycle.MutableLiveData<String> CameraModelNameText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFourthText(androidx.lifecycle.MutableLiveData<String> CameraModelGroupText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock, so an emission during the pass sets new bits for
            // a following pass rather than being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.MutableLiveData<String> cameraModelRole = null;
        androidx.lifecycle.MutableLiveData<String> cameraModelDistrictName = null;
        androidx.lifecycle.MutableLiveData<String> cameraModelNameText = null;
        java.lang.String cameraModelDistrictNameGetValue = null;
        java.lang.String cameraModelRoleGetValue = null;
        com.calvelin.xcamera.ui.camera.WatermarkViewModel cameraModel = this.cameraModel;
        java.lang.String cameraModelNameTextGetValue = null;
        androidx.lifecycle.MutableLiveData<String> cameraModelGroupText = null;
        java.lang.String cameraModelGroupTextGetValue = null;

        // 0x5f covers every bit tested below, so when none of them is set, no LiveData is read.
        if ((dirtyFlags & 0x5fL) != 0) {


            // For example, when districtName emits, onFieldChange(0, …, 0) sets 0x1. Then 0x1 &
            // 0x51 is nonzero while 0x1 & 0x52, 0x54 and 0x58 are all zero, so only this block
            // runs and only secondText is redrawn.
            if ((dirtyFlags & 0x51L) != 0) {
                    // read cameraModel != null ? cameraModel.districtName : null
                    cameraModelDistrictName = ((cameraModel) != (null)) ? cameraModel.getDistrictName() : null;
                    // Registering on each pass moves observation to the current model's LiveData;
                    // this slot number must match the onFieldChange case that sets this block's
                    // bit.
                    updateLiveDataRegistration(0, cameraModelDistrictName);


                    // A null LiveData leaves the value null, which is passed to the view helper
                    // unchanged.
                    if (cameraModelDistrictName != null) {
                        // read cameraModel.districtName.getValue()
                        cameraModelDistrictNameGetValue = cameraModelDistrictName.getValue();
                    }
            }
            if ((dirtyFlags & 0x52L) != 0) {
                    // read cameraModel != null ? cameraModel.nameText : null
                    cameraModelNameText = ((cameraModel) != (null)) ? cameraModel.getNameText() : null;
                    updateLiveDataRegistration(1, cameraModelNameText);


                    if (cameraModelNameText != null) {
                        // read cameraModel.nameText.getValue()
                        cameraModelNameTextGetValue = cameraModelNameText.getValue();
                    }
            }
            if ((dirtyFlags & 0x54L) != 0) {
                    // read cameraModel != null ? cameraModel.groupText : null
                    cameraModelGroupText = ((cameraModel) != (null)) ? cameraModel.getGroupText() : null;
                    updateLiveDataRegistration(2, cameraModelGroupText);


                    if (cameraModelGroupText != null) {
                        // read cameraModel.groupText.getValue()
                        cameraModelGroupTextGetValue = cameraModelGroupText.getValue();
                    }
            }
            if ((dirtyFlags & 0x58L) != 0) {
                    // read cameraModel != null ? cameraModel.role : null
                    cameraModelRole = ((cameraModel) != (null)) ? cameraModel.getRoleText() : null;
                    updateLiveDataRegistration(3, cameraModelRole);


                    if (cameraModelRole != null) {
                        // read cameraModel.role.getValue()
                        cameraModelRoleGetValue = cameraModelRole.getValue();
                    }
            }
        }
        // Each setter uses the same mask as the read block that produced its value, so a view is
        // touched only when its string was just reread.
        if ((dirtyFlags & 0x58L) != 0) {
            com.calvelin.xcamera.base.binding.ViewBindings2.setTextWithAlphaSpan(this.firstText, cameraModelRoleGetValue);
        }
        if ((dirtyFlags & 0x51L) != 0) {
            com.calvelin.xcamera.base.binding.ViewBindings2.setTextWithAlphaSpan(this.secondText, cameraModelDistrictNameGetValue);
        }
        if ((dirtyFlags & 0x52L) != 0) {
            com.calvelin.xcamera.base.binding.ViewBindings2.setTextWithHyjkFont(this.thirdText, cameraModelNameTextGetValue);
        }
        if ((dirtyFlags & 0x54L) != 0) {
            com.calvelin.xcamera.base.binding.ViewBindings2.setTextWithAlphaSpan(this.fourthText, cameraModelGroupTextGetValue);
        }
    }
}
