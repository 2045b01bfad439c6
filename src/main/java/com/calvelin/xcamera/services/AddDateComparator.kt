/*
 * Orders album files newest first: comparing a with addDate 100 against b with addDate 200 returns
 * 1, so b sorts ahead.
 */
package com.calvelin.xcamera.services

import com.calvelin.xcamera.data.model.bean.AlbumFile

internal object AddDateComparator : Comparator<AlbumFile> {
    override fun compare(o1: AlbumFile, o2: AlbumFile): Int {
        // 按添加日期降序
        return if (o2.addDate > o1.addDate) {
            1
        } else
            if (o2.addDate < o1.addDate) {
                -1
            } else {
                0
            }
    }
}
