/*
 * Opens a standalone screen that hosts AlbumBackHandlerFragment, preset to album type 4, for one
 * group. Both launchers put the same groupId and fromAlbum extras. onCreate reads those extras
 * back to configure the fragment before adding it to fl_album_list_root.
 */
package com.calvelin.xcamera.ui.workspace.album

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.data.model.bean.album.AlbumFilterBean
import com.calvelin.xcamera.ui.contacts.GroupArgs

/**
 *
DESC：相册页面独立出来
 */
class AlbumListActivity : BaseActivity() {

    companion object Launcher {
        fun start(context: Context, groupId: String, fromAlbum: Boolean = true) {
            val starter = Intent(context, AlbumListActivity::class.java)
            starter.putExtra("groupId", groupId)
            starter.putExtra("fromAlbum", fromAlbum)
            context.startActivity(starter)
        }

        /**
         * Puts the same extras as start, but the result goes back to the given activity's
         * onActivityResult under requestCode. Here fromAlbum has no default and must be passed.
         */
        fun startForResult(context: FragmentActivity, groupId: String, requestCode: Int, fromAlbum: Boolean) {
            val starter = Intent(context, AlbumListActivity::class.java)
            starter.putExtra("groupId", groupId)
            starter.putExtra("fromAlbum", fromAlbum)
            context.startActivityForResult(starter, requestCode)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_album_list)

        val groupId = intent.getStringExtra("groupId")
        val fragment = AlbumBackHandlerFragment()
        // Only the group ID is supplied, and the other two GroupArgs values are empty strings. If
        // the caller never put groupId, getStringExtra yields null here.
        fragment.groupArgs = GroupArgs(groupId, "", "")
        fragment.albumType = 4
        fragment.albumName = "收藏的照片"
        val albumFilterBean = AlbumFilterBean()
        // The filter's type of 4 matches albumType, and its id is -1.
        albumFilterBean.id = -1
        albumFilterBean.type = 4
        fragment.albumFilterBean = albumFilterBean
        // Defaults to true when the extra is missing, which matches the default of start.
        fragment.finishDirectly = intent.getBooleanExtra("fromAlbum", true)
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(R.id.fl_album_list_root, fragment)
        transaction.commit()

    }


}
