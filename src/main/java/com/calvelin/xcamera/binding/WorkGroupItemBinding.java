/*
 * Binds a sheet in which three labels open map apps and the title dismisses the sheet. On the
 * initial pass, executeBindings attaches four ViewClickListener instances, each built with this
 * binding and a source id from 1 to 4. A click comes back through onViewClick, which reads the
 * current handler and calls the matching action. Because the handler is read at click time,
 * replacing it needs no rebind, and a null handler makes clicks do nothing.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ui.bottomsheet.workgroup.WorkGroupActions;
import com.calvelin.xcamera.ui.bottomsheet.workgroup.WorkGroupViewModel;
import com.calvelin.xcamera.ui.listener.ViewClickListener;

public class WorkGroupItemBinding extends WorkGroupSheetBaseBinding implements ViewClickListener.ViewClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray sparseIds;
    /**
     * There is one listener per clickable view. The ordinal in each name matches the source id it
     * reports to onViewClick.
     */
    @Nullable
    private final View.OnClickListener thirdClickListener;
    @Nullable
    private final View.OnClickListener fourthClickListener;
    @Nullable
    private final View.OnClickListener secondClickListener;
    @Nullable
    private final View.OnClickListener firstClickListener;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final AppCompatTextView gaoLabel;
    @NonNull
    private final AppCompatTextView baiLabel;
    @NonNull
    private final AppCompatTextView tenLabel;
    private long dirtyFlags = -1;

    static {
        includedLayouts = null;
        sparseIds = new SparseIntArray();
        // The three row containers go to slots 5 to 7. The labels (slots 1 to 3), the title (slot
        // 4) and the root (slot 0) are found through layout tags.
        sparseIds.put(R.id.llNavigationGao, 5);
        sparseIds.put(R.id.llNavigationBai, 6);
        sparseIds.put(R.id.llNavigationTen, 7);
    }

    public WorkGroupItemBinding(@NonNull DataBindingComponent bindings, @NonNull View root) {
        this(bindings, root, mapBindings(bindings, root, 8, includedLayouts, sparseIds));
    }

    private WorkGroupItemBinding(@NonNull DataBindingComponent bindings, View root, Object[] varArgs) {
        // There are no local observable slots. Slot 4 is the title text view, and slots 6, 5 and 7
        // fill the base's row containers in that order.
        super(bindings, root, 0, (AppCompatTextView) varArgs[4], (LinearLayout) varArgs[6], (LinearLayout) varArgs[5], (LinearLayout) varArgs[7]);
        this.textGroupTitle.setTag(null);
        this.rootLayout = (LinearLayout) varArgs[0];
        this.rootLayout.setTag(null);
        this.gaoLabel = (AppCompatTextView) varArgs[1];
        this.gaoLabel.setTag(null);
        this.baiLabel = (AppCompatTextView) varArgs[2];
        this.baiLabel.setTag(null);
        this.tenLabel = (AppCompatTextView) varArgs[3];
        this.tenLabel.setTag(null);
        setRootTag(root);
        // The listeners must exist before the first executeBindings attaches them. The ids 1 to 4
        // select the branch taken in onViewClick.
        this.thirdClickListener = new ViewClickListener(this, 3);
        this.fourthClickListener = new ViewClickListener(this, 4);
        this.secondClickListener = new ViewClickListener(this, 2);
        this.firstClickListener = new ViewClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 4 is the only bit that executeBindings acts on, so click listeners are attached
            // once per full invalidation.
            this.dirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int var, @Nullable Object variable) {
        // Variable id 117 sets the action handler and 153 sets the view model; other ids return
        // false.
        if (117 == var) {
            setWorkGroupViewModel((WorkGroupActions) variable);
        } else if (153 != var) {
            return false;
        } else {
            setWorkGroupCallback((WorkGroupViewModel) variable);
        }
        return true;
    }

    public void setWorkGroupViewModel(@Nullable WorkGroupActions handler) {
        this.workGroupHandler = handler;
        synchronized (this) {
            // Bit 1 is recorded, but executeBindings acts only on bit 4, so the views are not
            // touched. Clicks pick up the new handler directly.
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(117);
        super.requestRebind();
    }

    public void setWorkGroupCallback(@Nullable WorkGroupViewModel callback) {
        // Only stored; no dirty bit or rebind follows.
        this.workGroupViewModel = callback;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        WorkGroupActions action = this.workGroupHandler;
        // For example, after invalidateAll the flags are 4, so all four listeners are set. After
        // only setWorkGroupViewModel the flags are 1, and nothing is attached again.
        if ((dirtyFlags & 4) != 0) {
            this.textGroupTitle.setOnClickListener(this.fourthClickListener);
            this.gaoLabel.setOnClickListener(this.firstClickListener);
            this.baiLabel.setOnClickListener(this.secondClickListener);
            this.tenLabel.setOnClickListener(this.thirdClickListener);
        }
    }

    @Override
    public final void onViewClick(int sourceId, View view) {
        WorkGroupActions handler;
        // Source ids are 1 for gaoLabel, 2 for baiLabel, 3 for tenLabel and 4 for the title. Any
        // other id is ignored.
        switch (sourceId) {
            case 1:
                // The field is read at click time so that the latest handler is used. A null
                // handler ignores the click.
                handler = this.workGroupHandler;
                if (handler != null) {
                    handler.openGaodeMap();
                }
                return;
            case 2:
                handler = this.workGroupHandler;
                if (handler != null) {
                    handler.openBaiduMap();
                }
                return;
            case 3:
                handler = this.workGroupHandler;
                if (handler != null) {
                    handler.openTencentMap();
                }
                return;
            case 4:
                handler = this.workGroupHandler;
                if (handler != null) {
                    handler.dismissSheet();
                }
                return;
            default:
                return;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
