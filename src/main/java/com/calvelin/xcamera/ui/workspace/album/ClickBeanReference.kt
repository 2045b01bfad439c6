/*
 * Binds a mutable property reference to one AlbumPicPreviewActivity's clickBean, so get returns
 * that activity's current bean and set replaces it.
 */
package com.calvelin.xcamera.ui.workspace.album

import com.calvelin.xcamera.data.model.bean.album.PhotoBean
import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class ClickBeanReference(receiver: AlbumPicPreviewActivity) : MutablePropertyReference0Impl(receiver, AlbumPicPreviewActivity::class.java, "clickBean", "getClickBean()Lcom/calvelin/xcamera/data/model/bean/album/PhotoBean;", 0)

{
    override fun get() = (receiver as AlbumPicPreviewActivity).clickBean

    /**
     * A null value or one that is not a PhotoBean fails the cast with an exception.
     */
    override fun set(value: Any?) {
        (receiver as AlbumPicPreviewActivity).clickBean = value as PhotoBean
    }

}
