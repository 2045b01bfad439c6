@file:JvmName("PuzzleUploadBeanKt")

package com.calvelin.xcamera.data.model.bean.puzzle

//  文字带图分享
const val SHARE_TYPE_TEXT = "3"

//  视频带图分享
const val SHARE_TYPE_VIDEO = "2"

//  照片带图分享
const val SHARE_TYPE_PHOTO = "1"
