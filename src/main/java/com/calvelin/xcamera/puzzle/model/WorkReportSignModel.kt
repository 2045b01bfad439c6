/*
 * Wraps a signature in a SignBodyItem and reads or edits its title and image, with view type 460
 * and status from the constructor.
 */
package com.calvelin.xcamera.puzzle.model

import com.calvelin.xcamera.puzzle.utils.WorkReportTemplateStatus

class WorkReportSignModel ( initStatus: WorkReportTemplateStatus , signature: Signature) : WorkReportBaseModel(){
    var signModelSignItem: SignBodyItem? = null

    init {
        signModelSignItem = SignBodyItem(460,signature)
        viewType = 460
        status = initStatus
    }

    fun getSignTitle() = signModelSignItem?.signature?.title

    fun getSignImage() = signModelSignItem?.signature?.image

    /**
     * No-op when the title is null; no title object is created here.
     */
    fun setSignTitle(title: String) {
        signModelSignItem?.signature?.title?.data = title
    }

    fun setSignTitleSize(fontSize: Float) {
        signModelSignItem?.signature?.title?.fontSize = fontSize.toInt()
    }

    /**
     * Creates an empty media when no image exists so src and size can be set; the signature itself
     * is never created.
     */
    fun setSignImage(src: String, h: Int, w: Int) {
        if (signModelSignItem?.signature?.image == null) {
            signModelSignItem?.signature?.image = createEmptyMedia()
        }
        signModelSignItem?.signature?.image?.src = src
        signModelSignItem?.signature?.image?.imageHeight = h
        signModelSignItem?.signature?.image?.imageWidth = w
    }

}
