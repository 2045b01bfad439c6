/*
 * Observable entry for one transparency choice, with a name, icon and string resource ids, a
 * selected flag, a transparency value and a sort order, all fixed by the constructor except
 * selection. setSelected changes the flag and notifies data binding; the other fields have only
 * getters, or none.
 */
package com.calvelin.xcamera.ui.watermark.buildingedit.themecus;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

public class TransparencyItem extends BaseObservable {

    private float defaultTransparency = 0.5f;
    @Bindable
    private String name;
    @Bindable
    private int iconRes;
    @Bindable
    private int strRes;
    @Bindable
    private boolean selected;
    @Bindable
    private float transparency;
    @Bindable
    private int sortOrder;

    public TransparencyItem(String name, int iconRes, int strRes, boolean selected, float transparency, int sortOrder) {
        this.name = name;
        this.iconRes = iconRes;
        this.strRes = strRes;
        this.selected = selected;
        this.transparency = transparency;
        this.sortOrder = sortOrder;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the constructor value as given, with no clamping to any range.
     */
    public float getTransparency() {
        return transparency;
    }

    public int getIconRes() {
        return iconRes;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        // data binding id of the selected property
        notifyPropertyChanged(131);
    }

    public int getStrRes() {
        return strRes;
    }

    @Override
    public String toString() {
        // Omits transparency and sortOrder, and puts no separator before strRes or name: icon 7,
        // string 9 and name Half print as TransparencyItem{res=7strRes=9name=Half,
        // selected=false}.
        return "TransparencyItem{" +
                "res=" + iconRes +
                "strRes=" + strRes +
                "name=" + name +
                ", selected=" + selected +
                '}';
    }
}
