/*
 * Stateless marker type whose equals returns true for any argument, including null or another
 * type.
 */
package com.calvelin.xcamera.data.model.bean.watermark

class WaterMarkAddBean {

    override fun equals(other: Any?): Boolean {

        //任何两个实例都视为相等,这里直接返回true
        return true
    }


}
