/*
 * Observable entry for one primary colour choice, holding a name, normal and selected drawables, a
 * colour int and a description, all set once in the constructor. Selection is the only mutable
 * state: setSelected updates it and tells data binding to refresh that property.
 */
package com.calvelin.xcamera.ui.watermark.buildingedit.themecus;

import android.graphics.drawable.Drawable;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

public class PrimaryColorItem extends BaseObservable {

    @Bindable
    private String name;
    @Bindable
    private Drawable icon;
    @Bindable
    private Drawable selectedIcon;
    @Bindable
    private int color;
    @Bindable
    private boolean selected;
    @Bindable
    private String description;

    public PrimaryColorItem(String name, Drawable icon, Drawable selectedIcon, int color, boolean selected, String description) {
        this.name = name;
        this.icon = icon;
        this.selected = selected;
        this.selectedIcon = selectedIcon;
        this.color = color;
        this.description = description;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        // data binding id of the selected property
        notifyPropertyChanged(131);
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // Leaves out selectedIcon and description, and puts no separator before name or res:
        // colour 255 and name Red print as PrimaryColorItem{color=255name=Redres=...,
        // selected=false}.
        return "PrimaryColorItem{" +
                "color=" + color +
                "name=" + name +
                "res=" + icon +
                ", selected=" + selected +
                '}';
    }
}
