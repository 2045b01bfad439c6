/*
 * Opens AlbumPicPreviewActivity for a tapped photo. The photo list travels through DataStores
 * under activity-scoped StoreKeys rather than as Intent data. launch stores an AlbumPreviewState
 * under one key and passes the keys as extras. It also observes a delete key and, optionally, a
 * collect key, so that list changes made in the preview flow back through the caller's consumers.
 * The context must be a FragmentActivity.
 */
package com.calvelin.xcamera.ui.workspace.album

import android.content.Context
import android.content.Intent
import androidx.core.util.Consumer
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.app.framework.store.DataStores
import com.calvelin.android.framework.store.StoreKey
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.album.PhotoBean

class AlbumPhotoPreview {
    /**
     * Both lateinit fields are set in launch before the state is stored, so readers of the stored
     * value can use them directly.
     */
    class AlbumPreviewState {
        lateinit var bean: PhotoBean
        lateinit var photoBeanList: List<PhotoBean>
    }

    companion object AlbumPreviewCompanion {
        fun launch(context: Context?, permission: Boolean, clickBen: PhotoBean, photoBeanList: List<PhotoBean>, dataChange: Consumer<List<PhotoBean>>, collectChange: Consumer<List<PhotoBean>>?, canScore: Boolean) {
            // Returns before any cast or store, so an empty list never opens the preview.
            if (photoBeanList.isEmpty()) return
            val state = AlbumPreviewState()
            state.bean = clickBen
            // Deleted photos show a placeholder and cannot be previewed
            if (clickBen.smallurl.equals(getResourceUri(context, R.drawable.workgroup_photoflow_placeholder_photo_deleted))) return
            state.photoBeanList = photoBeanList
            // The cast throws if context is null or not a FragmentActivity; the activity is also
            // what scopes the key.
            val stateKey: StoreKey = StoreKey.valueOf("_album_pic_preview", context as FragmentActivity)
            // The state is stored before the activity starts, so the preview can read it through
            // the key passed as an extra.
            DataStores.put(stateKey, context, AlbumPreviewState::class.java, state)
            val intent = Intent(context, AlbumPicPreviewActivity::class.java)
            intent.putExtra("_key_album_pic_preview", stateKey)
            intent.putExtra("permission", permission)
            intent.putExtra("can_score", canScore)

            val delKey: StoreKey = StoreKey.valueOf("_del_album_beans", context)
            intent.putExtra("_del_album_beans", delKey)
            // Only a non-empty list is forwarded to dataChange; an update with an empty list is
            // ignored.
            DataStores.observe(delKey, AlbumPreviewState::class.java, Observer<AlbumPreviewState> { it ->
                if (!it.photoBeanList.isEmpty()) {
                    dataChange.accept(it.photoBeanList)
                }
            }, context)
            // Without collectChange, the intent carries no collect key and no observer is
            // registered; when present, even empty lists are forwarded.
            if (collectChange != null) {
                val collectKey: StoreKey = StoreKey.valueOf("_collect_album_beans", context)
                intent.putExtra("_collect_album_beans", collectKey)
                DataStores.observe(collectKey, AlbumPreviewState::class.java, Observer<AlbumPreviewState> { it ->
                    collectChange.accept(it.photoBeanList)
                }, context)
            }
            context.startActivity(intent)
        }

        fun getResourceUri(context: Context?, resId: Int): String {
            return context?.let {
                val resources = it.resources
                "android.resource://" + resources.getResourcePackageName(resId) + "/" +
                    resources.getResourceTypeName(resId) + "/" + resources.getResourceEntryName(resId)
            } ?: ""
        }
    }
}
