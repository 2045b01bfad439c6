/*
 * Callbacks the album item layouts use for a tap on a picture (with its view and file) or on the
 * add entry.
 */
package com.calvelin.xcamera.ui.album;

import android.view.View;

import com.calvelin.xcamera.base.mvvm.binding.BindingModel;
import com.calvelin.xcamera.data.model.bean.AlbumFile;

public interface AlbumItemListener extends BindingModel {
    void onPictureClick(View view, AlbumFile albumFile);

    void onAddClick();
}
