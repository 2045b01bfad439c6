/*
 * Binds one transparency option row: a left icon and label from a TransparencyItem, a right icon
 * showing whether it is selected, and a container click routed to ThemeCusView. The item is
 * observed in local slot 0, so both replacing it and its own property notifications set dirty
 * bits. Context is needed to turn the item's resource ids into a drawable and a string.
 * executeBindings reads and clears the bits, and the click handler reads themeColor and themeStyle
 * only when the click happens.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ui.listener.ViewClickListener;

/**
 * dirtyFlags bits: 0x1 means themeStyle was replaced or wholly changed, 0x2 themeColor, 0x4
 * context, and 0x8, 0x10 and 0x20 mean item fields 126, 131 and 137; 0x40 is a full refresh. 0x2
 * appears in no executeBindings mask, since themeColor is only read on click.
 */
public class ThemeCusItemBinding extends ThemeBaseBinding implements ViewClickListener.ViewClickCallback {

    // 数据绑定包含的视图
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    // 数据绑定包含的 id
    private static final android.util.SparseIntArray sViewsWithIds = null;

    // 视图点击回调
    private final android.view.View.OnClickListener callback;
    // TextView 视图
    private final AppCompatTextView textView;
    // 脏标志
    private long dirtyFlags = -1;

    // 构造函数
    public ThemeCusItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    // 私有构造函数
    private ThemeCusItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves slot 0, which setThemeStyle uses to observe the item.
        super(bindingComponent, root, 1,
                (androidx.appcompat.widget.AppCompatImageView) bindings[1],
                (androidx.appcompat.widget.AppCompatImageView) bindings[2],
                (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]);

        // 设置标签
        this.leftIcon.setTag(null);
        this.rightIcon.setTag(null);
        this.container.setTag(null);
        this.textView = (AppCompatTextView) bindings[3];
        this.textView.setTag(null);
        this.setRootTag(root);
        // 设置点击事件回调
        callback = new ViewClickListener(this, 1);
        this.invalidateAll();
    }

    // 使所有属性无效
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x40 is inside every mask (0x4d, 0x65, 0x51) and is the only bit that attaches the
            // click listener, so the listener is set once per full refresh.
            dirtyFlags = 0x40;
        }
        requestRebind();
    }

    // 是否有未处理的绑定
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    // 设置属性
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 147 is themeStyle, 117 themeColor and 14 context; other ids return false, and a wrong
        // type fails the cast.
        if (147 == variableId) {
            setThemeStyle((com.calvelin.xcamera.ui.watermark.buildingedit.themecus.TransparencyItem) variable);
        } else if (117 == variableId) {
            setThemeColor((com.calvelin.xcamera.ui.watermark.buildingedit.themecus.ThemeCusView) variable);
        } else if (14 == variableId) {
            setContext((android.content.Context) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    // 设置主题样式
    @Override
    public void setThemeStyle(com.calvelin.xcamera.ui.watermark.buildingedit.themecus.TransparencyItem themeStyle) {
        // Registering before storing moves the observer from the old item to the new one, so later
        // notifications from the previous item stop marking this row dirty.
        updateRegistration(0, themeStyle);
        this.themeStyle = themeStyle;
        synchronized (this) {
            dirtyFlags |= 0x1;
        }
        notifyPropertyChanged(147);
        super.requestRebind();
    }

    // 设置主题颜色
    @Override
    public void setThemeColor(com.calvelin.xcamera.ui.watermark.buildingedit.themecus.ThemeCusView themeColor) {
        this.themeColor = themeColor;
        synchronized (this) {
            dirtyFlags |= 0x2;
        }
        notifyPropertyChanged(117);
        super.requestRebind();
    }
    // 设置上下文
    @Override
    public void setContext(android.content.Context context) {
        this.context = context;
        synchronized (this) {
            dirtyFlags |= 0x4;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    // 当变量变化时调用
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is registered, so any other slot reports no change.
        switch (localFieldId) {
            case 0 :
                return onItemChanged((com.calvelin.xcamera.ui.watermark.buildingedit.themecus.TransparencyItem) object, fieldId);
        }
        return false;
    }

    // 当主题样式变化时调用
    private boolean onItemChanged(com.calvelin.xcamera.ui.watermark.buildingedit.themecus.TransparencyItem item, int fieldId) {
        // Field id 0 means the whole item changed and maps to 0x1, which every mask includes; the
        // named field ids map to narrower bits. Returning true tells data binding that a rebind is
        // needed.
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 0x1;
            }
            return true;
        } else if (fieldId == 126) {
            synchronized(this) {
                dirtyFlags |= 0x8;
            }
            return true;
        } else if (fieldId == 131) {
            synchronized(this) {
                dirtyFlags |= 0x10;
            }
            return true;
        } else if (fieldId == 137) {
            synchronized(this) {
                dirtyFlags |= 0x20;
            }
            return true;
        }
        return false;
    }

    // 执行绑定逻辑
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        int themeStyleIconRes = 0;
        com.calvelin.xcamera.ui.watermark.buildingedit.themecus.ThemeCusView themeColor = this.themeColor;
        int themeStyleStrRes = 0;
        android.graphics.drawable.Drawable rightIconDrawable = null;
        com.calvelin.xcamera.ui.watermark.buildingedit.themecus.TransparencyItem themeStyle = this.themeStyle;
        android.content.Context context = this.context;
        boolean themeStyleIsSelectedBoolean = false;
        android.graphics.drawable.Drawable leftIconDrawable = null;
        String contextGetStringThemeStyleStrRes = null;

        // 如果主题样式不为空且脏标志位含 0x4d，则获取主题样式图标资源
        if ((dirtyFlags & 0x4dL) != 0 && themeStyle != null) {
            // 0x4d is 0x40|0x8|0x4|0x1, so the icon depends on the item, its field 126 and the
            // context.
            themeStyleIconRes = themeStyle.getIconRes();
        }
        // 如果主题样式不为空且脏标志位含 0x65，则获取主题样式字符串资源
        if ((dirtyFlags & 0x65L) != 0 && themeStyle != null) {
            // 0x65 is 0x40|0x20|0x4|0x1, so the label depends on the item, its field 137 and the
            // context.
            themeStyleStrRes = themeStyle.getStrRes();
        }
        // 如果脏标志位含 0x51，则获取主题样式是否被选中
        if ((dirtyFlags & 0x51) != 0) {
            // 0x51 is 0x40|0x10|0x1 and leaves out context, because the right icon uses the image
            // view's own context. Example: the item notifies field 131, giving 0x10; only this
            // block and the right-icon update run, picking path_list_selected or path_list_normal,
            // while the left icon and label stay as they are.
            if (themeStyle != null) {
                themeStyleIsSelectedBoolean = themeStyle.isSelected();
            }
            if ((dirtyFlags & 0x51) != 0) {
                if (themeStyleIsSelectedBoolean) {
                    // These local bits are never read later.
                    dirtyFlags |= 0x100;
                }
                else {
                    dirtyFlags |= 0x80;
                }
            }
            rightIconDrawable = (themeStyleIsSelectedBoolean) ?
                    AppCompatResources.getDrawable(rightIcon.getContext(), R.drawable.path_list_selected) : AppCompatResources.getDrawable(rightIcon.getContext(), R.drawable.path_list_normal);
        }
        // 如果脏标志位含 0x6d，则通过上下文获取图标和文本
        if ((dirtyFlags & 0x6dL) != 0) {
            // 0x6d is the union of 0x4d and 0x65, so each lookup is guarded again by its own mask;
            // a null context yields a null drawable or text.
            leftIconDrawable = ((dirtyFlags & 0x4dL) != 0) ? ((context != null) ? context.getDrawable(themeStyleIconRes) : null) : null;
            contextGetStringThemeStyleStrRes = (((dirtyFlags & 0x65L) != 0) ?
                    ((context != null) ? context.getString(themeStyleStrRes) : null) : null);
        }
        // 如果脏标志位含 0x4d，则设置左侧图标
        if ((dirtyFlags & 0x4dL) != 0) {
            // 设置左侧图标
            ImageViewBindingAdapter.setImageDrawable(this.leftIcon, leftIconDrawable);
        }
        // 如果脏标志位含 0x51，则设置右侧图标
        if ((dirtyFlags & 0x51L) != 0) {
            // 设置右侧图标
            ImageViewBindingAdapter.setImageDrawable(this.rightIcon, rightIconDrawable);
        }
        // 如果脏标志位含 0x40，则设置点击事件回调
        if ((dirtyFlags & 0x40L) != 0) {
            // 设置容器的点击事件回调
            this.container.setOnClickListener(callback);
        }
        // 如果脏标志位含 0x65，则设置文本
        if ((dirtyFlags & 0x65L) != 0) {
            // 设置文本
            TextViewBindingAdapter.setText(this.textView, contextGetStringThemeStyleStrRes);
        }
    }

    // 处理视图点击事件
    @Override
    public final void onViewClick(int sourceId, android.view.View callbackArg_0) {
        // 获取主题颜色
        com.calvelin.xcamera.ui.watermark.buildingedit.themecus.ThemeCusView themeColor = this.themeColor;
        // 获取主题样式
        com.calvelin.xcamera.ui.watermark.buildingedit.themecus.TransparencyItem themeStyle = this.themeStyle;
        // 判断主题颜色是否为空
        boolean themeColorNotNull = (themeColor) != (null);
        // 如果主题颜色不为空
        if (themeColorNotNull) {
            // 处理透明项点击事件
            themeColor.onTransItemClick(callbackArg_0, themeStyle);
        }
    }
}
