/*
 * Serializable pairing of inviterID with a mutable list of serializable LocalImageBean entries.
 */
package com.calvelin.xcamera.data.model.bean.local

import java.io.Serializable

data class LocalUploadBean (val inviterID:String,
                            val mediaList:MutableList<LocalImageBean>):Serializable
