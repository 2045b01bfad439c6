/*
 * Describes one photo or video entry on a roadmap, with coordinates and time kept as strings.
 */
package com.calvelin.xcamera.ui.workspace.roadmap.model

import com.google.gson.annotations.Expose

data class Photo(val largeurl: String, val lat: String, val lng: String, val locationType: String, val mediaType: Int, val photoID: String, val smallurl: String, val sourceType: Int, val time: String, val videoURL: String, val videoInfo: VideoInfo, val sourceTypeDetail: Int){
    @Expose(deserialize=false,serialize=false)
     var millisecond: Long = 0
}
