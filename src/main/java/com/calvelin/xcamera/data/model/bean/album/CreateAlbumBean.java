package com.calvelin.xcamera.data.model.bean.album;

import xhey.com.network.model.BaseResponseData;

/**
 * The id the server gave a new album.
 */
public class CreateAlbumBean extends BaseResponseData {
    public long id;
}
