/*
 * Abstract binding for a thumbnail item. It exposes three icons, a label, a title and a selection
 * mask, and five bindable values: expanded, title, expandedTitle, selected and hideLeftIcon. The
 * subclass implements every setter; only title has a getter here.
 */
package com.calvelin.xcamera.binding;

import androidx.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class ThumbnailStatusBinding extends ViewDataBinding {
   public final ImageView leftIcon;
   public final ImageView rightIcon;
   public final ImageView actionIcon;
   public final TextView labelText;
   public final TextView titleText;
   public final View selectedMask;
   /**
    * The boxed Booleans may be null. The subclass unboxes them with safeUnbox, which turns null
    * into false.
    */
   @Bindable
   protected Boolean expanded;
   @Bindable
   protected String title;
   @Bindable
   protected String expandedTitle;
   @Bindable
   protected Boolean selected;
   @Bindable
   protected Boolean hideLeftIcon;

   /**
    * All six views are fixed at construction; the subclass keeps three more views of its own.
    */
   protected ThumbnailStatusBinding(Object bindingComponent, View root, int localFieldCount, ImageView leftIcon, ImageView rightIcon, ImageView actionIcon, TextView labelText, TextView titleText, View selectedMask) {
      super(bindingComponent, root, localFieldCount);
      this.leftIcon = leftIcon;
      this.rightIcon = rightIcon;
      this.actionIcon = actionIcon;
      this.labelText = labelText;
      this.titleText = titleText;
      this.selectedMask = selectedMask;
   }

   public abstract void setExpanded(Boolean expanded);

   public abstract void setTitle(String title);

   public abstract void setSelected(Boolean selected);

   public abstract void setExpandedTitle(String expandedTitle);

   public abstract void setHideLeftIcon(Boolean hideLeftIcon);

    @Nullable
    public String getTitle() {
        // Returns null until setTitle has run.
        return title;
    }
}
