/*
 * Binds one watermark tile from a WaterMarkInfo. Selection drives the card background, the name
 * becomes its content description, the resource id and editable flag drive the main icon, and an
 * observable edit-status resource drives a status icon that is hidden when not editable. Slot 1
 * observes the info and slot 0 the ObservableInt it returns, so property changes mark narrow dirty
 * bits that executeBindings clears and applies. Clicks on the container go to the handler, which
 * is read at click time.
 */
package com.calvelin.xcamera.binding;

import androidx.databinding.ObservableInt;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;

import com.calvelin.xcamera.data.model.bean.WaterMarkInfo;
import com.calvelin.xcamera.ui.listener.ViewClickListener;
import com.calvelin.xcamera.ui.watermark.WatermarkItemClickListener;
import com.calvelin.xcamera.base.binding.ViewBindings2;

/**
 * dirtyFlags bits: 0x1 is the edit-status value, 0x2 means info was replaced or wholly changed,
 * 0x4 is the handler, and 0x8, 0x10, 0x20 and 0x40 are info fields 129, 70, 127 and 22; 0x80 is a
 * full refresh.
 */
public class WatermarkItemBinding extends WatermarkItemBaseBinding implements ViewClickListener.ViewClickCallback{

    // 声明一个 IncludedLayouts 数组
    private static final IncludedLayouts sIncludes = null;
    // 声明一个 SparseIntArray 数组
    private static final SparseIntArray sViewsWithIds = null;
        private final android.view.View.OnClickListener callback;
    private final LinearLayout container;
        private final CardView cardView;
        private final AppCompatImageView resIcon;
        private final AppCompatImageView statusIcon;
        private long dirtyFlags = -1;

        // 构造函数，传入 DataBindingComponent 和 View
    public WatermarkItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    // 私有构造函数，传入 DataBindingComponent 和 View
    private WatermarkItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There are two local slots: 0 for the edit-status ObservableInt and 1 for the info.
        super(bindingComponent, root, 2
        );
        // 初始化控件
        this.container = (LinearLayout) bindings[0];
        this.container.setTag(null);
        this.cardView = (CardView) bindings[1];
                this.cardView.setTag(null);
        this.resIcon = (AppCompatImageView) bindings[2];
                this.resIcon.setTag(null);
        this.statusIcon = (AppCompatImageView) bindings[3];
                this.statusIcon.setTag(null);
        this.setRootTag(root);
        // callbacks
        callback = new ViewClickListener(this, 1);
        // 无效化
        this.invalidateAll();
    }

    // 无效化
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x80 is in every mask and is the only bit that attaches the click listener.
            dirtyFlags = 0x80L;
        }
        requestRebind();
    }

    // 检查是否有未绑定的变量
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    // 设置变量
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 117 is handler and 153 is info; any other id returns false.
        if (117 == variableId) {
            setHandler((WatermarkItemClickListener) variable);
        } else if (153 == variableId) {
            setInfo((WaterMarkInfo) variable);
        } else { variableSet = false; } return variableSet;
    }

    // 设置 handler
    @Override
    public void setHandler(WatermarkItemClickListener handler) {
        this.handler = handler;
        synchronized (this) {
            // 0x4 is outside every executeBindings mask; the handler matters only when a click
            // arrives.
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(117);
        super.requestRebind();
    }

    // 设置 info
    public void setInfo(WaterMarkInfo info) {
        // This moves the slot 1 observer to the new info before storing it; the slot 0
        // registration is refreshed in executeBindings, because 0x2 falls in 0x83.
        updateRegistration(1, info);
        this.info = info;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(153);
        super.requestRebind();
    }

    // 被观察字段变化时标记对应的脏标志
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onEditStatusChanged((androidx.databinding.ObservableInt) object, fieldId);
            case 1 :
                return onInfoChanged((WaterMarkInfo) object, fieldId);
        }
        return false;
    }

    // 编辑状态改变
    private boolean onEditStatusChanged(androidx.databinding.ObservableInt EditStatus, int fieldId) {
        // Field id 0 is the ObservableInt's own change notification.
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    // info 改变
    private boolean onInfoChanged(WaterMarkInfo Info, int fieldId) {
        // Field id 0, the whole object, maps to 0x2, which every info mask contains; the other ids
        // map to the single bit their dependent views test.
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 129) {
            synchronized(this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 70) {
            synchronized(this) {
                dirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 127) {
            synchronized(this) {
                dirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 22) {
            synchronized(this) {
                dirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    // 执行绑定
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // 获取 handler
        com.calvelin.xcamera.ui.watermark.WatermarkItemClickListener handler = this.handler;
        // 编辑状态图标资源
        int EditStatusGet = 0;
        java.lang.String InfoGetName = null;
        com.calvelin.xcamera.data.model.bean.WaterMarkInfo Info = this.info;
        ObservableInt InfoGetEditStatusImgRes = null;
        int InfoGetResId = 0;
        boolean InfoIsEditable = false;
        boolean InfoIsSelect = false;
        // 不可编辑时隐藏状态图标
        int InfoGetEditableInt0Invisible = 0;

        // 0xfb is every bit except the handler's 0x4.
        if ((dirtyFlags & 0xfbL) != 0) {
            // 获取编辑状态图标资源并注册监听
            if ((dirtyFlags & 0x83L) != 0) {
                if (Info != null) {
                    InfoGetEditStatusImgRes = Info.getEditStatusImgRes();
                }
                // This re-registers on every pass that reaches here, so slot 0 follows whichever
                // ObservableInt the current info returns; a null info or ObservableInt leaves the
                // status resource at 0. Example: setting that ObservableInt gives 0x1, so only the
                // status image is rebound.
                updateRegistration(0, InfoGetEditStatusImgRes);
                if (InfoGetEditStatusImgRes != null) {
                    EditStatusGet = InfoGetEditStatusImgRes.get();
                }
            }
            // 获取资源 id 和是否可编辑
            if ((dirtyFlags & 0xe2L) != 0) {
                // 0xe2 is 0x80|0x40|0x20|0x2 and covers both fields 127 and 22, since the main
                // icon uses resId and editable together.
                if (Info != null) {
                    InfoGetResId = Info.getResId();
                    InfoIsEditable = Info.isEditable();
                }
                if ((dirtyFlags & 0xc2L) != 0) {
                    if (InfoIsEditable) {
                        // These local bits are never read later.
                        dirtyFlags |= 0x200L;
                    }
                    else {
                        dirtyFlags |= 0x100L;
                    }
                }
                // Example: only field 127 changes, giving 0x20. resId and editable are read and
                // the icon is updated, but 0xc2 fails, so this yields VISIBLE and the visibility
                // is not applied.
                InfoGetEditableInt0Invisible = ((dirtyFlags & 0xc2L) != 0) ? ((InfoIsEditable) ? android.view.View.VISIBLE : android.view.View.GONE) : android.view.View.VISIBLE;
            }
            // 获取是否选中
            if ((dirtyFlags & 0x8aL) != 0 && Info != null) {
                // 0x8a is 0x80|0x8|0x2, so field 129 drives the selection.
                InfoIsSelect = Info.isSelect();
            }
            // 获取名称
            if ((dirtyFlags & 0x92L) != 0 && Info != null) {
                // 0x92 is 0x80|0x10|0x2, so field 70 drives the name.
                InfoGetName = Info.getName();
            }
        }
        // 设置点击事件
        if ((dirtyFlags & 0x80L) != 0) {
            this.container.setOnClickListener(callback);
        }
        // 设置选中状态
        if ((dirtyFlags & 0x8aL) != 0) {
            // A null info leaves the selected flag false.
            ViewBindings2.setWaterMarkItemBackground(this.cardView, InfoIsSelect);
        }
        // 设置内容描述
        if ((dirtyFlags & 0x92L) != 0) {
            if (getBuildSdkInt() >= 4) {
                // setContentDescription needs API level 4, hence the SDK check.
                this.cardView.setContentDescription(InfoGetName);
            }
        }
        // 设置水印图标
        if ((dirtyFlags & 0xe2L) != 0) {
            ViewBindings2.setImageResourceWithAlpha(this.resIcon, InfoGetResId, InfoIsEditable);
        }
        // 设置编辑状态图标
        if ((dirtyFlags & 0x83L) != 0) {
            ViewBindings2.setImageResourceSized(this.statusIcon, EditStatusGet);
        }
        // 设置编辑状态图标的可见性
        if ((dirtyFlags & 0xc2L) != 0) {
            this.statusIcon.setVisibility(InfoGetEditableInt0Invisible);
        }
    }

    @Override
    public final void onViewClick(int sourceId, android.view.View callbackArg_0) {
        // Both fields are read at click time; a null handler makes the click a no-op, and info is
        // passed even when it is null.
        com.calvelin.xcamera.ui.watermark.WatermarkItemClickListener handler = this.handler;
        com.calvelin.xcamera.data.model.bean.WaterMarkInfo info = this.info;
        boolean handlerNotNull = (handler) != (null);
        // 处理器不为空时回调
        if (handlerNotNull) {
            // 回调点击事件
            handler.onItemClick(callbackArg_0, info);
        }
    }
}
