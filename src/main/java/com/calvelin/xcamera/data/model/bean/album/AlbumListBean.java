package com.calvelin.xcamera.data.model.bean.album;

import java.util.ArrayList;
import java.util.List;

import xhey.com.network.model.BaseResponseData;

/**
 * A page of the albums of one kind, with the cursor of the next page.
 */
public class AlbumListBean extends BaseResponseData {
    public String lastpagecond;
    public List<AlbumBean> albums = new ArrayList<>();
}
