package com.calvelin.xcamera.data.model.bean;

import android.text.TextUtils;

import com.calvelin.xcamera.room.entity.PictureUpEntity;

import xhey.com.common.utils.CommonUtils;

public class SyncPicBean implements Comparable<SyncPicBean> {

    public long picSize;
    public int isHDEnable;
    public String picSizeTip;//同步 原图/高清图
    public int syncStatus;//待同步 同步中 同步成功
    public String syncToGroupTip;//同步到 组名 + 组号
    public PictureUpEntity upEntity;

    /**
     * Orders ascending by upEntity.time; beans with no upEntity or an empty time come after all
     * others and compare as equal among themselves.
     */
    @Override
    public int compareTo(SyncPicBean o) {
        boolean otherHasTime = o.upEntity != null && !TextUtils.isEmpty(o.upEntity.time);
        boolean hasTime = upEntity != null && !TextUtils.isEmpty(upEntity.time);
        if (otherHasTime && hasTime){
            return Long.compare(CommonUtils.DateUtils2.parseDateTime(upEntity.time), CommonUtils.DateUtils2.parseDateTime(o.upEntity.time));
        }
        return Boolean.compare(!hasTime, !otherHasTime);
    }
}
