/*
 * Shows a prompt layout. Tapping the guide image opens the group VIP page for the group passed in
 * the "groupArgs" extra, then closes the screen. Tapping the container only closes it.
 */
package com.calvelin.xcamera.ui.workspace.album

import android.os.Bundle
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.business.GroupKeywordStore
import com.calvelin.xcamera.ui.contacts.GroupArgs

class AlbumPicturePreviewNoVipActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_album_preview_no_vip)

        val groupArgs = intent.getParcelableExtra<GroupArgs>("groupArgs")

        findViewById<AppCompatImageView>(R.id.aivGroupVipGuide).setOnClickListener {
            // Without group arguments the VIP page is skipped, but the screen still finishes.
            groupArgs?.let {
                GroupKeywordStore.openGroupVip(this, "groupMultiKeyword", it.groupId, it.groupName)
            }
            this.finish()
        }
        findViewById<ConstraintLayout>(R.id.clContainerView).setOnClickListener {
            this.finish()
        }
    }

}
