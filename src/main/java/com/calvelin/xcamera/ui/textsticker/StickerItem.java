package com.calvelin.xcamera.ui.textsticker;

/**
 * One text sticker style of TextStickerLayout: its icon, bubble background, the layout it
 * inflates, its default text, name and type, and whether it is editable and visible.
 */
public class StickerItem {
    private final int iconRes;
    private final int bgRes;
    private final int layoutId;
    private final String text;
    private final String name;
    private final String type;
    private final boolean editable;
    private final boolean visible;

    public StickerItem(int iconRes, int bgRes, int layoutId, String text, String name, String type,
                       boolean editable, boolean visible) {
        this.iconRes = iconRes;
        this.bgRes = bgRes;
        this.layoutId = layoutId;
        this.text = text;
        this.name = name;
        this.type = type;
        this.editable = editable;
        this.visible = visible;
    }

    public int getLayoutId() {
        return layoutId;
    }
}
