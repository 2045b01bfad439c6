/*
 * Concrete thumbnail binding that turns five values into visibility, text and background changes
 * on nine mapped views. Each setter stores its value, raises one dirty bit (expanded 1, title 2,
 * expandedTitle 4, hideLeftIcon 8, selected 16) and asks for a rebind. invalidateAll sets bit 32,
 * which every mask in executeBindings includes, so a full pass touches every view. executeBindings
 * takes a snapshot of the bits and clears them, works out each view's state only when one of its
 * bits is set, and then writes only those views. Null Booleans count as false throughout.
 */
package com.calvelin.xcamera.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.binding.ViewBindings;

public class ThumbnailStatusBindingImpl extends ThumbnailStatusBinding {
   private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
   private static final SparseIntArray viewsWithIds = null;
   private final ConstraintLayout rootLayout;
   private final View contentDivider;
   private long dirtyFlags = -1L;
   private final TextView subtitleView;

   public ThumbnailStatusBindingImpl(DataBindingComponent component, View view) {
      // Nine slots, as the private constructor casts them: 0 root, 1 action icon, 2 divider, 3
      // title, 4 label, 5 mask, 6 right icon, 7 left icon, 8 subtitle.
      this(component, view, mapBindings(component, view, 9, includedLayouts, viewsWithIds));
   }

   private ThumbnailStatusBindingImpl(DataBindingComponent component, View view, Object[] bindings) {
      super(component, view, 0, (ImageView) bindings[7], (ImageView) bindings[6], (ImageView) bindings[1],
            (TextView) bindings[4], (TextView) bindings[3], (View) bindings[5]);
      this.leftIcon.setTag(null);
      this.rightIcon.setTag(null);
      this.actionIcon.setTag(null);
      this.rootLayout = (ConstraintLayout) bindings[0];
      this.rootLayout.setTag(null);
      this.contentDivider = (View) bindings[2];
      this.contentDivider.setTag(null);
      this.subtitleView = (TextView) bindings[8];
      this.subtitleView.setTag(null);
      this.labelText.setTag(null);
      this.titleText.setTag(null);
      this.selectedMask.setTag(null);
      this.setRootTag(view);
      this.invalidateAll();
   }

   @Override
   public boolean setVariable(int variableId, Object variable) {
      boolean handled = true;
      // Each id matches the one its setter passes to notifyPropertyChanged. An unknown id returns
      // false, and a non-null value of the wrong type throws ClassCastException.
      if (47 == variableId) {
         this.setExpanded((Boolean) variable);
      } else if (155 == variableId) {
         this.setTitle((String) variable);
      } else if (32 == variableId) {
         this.setExpandedTitle((String) variable);
      } else if (21 == variableId) {
         this.setHideLeftIcon((Boolean) variable);
      } else if (53 == variableId) {
         this.setSelected((Boolean) variable);
      } else {
         handled = false;
      }

      return handled;
   }

   @Override
   public void setExpanded(Boolean expanded) {
      this.expanded = expanded;
      synchronized (this) {
         // Bit 1 controls the visibility of the divider, label and title, and decides which text
         // the subtitle shows.
         this.dirtyFlags |= 1L;
      }
      this.notifyPropertyChanged(47);
      super.requestRebind();
   }

   @Override
   public void setTitle(String title) {
      this.title = title;
      synchronized (this) {
         // Bit 2 updates the title text and also the subtitle, which falls back to the title while
         // collapsed.
         this.dirtyFlags |= 2L;
      }
      this.notifyPropertyChanged(155);
      super.requestRebind();
   }

   @Override
   public void setExpandedTitle(String expandedTitle) {
      this.expandedTitle = expandedTitle;
      synchronized (this) {
         // Bit 4 affects only the subtitle text.
         this.dirtyFlags |= 4L;
      }
      this.notifyPropertyChanged(32);
      super.requestRebind();
   }

   @Override
   public void setHideLeftIcon(Boolean hideLeftIcon) {
      this.hideLeftIcon = hideLeftIcon;
      synchronized (this) {
         // Bit 8 affects the left icon and, while the item is selected, the right icon.
         this.dirtyFlags |= 8L;
      }
      this.notifyPropertyChanged(21);
      super.requestRebind();
   }

   @Override
   public void setSelected(Boolean selected) {
      this.selected = selected;
      synchronized (this) {
         // Bit 16 affects the mask, the root background and the right icon.
         this.dirtyFlags |= 16L;
      }
      this.notifyPropertyChanged(53);
      super.requestRebind();
   }

   @Override
   public void invalidateAll() {
      synchronized (this) {
         // Bit 32 is part of every mask below, so the next pass rewrites all views. That includes
         // the fixed backgrounds, which only this bit applies.
         this.dirtyFlags = 32L;
      }
      this.requestRebind();
   }

   @Override
   public boolean hasPendingBindings() {
      synchronized (this) {
         if (this.dirtyFlags != 0L) {
            return true;
         }
         return false;
      }
   }

   @Override
   protected void executeBindings() {
      long dirtyFlags;
      synchronized (this) {
         // The snapshot is taken and cleared under the lock, so a setter that runs during the pass
         // schedules another pass instead of being lost.
         dirtyFlags = this.dirtyFlags;
         this.dirtyFlags = 0L;
      }

      Boolean expanded = this.expanded;
      String title = this.title;
      String expandedTitle = this.expandedTitle;
      Boolean hideLeftIcon = this.hideLeftIcon;
      Boolean selected = this.selected;

      boolean expandedValue;
      int expandedVisibility;
      // 39 covers bits 1, 2, 4 and 32: everything that feeds the subtitle text needs the unboxed
      // expanded value.
      if ((dirtyFlags & 39L) != 0L) {
         expandedValue = ViewDataBinding.safeUnbox(expanded);
         if ((dirtyFlags & 33L) != 0L) {
            // The high bits set here and below record which branch was taken. Of these, only
            // 524288 is read later in this method.
            dirtyFlags |= expandedValue ? 32768L : 16384L;
         }
         if ((dirtyFlags & 39L) != 0L) {
            dirtyFlags |= expandedValue ? 131072L : 65536L;
         }
         // The visibility counts only when bit 1 or 32 is set. For a title-only change it is
         // computed as VISIBLE but not applied below.
         if ((dirtyFlags & 33L) != 0L && !expandedValue) {
            expandedVisibility = View.GONE;
         } else {
            expandedVisibility = View.VISIBLE;
         }
      } else {
         expandedValue = false;
         expandedVisibility = View.VISIBLE;
      }

      // 40 covers bits 8 and 32.
      long hideLeftIconFlags = dirtyFlags & 40L;
      boolean hideLeftIconValue;
      int leftIconVisibility;
      if (hideLeftIconFlags != 0L) {
         hideLeftIconValue = ViewDataBinding.safeUnbox(hideLeftIcon);
         if (hideLeftIconFlags != 0L) {
            if (hideLeftIconValue) {
               dirtyFlags |= 128L;
            } else {
               dirtyFlags |= 64L;
            }
         }
         // null or false keeps the left icon visible; only true hides it.
         leftIconVisibility = hideLeftIconValue ? View.GONE : View.VISIBLE;
      } else {
         leftIconVisibility = View.VISIBLE;
         hideLeftIconValue = false;
      }

      boolean selectedValue;
      Drawable selectedBackground;
      int selectedMaskVisibility;
      // 56 covers bits 8, 16 and 32, so selected is unboxed whenever the right icon may change. 48
      // (bits 16 and 32) narrows this to the mask and the background.
      if ((dirtyFlags & 56L) != 0L) {
         selectedValue = ViewDataBinding.safeUnbox(selected);
         if ((dirtyFlags & 48L) != 0L) {
            long visibilityFlags;
            long backgroundFlag;
            if (selectedValue) {
               visibilityFlags = dirtyFlags | 2048L;
               backgroundFlag = 8192L;
            } else {
               visibilityFlags = dirtyFlags | 1024L;
               backgroundFlag = 4096L;
            }
            dirtyFlags = visibilityFlags | backgroundFlag;
         }

         if ((dirtyFlags & 56L) != 0L) {
            if (selectedValue) {
               dirtyFlags |= 524288L;
            } else {
               dirtyFlags |= 262144L;
            }
         }

         if ((dirtyFlags & 48L) != 0L) {
            selectedMaskVisibility = selectedValue ? View.VISIBLE : View.GONE;
            // When the item is not selected, the root background is set to null rather than left
            // with an old drawable.
            selectedBackground = selectedValue
                  ? AppCompatResources.getDrawable(this.rootLayout.getContext(), R.drawable.bg_radius_3_0093ff_line)
                  : null;
         } else {
            selectedBackground = null;
            selectedMaskVisibility = View.VISIBLE;
         }
      } else {
         selectedBackground = null;
         selectedValue = false;
         selectedMaskVisibility = View.VISIBLE;
      }

      // the right icon depends on hideLeftIcon only while selected
      if ((dirtyFlags & 524288L) != 0L) {
         // When only selected changed, the hideLeftIcon block above was skipped and left the value
         // false, so it is read again here. For example, with selected and hideLeftIcon both true,
         // setSelected alone sets bit 16; this re-read yields true and the right icon becomes
         // visible.
         hideLeftIconValue = ViewDataBinding.safeUnbox(hideLeftIcon);
         if ((dirtyFlags & 40L) != 0L) {
            if (hideLeftIconValue) {
               dirtyFlags |= 128L;
            } else {
               dirtyFlags |= 64L;
            }
         }
      }

      if ((dirtyFlags & 39L) != 0L) {
         // A collapsed item shows the title in the subtitle. For example, with title "A" and
         // expandedTitle "B", expanded false shows "A" and expanded true shows "B".
         if (!expandedValue) {
            expandedTitle = title;
         }
      } else {
         // This value is unused, because the subtitle write below is skipped whenever no bit in 39
         // is set.
         expandedTitle = null;
      }

      long rightIconFlags = dirtyFlags & 56L;
      int rightIconVisibility;
      if (rightIconFlags != 0L) {
         // The right icon shows only when selected and hideLeftIcon are both true, which is
         // exactly when the left icon is hidden in the selected state.
         if (!selectedValue) {
            hideLeftIconValue = false;
         }
         if (rightIconFlags != 0L) {
            dirtyFlags |= hideLeftIconValue ? 512L : 256L;
         }
         rightIconVisibility = hideLeftIconValue ? View.VISIBLE : View.GONE;
      } else {
         rightIconVisibility = View.VISIBLE;
      }

      if ((dirtyFlags & 40L) != 0L) {
         // Written only when bit 8 or 32 is set, so a selection change alone never touches the
         // left icon.
         this.leftIcon.setVisibility(leftIconVisibility);
      }

      if ((dirtyFlags & 56L) != 0L) {
         this.rightIcon.setVisibility(rightIconVisibility);
      }

      if ((dirtyFlags & 32L) != 0L) {
         // The fixed backgrounds are built from color and dimension resources only on a full
         // invalidate, never after a single setter.
         ViewBindings.setRoundedBackground(this.actionIcon, this.getColorFromResource(this.actionIcon, R.color.color_7f8690), this.actionIcon.getResources().getDimension(R.dimen.dp_5));
         ViewBindings.setRoundedBackground(this.contentDivider, this.getColorFromResource(this.contentDivider, R.color.color_7f8690), this.contentDivider.getResources().getDimension(R.dimen.dp_5));
         ViewBindings.setCornerRadiiBackground(this.labelText, this.getColorFromResource(this.labelText, R.color.color_494C50), 0.0F, 0.0F, this.labelText.getResources().getDimension(R.dimen.dp_4), this.labelText.getResources().getDimension(R.dimen.dp_4));
         ViewBindings.setRoundedBackground(this.selectedMask, this.getColorFromResource(this.selectedMask, R.color.color_e6494c50), this.selectedMask.getResources().getDimension(R.dimen.dp_5));
      }

      if ((dirtyFlags & 48L) != 0L) {
         // The root background and the mask change together because both depend only on selected.
         ViewBindingAdapter.setBackground(this.rootLayout, selectedBackground);
         this.selectedMask.setVisibility(selectedMaskVisibility);
      }

      if ((dirtyFlags & 33L) != 0L) {
         // The divider, label and title share one visibility; it is GONE only when expanded is
         // false.
         this.contentDivider.setVisibility(expandedVisibility);
         this.labelText.setVisibility(expandedVisibility);
         this.titleText.setVisibility(expandedVisibility);
      }

      if ((dirtyFlags & 39L) != 0L) {
         TextViewBindingAdapter.setText(this.subtitleView, expandedTitle);
      }

      // 34 covers bits 2 and 32.
      if ((dirtyFlags & 34L) != 0L) {
         TextViewBindingAdapter.setText(this.titleText, title);
      }
   }

   @Override
   protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      return false;
   }
}
