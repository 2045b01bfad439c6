/*
 * Declares two callbacks, each taking a path key, for a picture saved and a picture deleted.
 */
package com.calvelin.xcamera.ui.camera.picture;

import com.calvelin.xcamera.base.mvvm.binding.BindingModel;

public interface PictureCallback extends BindingModel {

    public void onPictureSaved(final String pathKey);

    public void onPictureDeleted(final String pathKey);

}
