package com.calvelin.xcamera.data.model.bean.album;

/**
 * A page of searched photos; photoViewPermission tells which of them the member may see.
 */
public class SearchPhotoListBean extends PhotoListBean {
    public int photoViewPermission;
}
