package com.calvelin.xcamera.alone.dao

/**
 * Today's stand-alone photos. limit is the number of records asked for, -1 for a count-only
 * result; count is the number of photos found.
 */
class PhotoQueryResult {
    var records: List<PhotoRecord>? = null
    var limit: Int = 0
    var count: Int = 0
}
