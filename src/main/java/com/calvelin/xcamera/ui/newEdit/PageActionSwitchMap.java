/*
 * Holds two lookup tables that turn enum ordinals into small case numbers, one for PageAction and
 * one for ItemAction. Both are filled once in the static initializer, so a switch can index a
 * table with a constant's ordinal() and branch on the resulting int.
 */
package com.calvelin.xcamera.ui.newEdit;

import com.calvelin.xcamera.ui.workgroup.ItemAction;

public final class PageActionSwitchMap {
    public static final int[] $SwitchMap$com$xhey$xcamera$ui$newEdit$PageAction = new int[PageAction.values().length];
    public static final int[] $SwitchMap$com$xhey$xcamera$ui$workgroup$ItemAction;

    static {
        $SwitchMap$com$xhey$xcamera$ui$newEdit$PageAction[PageAction.CLOSE.ordinal()] = 1;
        $SwitchMap$com$xhey$xcamera$ui$newEdit$PageAction[PageAction.EDIT_STYLE.ordinal()] = 2;
        $SwitchMap$com$xhey$xcamera$ui$newEdit$PageAction[PageAction.EDIT_COLOR.ordinal()] = 3;
        $SwitchMap$com$xhey$xcamera$ui$newEdit$PageAction[PageAction.EDIT_SIZE.ordinal()] = 4;
        $SwitchMap$com$xhey$xcamera$ui$newEdit$PageAction[PageAction.SELECT_WATERMARK.ordinal()] = 5;
        // Each table is sized by its enum's values() length. Any constant not assigned below keeps
        // the array default 0, which matches none of the numbered cases.
        $SwitchMap$com$xhey$xcamera$ui$workgroup$ItemAction = new int[ItemAction.values().length];
        $SwitchMap$com$xhey$xcamera$ui$workgroup$ItemAction[ItemAction.GALLERY.ordinal()] = 1;
        $SwitchMap$com$xhey$xcamera$ui$workgroup$ItemAction[ItemAction.SEARCH.ordinal()] = 2;
    }
}
