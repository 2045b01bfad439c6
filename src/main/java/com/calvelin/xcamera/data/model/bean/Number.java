/*
 * Response data that adds a string list read from the JSON key numbers. Inside this package the
 * simple name Number means this class, not java.lang.Number.
 */
package com.calvelin.xcamera.data.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import xhey.com.network.model.BaseResponseData;

public class Number extends BaseResponseData {

    @SerializedName("numbers")
    public List<String> numbers;
}
