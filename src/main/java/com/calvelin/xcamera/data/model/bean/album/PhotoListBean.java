package com.calvelin.xcamera.data.model.bean.album;

import java.util.ArrayList;
import java.util.List;

import xhey.com.network.model.BaseResponseData;

/**
 * A page of an album's photos: the total count with its unit, the thumbnail suffix and the cursor of
 * the next page.
 */
public class PhotoListBean extends BaseResponseData {
    public String lastpagecond;
    public int number;
    public String unit;
    public String smallPicSuffix;
    public List<PhotoBean> photos = new ArrayList<>();
    /** The album's own rules (owner, name, share and delete rights), sent with its photos. */
    public AlbumInfoBean.AlbumBean albumBean;
}
