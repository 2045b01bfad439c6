package com.calvelin.xcamera.ui.localpreview;

import com.calvelin.xcamera.base.mvvm.binding.BindingModel;
import com.calvelin.xcamera.data.model.bean.AlbumFile;

/**
 * The local picture preview's actions, bound to its layout and handed to its pager: the bar's
 * buttons and the tap on a picture.
 */
public interface LocalPicActionListener extends BindingModel {

    void onCloseClick();

    void onFileSelected(AlbumFile albumFile);

    void onDeleteClick();

    void onShareClick();

    void onEditClick();

    void onPuzzleClick();

    void onSyncWorkGroupClick();

    void onShareWechatClick();
}
