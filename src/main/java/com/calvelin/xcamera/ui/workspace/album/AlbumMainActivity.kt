/*
 * Shows one of three album screens, chosen by the entry code in the GroupArgs parsed from the
 * intent, then asks the network for the user's group role. onCreate fills groupArgs, puts the
 * matching fragment in fragmentContainer and starts the role request. RoleConsumer writes the
 * returned role into the same GroupArgs instance the activity keeps. The click-tracking and
 * invite-logging methods read that instance for the group ID and the role key they send.
 */
package com.calvelin.xcamera.ui.workspace.album

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.services.LogService
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.data.model.bean.album.AlbumBean
import com.calvelin.xcamera.data.model.bean.album.AlbumFilterBean
import com.calvelin.xcamera.data.model.bean.workgroup.GroupRole
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.ui.contacts.GroupArgs
import com.calvelin.xcamera.ui.workspace.manage.GroupRoleUtils
import com.calvelin.xcamera.ui.workspace.share2.InviteNavigator
import io.reactivex.functions.Consumer
import xhey.com.network.model.BaseResponse

class AlbumMainActivity : BaseActivity() {

    val viewModel by lazy { ViewModelProvider(this).get(AlbumListViewModel::class.java) }

    /**
     * Assigned at the start of onCreate. Reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var groupArgs: GroupArgs


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_album_main)

        val entryGroupArgs = GroupArgs.valueOf(intent)
        groupArgs = entryGroupArgs

        // An entry code other than 0, 1 or 2 matches no branch, so no fragment is shown, although
        // the role request below still runs.
        when (groupArgs.entryCode) {
            0 -> {
                UiUtils.showFragment(
                    supportFragmentManager,
                    R.id.fragmentContainer,
                    GroupAlbumFragment::class.java,
                ) {
                    it.groupArgs = groupArgs
                }
            }

            1 -> {

                UiUtils.showFragment(
                    supportFragmentManager,
                    R.id.fragmentContainer,
                    AlbumListFragment::class.java
                ) {
                    // Entry code 1 opens the album list preset to album type 1 with a photo count
                    // of zero. Its filter uses id -1 and a type of 1, matching albumType.
                    it.directBack = true
                    it.groupArgs = groupArgs
                    it.albumType = 1
                    it.photoCount = 0
                    it.albumName = "全部照片"
                    val albumFilterBean = AlbumFilterBean()
                    albumFilterBean.id = -1
                    albumFilterBean.type = 1
                    it.albumFilterBean = albumFilterBean
                }
            }

            2 -> {
                UiUtils.showFragment(
                    supportFragmentManager,
                    R.id.fragmentContainer,
                    AlbumSearchFragment::class.java
                ) {
                    it.standalone = true
                    it.groupArgs = groupArgs
                    // Falls back to 0 when the caller did not put the photoViewPermission extra.
                    it.filterMode = intent.getIntExtra("photoViewPermission", 0)
                }

                // 非从群组进入时上报搜索点击
                val from = intent.getStringExtra("from")
                // A missing from extra suppresses the event, and so does the value group. Any
                // other value, for example search, logs clickItem searchPhoto.
                if (from != null && from != "group") {
                    trackActionClick("searchPhoto")
                }
            }
        }

        // Runs for every entry code. The role lands in groupArgs only when the response is
        // delivered to RoleConsumer.
        loadGroupRole(groupArgs)

    }

    override fun finish() {
        super.finish()
    }

    private fun loadGroupRole(args: GroupArgs) {
        val subscribe = NetWorkServiceImplKt()
            .requestWorkGroupUserRole(args.groupId, args.userId)
            .subscribe(RoleConsumer(args))
        // The subscription is passed to addDisposable so the activity keeps track of it.
        addDisposable(subscribe)
    }

    private fun trackActionClick(action: String) {
        trackAlbumClick(action, null)
    }

    /**
     * For example, trackActionClick("searchPhoto") sends clickItem searchPhoto, the group ID and
     * the role key. It adds no album fields, because album is null.
     */
    private fun trackAlbumClick(action: String, album: AlbumBean?) {
        val builder = JsonHelper.JsonBuilder()
            .put("clickItem", action)
            .put("groupID", groupArgs.groupId)
        if (album != null) {
            builder.put("albumName", album.name)
            builder.put("albumID", album.id.toString())
        }
        Logger.logEvent(
            "workgroup_groupalbum_click",
            builder.put("role", GroupRoleUtils.getRoleKey(groupArgs.groupRole)).json
        )
    }

    fun inviteMember(v: View) {

        // Entry code 0 reports photoFolder and 1 reports allPhoto. Any other code, including the
        // search entry 2, reports an empty string.
        val keyFunction = when (groupArgs.entryCode) {
            0 -> "photoFolder"
            1 -> "allPhoto"
            else -> {
                ""
            }
        }

        ServiceLocator.getInstance(LogService::class.java).logEvent(
            "workgroup_key_function_default_page_click_invite", JsonHelper.JsonBuilder()
                .put("keyFunction", keyFunction)
                .put("groupID", groupArgs.groupId)
                .json
        )
        InviteNavigator.openInviteEntry(this, groupArgs.groupId)

    }


    /**
     * Declared as a nested class, not an inner one, so it holds only the GroupArgs it was given
     * and no reference to the activity.
     */
    private class RoleConsumer(private val args: GroupArgs) : Consumer<BaseResponse<GroupRole>> {
        override fun accept(t: BaseResponse<GroupRole>) {
            updateGroupRole(t)
        }

        fun updateGroupRole(response: BaseResponse<GroupRole>) {
            // Overwrites the role in the shared GroupArgs, so later tracking events use the
            // fetched role.
            args.groupRole = response.data.group_role
        }

    }

}
