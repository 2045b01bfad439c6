/*
 * Stand-in: the picture selector's selection interceptor, under the short name that a later version
 * of PictureSelector gives it; the served version (2.7.3) has not got it. The selector asks it about
 * each item before selecting it, and selects the item when the consumer is told true.
 */
package com.luck.picture.lib.h;

import androidx.core.util.Consumer;
import androidx.fragment.app.FragmentActivity;

import com.luck.picture.lib.entity.LocalMedia;

public interface h {
    void a(FragmentActivity activity, LocalMedia media, Consumer<Boolean> consumer);
}
