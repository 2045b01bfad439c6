/*
 * Keeps shared workgroup member state in a single instance: listener lists for member deletion,
 * user change and nickname change, a guard against duplicate delete requests, and cached
 * department LiveData per user. deleteMember and changeNickName send a network request and hand
 * the reply to an inner SingleObserver. On success that observer posts each registered listener to
 * the main looper with the affected user id. Department lists are stored by setDepartments and
 * read through getDepartmentLiveData or hasDepartments. loadUserPhotos also fills this store when
 * a photo reply arrives.
 */
package com.calvelin.xcamera.ui.workspace.ext

import android.os.Handler
import android.os.Looper
import androidx.core.util.Consumer
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.Status
import com.calvelin.xcamera.data.model.bean.WorkStatus
import com.calvelin.xcamera.data.model.bean.department.Department
import com.calvelin.xcamera.data.model.bean.workgroup.UserPhotos
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.network.service.NetworkStatusUtil
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.util.EventReporter
import com.calvelin.xcamera.util.ToastUtils
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap
import java.util.Objects
import xhey.com.common.utils.CommonUtils
import xhey.com.network.model.BaseResponse

class WorkGroupMemberManager private constructor() {

    companion object {
        /**
         * Created eagerly when the companion is first touched; the constructor is private, so this
         * is the only instance.
         */
        val instance: WorkGroupMemberManager = WorkGroupMemberManager()
    }

    private val networkService = NetWorkServiceImplKt()
    /**
     * Holds Objects.hash of each user id whose delete request is in flight; a repeated
     * deleteMember for the same id is ignored while its hash is present.
     */
    private val pendingDeleteHashes = ArrayList<Int>()
    private val deleteListeners = ArrayList<Consumer<String>>()
    private val userChangeListeners = ArrayList<Consumer<String>>()
    private val nickNameListeners = ArrayList<Consumer<String>>()
    /**
     * Maps a target user id to a LiveData holding that user's department sections, each section
     * being a list of Department.
     */
    private val departmentLiveDataMap = HashMap<String, MutableLiveData<List<List<Department>>>>()
    /**
     * Used to run listener callbacks on the main thread, whatever thread delivered the network
     * reply.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * 添加删除用户后通知监听器
     */
    fun addDeleteListener(runner: Consumer<String>) {
        // The add and remove methods wrap list changes in try/catch and only print failures. A
        // failed registration therefore never reaches the caller.
        try {
            deleteListeners.add(runner)
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }

    fun removeDeleteListener(runner: Consumer<String>) {
        try {
            deleteListeners.remove(runner)
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }


    fun addUserChangeListener(runner: Consumer<String>) {
        try {
            userChangeListeners.add(runner)
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }

    fun removeUserChangeListener(runner: Consumer<String>) {
        try {
            userChangeListeners.remove(runner)
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }

    fun notifyUserChanged(changeUserID: String) {
        try {
            // Listeners run synchronously on the caller's thread. Any exception, including one
            // thrown by a listener, stops the loop and is only printed, so the remaining listeners
            // are skipped.
            userChangeListeners.forEach { runner -> runner.accept(changeUserID) }
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }

    fun addNickNameListener(runner: Consumer<String>) {
        try {
            nickNameListeners.add(runner)
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }

    fun removeNickNameListener(runner: Consumer<String>) {
        try {
            nickNameListeners.remove(runner)
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }


    fun deleteMember(del_user_id: String, activity: FragmentActivity) {

        // 有相等的hash值就不走接口了
        if (pendingDeleteHashes.contains(Objects.hash(del_user_id))) {
            // Returns early, so a second tap on the same member while the first request is pending
            // sends nothing and notifies no one.
            return
        }
        // Only a weak reference to the activity is kept while the request is pending, so the
        // activity can be released first.
        val weakRef =
            WeakReference(activity)

        networkService.requestDelMember(
            WorkGroupManager.getInstance().userId,
            WorkGroupManager.getInstance().groupId,
            del_user_id
        )
            .subscribe(DeleteMemberObserver(del_user_id, weakRef))
    }


    // 删除管理员的回调
    private inner class DeleteMemberObserver internal constructor(
        private val del_user_id: String,
        private val activity: WeakReference<FragmentActivity>
    ) :
        SingleObserver<Any> {

        /**
         * Runs when subscribe is called, before any reply arrives. The hash is therefore in the
         * pending list for the whole request.
         */
        override fun onSubscribe(d: Disposable) {
            // 把要删除的用户的hash值放到等待池里
            pendingDeleteHashes.add(Objects.hash(del_user_id))
        }

        override fun onSuccess(o: Any) {
            val result = o as BaseResponse<Status>
            handleDeleteResult(result)
        }

        private fun handleDeleteResult(result: BaseResponse<Status>) {
            val currentActivity = activity.get()
            // If the activity is gone or the reply is an error, no toast is shown and no listener
            // is notified. The hash is still cleared below.
            if (currentActivity != null && NetworkStatusUtil.errorResponse(currentActivity, result) == null) {
                ToastUtils.showToastResId(R.string.del_manager_complete)

                // Each delete listener is queued separately on the main looper, so it runs after
                // this method returns rather than inside it.
                deleteListeners.forEach { consumer ->
                    mainHandler.post(
                        DeleteMemberRunnable(
                            consumer,
                            this
                        )
                    )
                }
                EventReporter.reportDeleteMemberSuc()
            }
            // 将用户的hash值从等待列表里移除
            pendingDeleteHashes.remove(Objects.hash(del_user_id))
        }

        override fun onError(e: Throwable) {
            // On failure the hash is only removed, so the same member can be deleted again; no
            // listener or toast is triggered.
            pendingDeleteHashes.remove(Objects.hash(del_user_id))
        }

        private inner class DeleteMemberRunnable constructor(
            private val consumer: Consumer<String>,
            private val observer: DeleteMemberObserver
        ) :
            Runnable {
            /**
             * Passes the deleted member's id, read from the owning observer.
             */
            override fun run() {
                consumer.accept(observer.del_user_id)
            }
        }

    }


    fun changeNickName(
        groupID: String,
        targetUserID: String,
        nickName: String,
        resultConsumer: Consumer<WorkStatus>,
        activity: FragmentActivity
    ) {
        // No pending guard is used here, so repeated calls each send a request. The observer keeps
        // a strong reference to the activity until the reply arrives.
        networkService.requestChangeNickName(
            WorkGroupManager.getInstance().userId,
            groupID,
            targetUserID,
            nickName
        ).subscribe(
            ChangeNickNameObserver(
                groupID,
                targetUserID,
                nickName,
                activity,
                resultConsumer
            )
        )
    }

    private inner class ChangeNickNameObserver internal constructor(
        private val groupID: String,
        private val targetUserID: String,
        private val nickName: String,
        private val activity: FragmentActivity,
        private val resultConsumer: Consumer<WorkStatus>
    ) :
        SingleObserver<Any> {

        override fun onSubscribe(d: Disposable) {

        }

        override fun onSuccess(o: Any) {
            val result = o as BaseResponse<WorkStatus>
            handleChangeNickNameResult(result)
        }

        private fun handleChangeNickNameResult(result: BaseResponse<WorkStatus>) {
            // resultConsumer is called directly on the reply thread. The nickname listeners are
            // instead posted to the main looper with the target user's id.
            if (NetworkStatusUtil.errorResponse(activity, result) == null) {
                resultConsumer.accept(result.data)
                this@WorkGroupMemberManager.nickNameListeners.forEach { consumer ->
                    mainHandler.post(
                        NickNameRunnable(
                            consumer,
                            this
                        )
                    )
                }
            } else {
                // An error reply and a failed request (onError) both give the consumer null, so
                // callers must treat null as failure.
                resultConsumer.accept(null)
            }
        }

        override fun onError(e: Throwable) {
            e.printStackTrace()
            resultConsumer.accept(null)
        }

        private inner class NickNameRunnable constructor(
            private val consumer: Consumer<String>,
            private val observer: ChangeNickNameObserver
        ) : Runnable {
            override fun run() {
                consumer.accept(observer.targetUserID)
            }
        }

    }

    /**
     * Passing null drops the user's entry. Observers that hold the removed LiveData get no later
     * values, because the next get or set creates a new instance.
     */
    fun setDepartments(targetUserID: String, list: List<List<Department>>?) {
        if (departmentLiveDataMap[targetUserID] == null) {
            departmentLiveDataMap[targetUserID] = MutableLiveData()
        }
        if (list == null) {
            departmentLiveDataMap.remove(targetUserID)
        } else {
            departmentLiveDataMap[targetUserID]?.value = list
        }
    }

    fun clearDepartments(targetUserID: String) {
        setDepartments(targetUserID, null)
    }

    /**
     * Creates the LiveData on demand, so a screen can observe a user before any departments are
     * loaded.
     */
    fun getDepartmentLiveData(targetUserID: String): MutableLiveData<List<List<Department>>> {
        if (departmentLiveDataMap[targetUserID] == null) {
            departmentLiveDataMap[targetUserID] = MutableLiveData()
        }
        return departmentLiveDataMap[targetUserID]!!
    }

    fun loadUserPhotos(
        activity: FragmentActivity,
        groupID: String,
        targetUserID: String
    ): LiveData<UserPhotos> {
        // A new LiveData is returned per call. It receives null on an error reply or a failed
        // request, and the reply data on success.
        val result = MutableLiveData<UserPhotos>()
        networkService.requestWorkGroupUserPhotos(
            WorkGroupManager.getInstance().userId,
            groupID,
            targetUserID,
            "",
            ""
        ).subscribe(object : SingleObserver<Any> {
            override fun onSubscribe(d: Disposable) {}
            override fun onSuccess(o: Any) {
                onResponse(o as BaseResponse<UserPhotos>)
            }

            fun onResponse(r: BaseResponse<UserPhotos>) {
                // An error reply ends here with a null value, and the department cache is left as
                // it was.
                if (NetworkStatusUtil.errorResponse(activity, r) != null) {
                    result.value = null
                    return
                }
                try {
                    val userInfo = r.data
                    if (userInfo != null) {
                        // Each photo's timeLong is parsed from its section date joined to its own
                        // time by a single space.
                        for (timeSection in userInfo.list) {
                            for (photoInfo in timeSection.photos) {
                                photoInfo.timeLong =
                                    CommonUtils.DateUtils2.parseDateTime(
                                        timeSection.date + " " + photoInfo.time
                                    )
                            }
                        }

                        // Only reached when every timestamp parses; a parse exception skips both
                        // the LiveData value and the department update.
                        result.value = r.data
                        setDepartments(targetUserID, r.data.departmentList)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                result.value = null
            }
        })
        return result
    }

    /**
     * False when no entry exists, when the stored value is null, or when the outer section list is
     * empty.
     */
    fun hasDepartments(targetUserID: String) : Boolean {
        if (!departmentLiveDataMap.containsKey(targetUserID)) return false
        val list = departmentLiveDataMap[targetUserID]?.value
        return list != null && list.isNotEmpty()
    }

}
