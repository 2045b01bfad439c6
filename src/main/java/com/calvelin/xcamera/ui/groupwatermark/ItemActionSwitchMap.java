/*
 * Sets the case number for each ItemAction by its ordinal: GALLERY is 1, SEARCH is 2, and every
 * other constant keeps the array default of 0.
 */
package com.calvelin.xcamera.ui.groupwatermark;

import com.calvelin.xcamera.ui.workgroup.ItemAction;

public final class ItemActionSwitchMap {
    public static final int[] $SwitchMap$com$xhey$xcamera$ui$workgroup$ItemAction = new int[ItemAction.values().length];

    static {
        $SwitchMap$com$xhey$xcamera$ui$workgroup$ItemAction[ItemAction.GALLERY.ordinal()] = 1;
        $SwitchMap$com$xhey$xcamera$ui$workgroup$ItemAction[ItemAction.SEARCH.ordinal()] = 2;
    }
}
