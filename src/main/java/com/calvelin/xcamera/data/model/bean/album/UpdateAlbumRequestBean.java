package com.calvelin.xcamera.data.model.bean.album;

/**
 * New conditions for the existing album id.
 */
public class UpdateAlbumRequestBean extends CreateAlbumRequestBean {
    public long id;
}
