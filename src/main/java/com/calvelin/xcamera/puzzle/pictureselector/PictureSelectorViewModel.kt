/*
 * ViewModel behind a picture selector that offers two sources: photos shared in the user's remote
 * groups and media from local device folders. Group and folder queries pick a default selection
 * when none exists, and each selection triggers a photo query. Results reach the UI only through
 * LiveData. The UI fills selectedMedia, and remote photos are queued for download through
 * addPhoto. getSelectedAlbumFiles waits for those downloads and turns every selection into an
 * AlbumFile2. All subscriptions share one CompositeDisposable, and per-user preferences keep the
 * last group and tab.
 */
package com.calvelin.xcamera.puzzle.pictureselector

import android.content.Context
import android.content.SharedPreferences
import android.media.ExifInterface
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.PictureSelectorExternalUtils
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.entity.LocalMediaFolder
import com.luck.picture.lib.tools.MediaUtils
import com.calvelin.android.framework.log.AppContext
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.Logger
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.GroupInfo
import com.calvelin.xcamera.data.model.bean.album.PhotoBean
import com.calvelin.xcamera.exception.MessageThrowable
import com.calvelin.xcamera.puzzle.pictureselector.model.AlbumFile2
import com.calvelin.xcamera.puzzle.pictureselector.model.MediaItem
import com.calvelin.xcamera.puzzle.pictureselector.model.PhotoSection
import com.calvelin.xcamera.puzzle.pictureselector.model.PictureSelectorConfig
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.ui.workspace.sites.ui.choosesite.ResponseThrowable
import com.calvelin.xcamera.util.addTo
import com.calvelin.xcamera.util.geo.CoordinateParser
import com.calvelin.xcamerasdk.registry.VideoUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import xhey.com.common.utils.CommonUtils
import xhey.com.common.utils.FileProxy

class PictureSelectorViewModel : ViewModel() {
	private val tag = "PictureSelectorViewModel"

	/**
	 * Read once when the ViewModel is built, so login state is fixed for its lifetime; an empty id
	 * is treated as logged out by isLoggedIn and both group queries.
	 */
	private val userId: String = WorkGroupManager.getInstance().userId

	private val localMediaSource = LocalMediaSource()
	private val remoteMediaSource = RemoteMediaSource()
	private val downloader = MediaDownloader()

	val currentTab = MutableLiveData(1)
	/**
	 * Carries one of the ViewState codes below, set for logged-out, empty-group and unknown-error
	 * cases.
	 */
	val emptyState = MutableLiveData<Int>()
	val networkError = MutableLiveData<ResponseThrowable>()
	val toastMessage = MutableLiveData<String>()

	val groupList = MutableLiveData<List<GroupInfo>>()
	val groupPhotos = MutableLiveData<List<PhotoSection>>()

	val folderList = MutableLiveData<List<LocalMediaFolder>>()
	val folderPhotos = MutableLiveData<List<LocalMedia>>()
	val selectedFolder = MutableLiveData<LocalMediaFolder>()

	val selectedGroup = MutableLiveData<GroupInfo>()
	/**
	 * Mutated directly by the UI; selectedCount does not follow it on its own, so
	 * updateSelectedCount must be called after each change.
	 */
	val selectedMedia = ArrayList<MediaItem>()
	val selectedCount = MutableLiveData(0)

	private val disposables = CompositeDisposable()

	/**
	 * Codes posted to emptyState: 0 for not logged in, 1 for an unknown error, 2 for an empty
	 * group list.
	 */
	interface ViewState {
		companion object ViewStateConstants {
			private val notLoggedInValue = 0
			private val unknownErrorValue = 1
			private val emptyValue = 2

			public fun notLoggedIn(): Int {
				return notLoggedInValue
			}

			public fun unknownError(): Int {
				return unknownErrorValue
			}

			public fun emptyList(): Int {
				return emptyValue
			}
		}
	}

	/**
	 * Clearing the disposables stops pending callbacks from writing LiveData after the ViewModel
	 * is gone.
	 */
	override fun onCleared() {
		super.onCleared()
		disposables.clear()
		PictureSelectorConfig.reset()
	}

	fun updateSelectedCount() {
		selectedCount.value = selectedMedia.size
	}

	/**
	 * Only queues the download; the caller still has to add the matching entry to selectedMedia.
	 */
	fun addPhoto(media: PhotoBean) {
		downloader.enqueue(media)
	}

	/**
	 * Waits for every queued download, then walks selectedMedia in order, so results follow
	 * selection order. Local items go through convertToAlbumFile and are dropped when their file
	 * is missing. Remote items are looked up in the download map: no entry means the download
	 * failed and the item is dropped. An entry whose file is missing or empty is still added,
	 * pointing at the url. Items with a null media or section are skipped.
	 */
	fun getSelectedAlbumFiles(): Observable<ArrayList<AlbumFile2>> {
		// Switches to the io scheduler because the conversion below reads files and EXIF data.
		return downloader.awaitAll().observeOn(Schedulers.io()).map {
			Logger.instance.logDebug(tag, "user selected all photo size:${selectedMedia.size},downloaded photo size:${it.size}")
			val files = ArrayList<AlbumFile2>()
			selectedMedia.forEach { item ->
				if (item.itemType == MediaItem.typeMedia) {
					val m = item.media ?: return@forEach
					val file = convertToAlbumFile(m)
					if (file != null) {
						Logger.instance.logDebug(tag, "add local photo{path:${file.path}} to result list")
						files.add(file)
					} else {
						Logger.instance.logInfo(tag, "local photo{id:${m.id},path:${m.path}} not exists, maybe deleted by user")
					}
				} else if (item.itemType == MediaItem.typeSection) {
					val s = item.section ?: return@forEach
					// The lookup is keyed by the PhotoBean itself, so it only hits when the bean
					// here matches the one given to addPhoto.
					val file = it[s.photoBean]
					if (file != null) {
						val f = FileProxy(file.path)
						if (f.exists() && f.length() > 0) {
							Logger.instance.logDebug(tag, "photo{id:${s.photoBean?.id},url:${s.photoBean?.url}} download success,path:${file.path},will be added to result list")
							files.add(file)
						} else {
							Logger.instance.logInfo(tag, "photo{id:${s.photoBean?.id},url:${s.photoBean?.url}} download success,but file not exists, maybe deleted by user")
							// the downloaded copy is gone, fall back to the remote url
							file.path = s.photoBean!!.url
							files.add(file)
						}
					} else {
						Logger.instance.logInfo(tag, "photo{id:${s.photoBean?.id},url:${s.photoBean?.url}} download failed")
					}
				}
			}
			Logger.instance.logDebug(tag, "actually selected photo size" + files.size)
			files
		}
	}

	/**
	 * Returns null when the real path has no file or an empty one. Images take latitude, longitude
	 * and orientation from EXIF and re-read their size if it is zero. Videos take coordinates from
	 * the container's location metadata and always re-read their size.
	 */
	private fun convertToAlbumFile(media: LocalMedia): AlbumFile2? {
		Logger.instance.logDebug(tag, "LocalMedia convert to AlbumFile")
		val file = FileProxy(media.realPath)
		if (!file.exists() || file.length() == 0L) return null
		val albumFile = AlbumFile2()
		if (PictureMimeType.isHasImage(media.mimeType)) {
			Logger.instance.logDebug(tag, "localMedia is image, get exif info")
			val exif = PictureSelectorExternalUtils.getExifInterface(AppContext.context, media.path)
			Logger.instance.logDebug(tag, "got localMedia exif info")
			val latLong = FloatArray(2)
			val hasLatLon = exif?.getLatLong(latLong)
			if (hasLatLon == true) {
				albumFile.latitude = latLong[0]
				albumFile.longitude = latLong[1]
			}
			// When no EXIF could be read the orientation becomes 0, not ORIENTATION_NORMAL.
			val or = exif?.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL) ?: 0
			albumFile.orientation = or
			if (media.width == 0 || media.height == 0) {
				Logger.instance.logDebug(tag, "localMedia is missing size, try to get size once")
				readMediaSize(media)
			}
		} else if (PictureMimeType.isHasVideo(media.mimeType)) {
			val metadata = VideoUtils.getVideoMetadata(media.realPath)
			val latLong = CoordinateParser().parseCoordinates(metadata["location"])
			if (latLong != null) {
				albumFile.latitude = latLong[0]
				albumFile.longitude = latLong[1]
			}
			// The served picture selector keeps no video thumbnail, so the cover is the media path.
			albumFile.coverUrl = media.path
			readMediaSize(media)
			// MediaUtils.getVideoSize already reports the size of the upright frame, so no turn is
			// left to apply.
			albumFile.orientation = 0
		}
		albumFile.sourceType = MediaItem.typeMedia
		// Video is 1 and everything else 0, the same value reportClick tests on remote photos.
		albumFile.mediaType = if (PictureMimeType.isHasVideo(media.mimeType)) 1 else 0
		albumFile.path = media.realPath
		albumFile.bucketName = media.parentFolderName
		albumFile.mimeType = media.mimeType
		// The date comes from the file's last-modified time, not from the media record.
		albumFile.addDate = file.lastModified()
		albumFile.size = media.size
		// Read after readMediaSize, so a size filled in above is used. Example: EXIF orientation 6
		// on a 4000x3000 image gives width 3000 and height 4000 below.
		albumFile.width = media.width
		albumFile.height = media.height
		// orientations 6 and 8 are rotated by 90 degrees, so width and height swap
		if (albumFile.orientation == 6 || albumFile.orientation == 8) {
			albumFile.width = media.height
			albumFile.height = media.width
		}
		return albumFile
	}

	/**
	 * Overwrites width and height on the passed LocalMedia and sets its orientation to -1, so
	 * anyone holding that object sees the new values. Content URIs and plain paths call the same
	 * helpers. A mime type that is neither image nor video leaves both sizes at 0.
	 */
	private fun readMediaSize(media: LocalMedia) {
		val mediaPath = media.path
		Logger.instance.logDebug(tag, "check local media size, media path:{$mediaPath}  width:${media.width}  height:${media.height}")
		media.orientation = -1
		var width = 0
		var height = 0
		if (PictureMimeType.isContent(mediaPath)) {
			if (PictureMimeType.isHasVideo(media.mimeType)) {
				val size = MediaUtils.getVideoSize(AppContext.context, mediaPath)
				width = size.width
				height = size.height
			} else if (PictureMimeType.isHasImage(media.mimeType)) {
				Logger.instance.logDebug(tag, "get image size")
				val size = MediaUtils.getImageSize(mediaPath)
				width = size.width
				height = size.height
				Logger.instance.logDebug(tag, "got image size,width:$width height:$height")
			}
		} else {
			if (PictureMimeType.isHasVideo(media.mimeType)) {
				val size = MediaUtils.getVideoSize(AppContext.context, mediaPath)
				width = size.width
				height = size.height
			} else if (PictureMimeType.isHasImage(media.mimeType)) {
				Logger.instance.logDebug(tag, "get image size")
				val size = MediaUtils.getImageSize(mediaPath)
				width = size.width
				height = size.height
				Logger.instance.logDebug(tag, "got image size,width:$width height:$height")
			}
		}
		media.width = width
		media.height = height
		Logger.instance.logDebug(tag, "got local media size, media width:${media.width} media height:${media.height}")
	}

	fun isLoggedIn(): Boolean {
		return userId.isNotEmpty()
	}

	/**
	 * Auto-selects a group only when none is selected yet. The saved group id is preferred, and
	 * the first group is used when it is absent or that group is gone. Example: saved g2 with
	 * groups [g1, g3] selects g1. An empty list posts the empty state, and groupList is published
	 * after the selection.
	 */
	fun queryGroupList() {
		Logger.instance.logVerbose(tag, "query group list")
		if (userId.isEmpty()) {
			Logger.instance.logVerbose(tag, "query group list,but not logged in")
			emptyState.value = ViewState.notLoggedIn()
			return
		}
		remoteMediaSource.fetchUserGroups(userId).observeOn(AndroidSchedulers.mainThread()).subscribe({
			Logger.instance.logDebug(tag, "got group list ${it.groups}")
			if (selectedGroup.value == null) {
				Logger.instance.logDebug(tag, "no selected group")
				if (it.groups.isNotEmpty()) {
					var groupInfo: GroupInfo
					val selectedGroupId = getSavedGroupId()
					if (selectedGroupId.isNotEmpty()) {
						Logger.instance.logDebug(tag, "group that groupId is $selectedGroupId was selected last time")
						groupInfo = it.groups.find { group -> group.groupID == selectedGroupId } ?: it.groups[0]
					} else {
						groupInfo = it.groups[0]
					}
					Logger.instance.logDebug(tag, "select group : $groupInfo")
					selectGroup(groupInfo)
				} else {
					emptyState.value = ViewState.emptyList()
				}
			}
			groupList.value = it.groups
		}, {
			errorHandler(it)
			Logger.instance.logDebug(tag, "query group list error", it)
		}).addTo(disposables)
	}

	/**
	 * Routes failures by type: server responses go to networkError, MessageThrowable to a toast,
	 * and anything else to the unknown-error state.
	 */
	private val errorHandler: (Throwable) -> Unit = {
		Logger.instance.logDebug("TAG", "on error", it)
		if (it is ResponseThrowable) {
			networkError.value = it
		} else if (it is MessageThrowable) {
			toastMessage.value = it.message
		} else {
			emptyState.value = ViewState.unknownError()
		}
	}

	/**
	 * Builds a flat list with a date header each time the formatted day changes from the previous
	 * photo. Example: photos on days A, A, B give [A header, photo, photo, B header, photo].
	 * Headers therefore repeat if the source is not grouped by day. The mapping runs on whatever
	 * thread fetchPhotos emits on.
	 */
	fun queryGroupPhotoList() {
		Logger.instance.logVerbose(tag, "query group photo list")
		if (userId.isEmpty()) {
			Logger.instance.logVerbose(tag, "query group photo list,but not logged in")
			emptyState.value = ViewState.notLoggedIn()
			return
		}
		remoteMediaSource.fetchPhotos(userId).map {
			val photoSections = ArrayList<PhotoSection>()
			var oldDate = ""
			for (data in it.photos) {
				// Days are compared as formatted strings, so two photos share a header only if
				// they format to the same year, month and day.
				val date = CommonUtils.DateUtils2.format("yyyy年M月d日", data.timeLong)
				if (oldDate != date) {
					photoSections.add(PhotoSection(PhotoSection.typeDate, date, null))
					oldDate = date
				}
				photoSections.add(PhotoSection(PhotoSection.typePhoto, date, data))
			}
			Logger.instance.logDebug(tag, "got group photo list，size:${photoSections.size}")
			photoSections
		}.observeOn(AndroidSchedulers.mainThread()).subscribe({
			groupPhotos.value = it
		}, {
			errorHandler(it)
			Logger.instance.logDebug(tag, "query group media error", it)
		}).addTo(disposables)
	}

	/**
	 * Moves the isSelected flag from the previous group to the new one and reloads photos. The
	 * choice is not persisted here; saveSelectedGroupId is separate.
	 */
	fun selectGroup(groupInfo: GroupInfo) {
		remoteMediaSource.setCurrentGroup(groupInfo)
		selectedGroup.value?.isSelected = false
		groupInfo.isSelected = true
		selectedGroup.value = groupInfo
		queryGroupPhotoList()
	}

	/**
	 * Picks the first folder only when none is selected. Errors here and in queryFolderPhotoList
	 * are only logged; no LiveData is touched.
	 */
	fun queryFolderList() {
		Logger.instance.logDebug(tag, "query folder list")
		localMediaSource.loadFolders().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
			Logger.instance.logDebug(tag, "got folder list,size=${it.size}")
			if (selectedFolder.value == null) {
				Logger.instance.logDebug(tag, "no selected folder")
				if (it.isNotEmpty()) {
					selectFolder(it[0])
				}
			}
			folderList.value = it
		}, {
			Logger.instance.logDebug(tag, "query folder list error", it)
		}).addTo(disposables)
	}

	fun queryFolderPhotoList() {
		Logger.instance.logDebug(tag, "query folder photo list")
		localMediaSource.loadMedia().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
			Logger.instance.logDebug(tag, "got folder photo list,size=${it.size}")
			folderPhotos.value = it
		}, {
			Logger.instance.logDebug(tag, "query folder photo list", it)
		}).addTo(disposables)
	}

	/**
	 * Same pattern as selectGroup: the checked flag moves to the new folder, then its media is
	 * reloaded.
	 */
	fun selectFolder(folder: LocalMediaFolder) {
		Logger.instance.logDebug(tag, "select folder '${folder.name}'")
		localMediaSource.setCurrentFolder(folder)
		selectedFolder.value?.setChecked(false)
		folder.setChecked(true)
		selectedFolder.value = folder
		queryFolderPhotoList()
	}

	/**
	 * With the selection cleared, the next queryFolderList selects the first folder again.
	 */
	fun clearSelectedFolder() {
		selectedFolder.value?.setChecked(false)
		selectedFolder.value = null
	}

	/**
	 * For addToCollage, reports whether any selection is a video and the full selection count.
	 * Local items are checked by mime type and remote ones by mediaType 1. Every other click
	 * reports a count of 0.
	 */
	fun reportClick(clickItem: String) {
		val builder = JsonHelper.JsonBuilder().put("clickItem", clickItem).put("isLogin", isLoggedIn())
		if (clickItem == "addToCollage") {
			val hasVideo = selectedMedia.find {
				if (it.itemType == MediaItem.typeMedia) {
					val m = it.media!!
					PictureMimeType.isHasVideo(m.mimeType)
				} else {
					val s = it.section!!.photoBean!!
					s.mediaType == 1
				}
			} != null
			builder.put("isHasVideo", hasVideo)
			builder.put("picNum", selectedMedia.size)
		} else {
			builder.put("picNum", 0)
		}
		Logger.instance.logEvent("click_page_collage_choose_pic", builder.json)
	}

	/**
	 * Resolved on first use and then fixed. It is null when no user id exists, so every getter
	 * below falls back to its default and every save is a no-op. The file name is per user id.
	 */
	private val sharedPreferences: SharedPreferences? by lazy {
		if (TextUtils.isEmpty(WorkGroupManager.getInstance().userId)) null else AppContext.context.getSharedPreferences(
			WorkGroupManager.getInstance().userId + "_puzzle_picture_selector", Context.MODE_PRIVATE
		)
	}

	fun getSavedGroupId(): String {
		// Returns an empty string both when nothing was saved and when there are no preferences.
		return getPreferences()?.getString(AppContext.context.getString(R.string.key_puzzle_selected_group), "") ?: ""
	}

	fun saveSelectedGroupId(groupId: String) {
		getPreferences()?.edit()?.putString(AppContext.context.getString(R.string.key_puzzle_selected_group), groupId)?.apply()
	}

	fun getSavedTab(): Int {
		// Defaults to MediaItem.typeMedia when no tab was saved or preferences are unavailable.
		return getPreferences()?.getInt(AppContext.context.getString(R.string.key_picture_selector_tab), MediaItem.typeMedia) ?: MediaItem.typeMedia
	}

	fun saveTab(tab: Int) {
		getPreferences()?.edit()?.putInt(AppContext.context.getString(R.string.key_picture_selector_tab), tab)?.apply()
	}

	private fun getPreferences(): SharedPreferences? {
		return sharedPreferences
	}
}
