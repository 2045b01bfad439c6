/*
 * Binds a row layout made of an icon, a count title, an arrow, a divider, a footer and a subtitle.
 * The setters for count, highlighted and text each set a dirty bit (2, 4 and 8) and schedule a
 * rebind, and invalidateAll sets bit 16. executeBindings takes a snapshot of the bits and rewrites
 * only the views whose mask (18, 20 or 24) overlaps them. The count decides which views show, the
 * highlighted flag picks the subtitle's color and style, and the text fills the subtitle.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.binding.ViewBindings;

public class ExperienceBinding extends ExperienceBindingBase {
    private static final ViewDataBinding.IncludedLayouts layoutIncludes;
    private static final SparseIntArray idToIndex;
    private long mDirtyFlags;
    private final RelativeLayout rootLayout;

    public ExperienceBinding(DataBindingComponent bindingComponent, View root) {
        // There are seven view slots: slot 0 is the root layout, and the icon in slot 6 is found
        // through idToIndex.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, layoutIncludes, idToIndex));
    }

    private ExperienceBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each argument must read the slot that matches the base constructor's order. Slot 6
        // becomes the icon, 3 the title, 1 the arrow, 2 the subtitle, 4 the divider and 5 the
        // footer.
        super(bindingComponent, root, 0, (ImageView) bindings[6], (TextView) bindings[3], (ImageView) bindings[1], (TextView) bindings[2], (View) bindings[4], (View) bindings[5]);
        this.mDirtyFlags = -1;
        this.titleView.setTag(null);
        this.arrowView.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.subtitleView.setTag(null);
        this.dividerView.setTag(null);
        this.footerView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 16;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Id 48 goes to setVisible, which only stores its value.
        if (48 == variableId) {
            setVisible((Boolean) variable);
        } else if (69 == variableId) {
            setCount((Integer) variable);
        } else if (53 == variableId) {
            setHighlighted((Boolean) variable);
        } else if (145 != variableId) {
            return false;
        } else {
            setText((String) variable);
        }
        return true;
    }

    @Override
    public void setVisible(Boolean Visible) {
        this.mVisible = Visible;
    }

    @Override
    public void setCount(Integer Count) {
        this.mCount = Count;
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        notifyPropertyChanged(69);
        super.requestRebind();
    }

    @Override
    public void setHighlighted(Boolean Highlighted) {
        this.mHighlighted = Highlighted;
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        notifyPropertyChanged(53);
        super.requestRebind();
    }

    @Override
    public void setText(String Text) {
        this.mText = Text;
        synchronized (this) {
            this.mDirtyFlags |= 8;
        }
        notifyPropertyChanged(145);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        boolean isCountZero;
        String titleString;
        int textHighlightyingColor = 0;
        long flag;
        int visibility;
        int textHighlightyVisibility;
        int titleTypeface;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        Integer count = this.mCount;
        Boolean highlighted = this.mHighlighted;
        String text = this.mText;
        boolean unboxCount = false;
        // Mask 18 is the count bit 2 plus the full-refresh bit 16. safeUnbox turns a null count
        // into 0.
        if ((dirtyFlags & 18) != 0) {
            if (ViewDataBinding.safeUnbox(count) == 0) {
                isCountZero = true;
            } else {
                isCountZero = false;
            }
            if (ViewDataBinding.safeUnbox(count) > 0) {
                unboxCount = true;
            }
            if ((dirtyFlags & 18) != 0) {
                if (isCountZero) {
                    flag = 64;
                } else {
                    flag = 32;
                }
                dirtyFlags |= flag;
            }
            if ((dirtyFlags & 18) != 0) {
                if (unboxCount) {
                    flag = 4096;
                } else {
                    flag = 2048;
                }
                dirtyFlags |= flag;
            }
            // A count of 0 shows the arrow and divider and hides the title and footer. A count of
            // 3 does the reverse and sets the title to "3". A negative count hides all four views.
            if (isCountZero) {
                visibility = View.VISIBLE;
            } else {
                visibility = View.GONE;
            }
            if (unboxCount) {
                textHighlightyVisibility = View.VISIBLE;
            } else {
                textHighlightyVisibility = View.GONE;
            }
            // The title is built from the boxed count, so a null count gives "null" here. That
            // case also unboxes to 0, so the title is hidden.
            StringBuilder sb = new StringBuilder();
            sb.append("");
            sb.append(count);
            titleString = sb.toString();
        } else {
            // These defaults are never applied, because the view writes that use them are guarded
            // by the same mask 18, which is clear on this path.
            visibility = View.VISIBLE;
            titleString = null;
            textHighlightyVisibility = View.VISIBLE;
        }
        // Mask 20 is the highlighted bit 4 plus bit 16; a null flag counts as false.
        if ((dirtyFlags & 20) != 0) {
            boolean unboxHighlighted = ViewDataBinding.safeUnbox(highlighted);
            if ((dirtyFlags & 20) != 0) {
                if (unboxHighlighted) {
                    flag = 256;
                } else {
                    flag = 128;
                }
                long dirtyFlags2 = dirtyFlags | flag;
                if (unboxHighlighted) {
                    flag = 1024;
                } else {
                    flag = 512;
                }
                dirtyFlags = dirtyFlags2 | flag;
            }
            if (unboxHighlighted) {
                textHighlightyingColor = R.color.color_333;
            } else {
                textHighlightyingColor = R.color.color_sub_title;
            }
            // The color variable first holds a resource id (color_333 when highlighted,
            // color_sub_title otherwise). It is then replaced by the color value resolved for the
            // subtitle view.
            int resolvedColor = getColorFromResource(this.subtitleView, textHighlightyingColor);
            if (unboxHighlighted) {
                // A highlighted row passes style 1 to ViewBindings.setTypefaceStyle, and a plain
                // row passes 0.
                titleTypeface = 1;
            } else {
                titleTypeface = 0;
            }
            textHighlightyingColor = resolvedColor;
        } else {
            titleTypeface = 0;
        }
        if ((18 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.titleView, titleString);
            this.titleView.setVisibility(textHighlightyVisibility);
            this.arrowView.setVisibility(visibility);
            this.dividerView.setVisibility(visibility);
            this.footerView.setVisibility(textHighlightyVisibility);
        }
        // Mask 24 is the text bit 8 plus bit 16. The text goes to the subtitle view, not to the
        // title.
        if ((24 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.subtitleView, text);
        }
        if ((20 & dirtyFlags) != 0) {
            ViewBindings.setTextColorById(this.subtitleView, textHighlightyingColor);
            ViewBindings.setTypefaceStyle(this.subtitleView, titleTypeface);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so field changes are never handled.
        return false;
    }

    static {
        layoutIncludes = null;
        SparseIntArray sparseIntArray = new SparseIntArray();
        idToIndex = sparseIntArray;
        // The icon is mapped by id into slot 6; it is the one captured view whose tag the
        // constructor leaves untouched.
        sparseIntArray.put(R.id.aivExperienceIcon, 6);
    }
}
