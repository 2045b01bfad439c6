/*
 * Binds one invite member row by setting the nickname as its title, loading the avatar URL as a
 * circular image into the icon view, and hiding the divider on the last row. The binder attaches
 * to an adapter by registering itself for the member class, so the adapter sends member items here
 * for binding.
 */
package com.calvelin.xcamera.ui.shake.adapter.item

import android.view.View
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.services.IImageService
import com.calvelin.xcamera.R
import com.calvelin.xcamera.binding.IconTitleBinding
import com.calvelin.xcamera.ui.shake.model.InviterMembersFromShakeResponse.Members
import xhey.com.common.holder.BindingViewHolder
import xhey.com.common.multitype.MultiTypeAdapter
import xhey.com.common.multitype.binder.BaseBinder

class InviterMemberBinder : BaseBinder<Members, IconTitleBinding>() {
    override fun onBindViewHolder(holder: BindingViewHolder<IconTitleBinding>, item: Members) {
        super.onBindViewHolder(holder, item)
        val itemBinding = holder.binding
        itemBinding.setTitle(item.nickname)
        ServiceLocator.getInstance(IImageService::class.java)
                .newRequest(itemBinding.root.context)
                .circle(true)
                .error(itemBinding.root.context.resources.getDimensionPixelSize(R.dimen.dp_3))
                .loadBitmap(item.headimgurl)
                .into(itemBinding.iconView)
                .submit()
        // The last item hides its divider
        if (adapter.itemCount - 1 == getPosition(holder)) {
            itemBinding.setVisibility(View.GONE)
        } else {
            itemBinding.setVisibility(View.VISIBLE)
        }
        // Applies the title and visibility right away, in this bind pass, rather than on a later
        // frame.
        itemBinding.executePendingBindings()
    }

    override fun getLayoutId(): Int = R.layout.item_invite_list_for_shake

    override fun registerTo(adapter: MultiTypeAdapter) {
        adapter.register(Members::class.java, this)
    }
}
