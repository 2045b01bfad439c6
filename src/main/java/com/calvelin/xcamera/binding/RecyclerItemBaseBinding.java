/*
 * Defines a list item whose single Boolean flag, expanded, decides what it shows: an icon, a
 * nested RecyclerView and a title. These are kept as final view references. Subclasses implement
 * setExpanded, the only way offered to change the flag.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerItemBaseBinding extends ViewDataBinding {

    public final ImageView listIcon;

    public final RecyclerView recyclerList;

    public final TextView titleText;

    @Bindable
    protected Boolean expanded;

    protected RecyclerItemBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView listIcon, RecyclerView recyclerList, TextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.listIcon = listIcon;
        this.recyclerList = recyclerList;
        this.titleText = titleText;
    }

    public abstract void setExpanded(Boolean expanded);

}
