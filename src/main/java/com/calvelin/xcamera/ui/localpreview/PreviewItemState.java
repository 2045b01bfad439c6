/*
 * A mutable holder for one preview item's title, subtitle, check, enabled and count values.
 */
package com.calvelin.xcamera.ui.localpreview;

public class PreviewItemState {
    public String title = "";
    public boolean checked = false;
    public String subtitle = "";
    public boolean enabled = true;
    public int count=0;
}
