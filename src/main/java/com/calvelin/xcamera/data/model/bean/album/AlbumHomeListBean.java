package com.calvelin.xcamera.data.model.bean.album;

import java.util.ArrayList;
import java.util.List;

import xhey.com.network.model.BaseResponseData;

/**
 * The album home page: the system albums and a page of the team's own albums, with the cursor of
 * the next page.
 */
public class AlbumHomeListBean extends BaseResponseData {
    public String lastpagecond;
    public List<AlbumBean> recommendedalbums = new ArrayList<>();
    public List<AlbumBean> selfdefinedalbums = new ArrayList<>();
}
