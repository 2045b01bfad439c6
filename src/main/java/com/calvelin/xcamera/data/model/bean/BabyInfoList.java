/*
 * Gson wrapper that reads the JSON array under the key babyInfoList into BabyInfoEntity rows.
 */
package com.calvelin.xcamera.data.model.bean;

import com.google.gson.annotations.SerializedName;
import com.calvelin.xcamera.room.entity.BabyInfoEntity;

import java.util.List;

public class BabyInfoList {

    @SerializedName("babyInfoList")
    public List<BabyInfoEntity> babyInfoList;
}
