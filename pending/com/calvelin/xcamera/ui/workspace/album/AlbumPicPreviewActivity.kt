package com.calvelin.xcamera.ui.workspace.album

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.dialogs.base.BaseDialog
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener
import com.calvelin.xcamera.data.model.bean.WorkStatus
import com.calvelin.xcamera.data.model.bean.album.PhotoBean
import com.calvelin.xcamera.player.ui.GlideExitViewPager
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil
import com.calvelin.xcamera.ui.score.ScoreFragment
import com.calvelin.xcamera.ui.score.rank.RankActivity
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.ui.workspace.WorkPhotoModel
import com.calvelin.xcamera.util.CaptureState
import com.calvelin.xcamera.util.DialogUtil
import com.calvelin.xcamera.util.DebugLog
import com.calvelin.xcamera.util.EventReporter
import com.calvelin.xcamera.util.ToastUtils

import io.reactivex.functions.Consumer

class AlbumPicPreviewActivity {
    class DeleteButtonClickListener(private val activity: AlbumPicPreviewActivity) : View.OnClickListener {

        override fun onClick(p0: View) {
            // 弹窗加确认
            val intPositon: Int = activity.findViewById<GlideExitViewPager>(R.id.picPreviewViewPager).currentItem
            DebugLog.v("data", "====$intPositon")
            // 当前位置超出列表范围时不处理
            if (intPositon >= activity.photoBeanList.size) {
                SensorsDataAutoTrackHelper.trackViewOnClick(p0)
                return
            }
            val itemsBean = activity.photoBeanList[intPositon]
            // The dialog captures the bean, not the index, so the confirm acts on the photo that
            // was shown at click time.
            CommonDialogs.showConfirmDialog(activity, DeleteDialogConvertListener(activity, itemsBean))
            SensorsDataAutoTrackHelper.trackViewOnClick(p0)
        }

        class DeleteDialogConvertListener(private val activity: AlbumPicPreviewActivity, private val itemsBean: PhotoBean) : ViewConvertListener() {
            override fun convertView(holder: DialogViewHolder, dialog: BaseDialog) {

                holder.getView<View>(androidx.core.R.id.title).visibility = View.VISIBLE
                // Both the title and the message text come from the item's mediaType.
                holder.getView<TextView>(androidx.core.R.id.title).text = WaterMarkUtil.isWaterMarkItemEnabled(itemsBean.mediaType)
                holder.getView<TextView>(R.id.message).text = WaterMarkUtil.increaseNumberString(itemsBean.mediaType)
                holder.getView<View>(R.id.cancel).visibility = View.VISIBLE
                holder.getView<View>(R.id.cancel).setOnClickListener(CancelClickListener(dialog))
                holder.getView<View>(R.id.confirm).setOnClickListener(ConfirmDeleteClickListener(activity, itemsBean, dialog))
            }

            class CancelClickListener(private val dialog: BaseDialog) : View.OnClickListener {
                override fun onClick(p0: View) {
                     dialog.dismiss()
                    SensorsDataAutoTrackHelper.trackViewOnClick(p0)
                }
            }

            class ConfirmDeleteClickListener(private val activity: AlbumPicPreviewActivity,
                                             private val itemsBean: PhotoBean, private val dialog: BaseDialog) : View.OnClickListener {

                override fun onClick(p0: View) {
                    // 删除
                    if (TextUtils.equals(itemsBean.userid, WorkGroupManager.getInstance().userId)) {
                        activity.picPreviewModel?.deletePhoto(itemsBean, DeleteStatusCallback(activity, itemsBean))
                    } else {
                        activity.picPreviewModel?.deletePhotoAsAdmin(itemsBean, RemoveStatusCallback(activity, itemsBean))
                    }
                     // The dialog closes at once. The result arrives later through the callback,
                     // which checks that the activity is alive before toasting.
                     dialog.dismiss()
                    SensorsDataAutoTrackHelper.trackViewOnClick(p0)
                }

                /**
                 * Handles the result of deleting one's own photo. Status 0 is success, and -10,
                 * -5, -3 and -39 each get their own dialog. Any other code shows a failure toast.
                 */
                class DeleteStatusCallback(private val activity: AlbumPicPreviewActivity, private val itemsBean: PhotoBean) : WorkPhotoModel.WorkStatusCallback {
                    override fun onResult(workStatus: WorkStatus?) {
                        // A null status means no response. The only feedback is a failure toast,
                        // and only if the activity is still alive.
                        if (workStatus == null) {
                            if (UiUtils.isActivityAlive(activity)) {
                                ToastUtils.showToastResId(R.string.del_fail)
                            }
                            return
                        }
                        // Login failure handling runs for every status before the branches below.
                        WorkGroupManager.getInstance().handleLoginFailure(workStatus.status, activity)
                        if (workStatus.status != 0) {
                            // Every non-zero status is logged as its decimal text under "reason".
                            Logger.instance.logEvent("workgroup_file_delete_fail", JsonHelper.JsonBuilder().getJson().put("reason", workStatus.status.toString() + ""))
                        }
                        when {
                            workStatus.status == 0 -> {
                                if (UiUtils.isActivityAlive(activity)) {
                                    ToastUtils.showToastResId(R.string.del_manager_complete)
                                }
                                EventReporter.reportCollageAddTemplate("Delete", activity.sourceFrom, activity.mGroupRole, activity.isSelf, activity.fileType)
                                activity.delBeanList.add(itemsBean)
                                (activity.photoBeanList as ArrayList<PhotoBean>).remove(itemsBean)
                                activity.previewAdapter.notifyDataSetChanged()
                                activity.totalNum = activity.photoBeanList.size
                                // The counter reads the pager's current item after
                                // notifyDataSetChanged. For example, with 5 photos, viewing index
                                // 2 and deleting it, it shows "3/4" if the pager stays at index 2.
                                activity.findViewById<AppCompatTextView>(R.id.atv_preview_num)!!.text = ((activity.findViewById<GlideExitViewPager>(R.id.picPreviewViewPager)!!.currentItem + 1).toString() + "/" + activity.totalNum)
                                // When the last photo is gone, photoCount is set from selectedBean
                                // before finishWithResult closes the screen.
                                if (activity.totalNum == 0) {
                                    CaptureState.photoCount = activity.selectedBean.sourceTypeDetail
                                    EventReporter.reportCollageAddTemplate("clickClose", activity.sourceFrom, activity.mGroupRole, activity.isSelf,
                                            activity.fileType)
                                    activity.finishWithResult()
                                }
                            }
                                workStatus.status == -10 -> {
                                WorkGroupManager.getInstance().showNotInGroupDialog(activity, activity.getString(R.string.had_no_mange_right))
                            }
                                // The photo is already gone on the server, so it is also dropped
                                // locally and recorded in delBeanList, like a success.
                                workStatus.status == -5 -> {
                                activity.delBeanList.add(itemsBean)
                                (activity.photoBeanList as ArrayList<PhotoBean>).remove(itemsBean)
                                activity.previewAdapter.notifyDataSetChanged()
                                WorkGroupManager.getInstance().showMessageDialog(activity, activity.getString(R.string.pic_has_been_del))
                            }
                                workStatus.status == -3 -> {
                                WorkGroupManager.getInstance().showQuitGroupDialog(activity)
                            }
                                workStatus.status == -39 -> {
                                // The server message is preferred, with a fixed string as
                                // fallback. The dialog's button result is ignored.
                                val message = if (TextUtils.isEmpty(workStatus.msg)) UiUtils.getString(R.string.net_response_data_39) else workStatus.msg
                                DialogUtil.showConfirmDialog(activity, message, "", "", UiUtils.getString(R.string.i_know)) { b: Boolean -> }
                            }
                            else -> {
                                if (UiUtils.isActivityAlive(activity)) {
                                    ToastUtils.showToastResId(R.string.del_fail)
                                }
                            }
                        }
                    }
                }

                /**
                 * Admin removal path. Unlike DeleteStatusCallback, it logs no failure event, sets
                 * a result on -10, and has no -39 branch, so -39 ends in the failure toast.
                 */
                class RemoveStatusCallback(private val activity: AlbumPicPreviewActivity,
                                           private val itemsBean: PhotoBean) : WorkPhotoModel.WorkStatusCallback {
                    override fun onResult(workStatus: WorkStatus?) {
                        if (workStatus == null) {
                            if (UiUtils.isActivityAlive(activity)) {
                                ToastUtils.showToastResId(R.string.del_fail)
                            }
                            return
                        }
                        WorkGroupManager.getInstance().handleLoginFailure(workStatus.status, activity)
                        when {
                            workStatus.status == 0 -> {
                                if (UiUtils.isActivityAlive(activity)) {
                                    ToastUtils.showToastResId(R.string.del_manager_complete)
                                }
                                EventReporter.reportCollageAddTemplate("Delete", activity.sourceFrom, activity.mGroupRole, activity.isSelf, activity.fileType)
                                activity.delBeanList.add(itemsBean)
                                (activity.photoBeanList as ArrayList<PhotoBean>).remove(itemsBean)
                                activity.previewAdapter.notifyDataSetChanged()
                                activity.totalNum = activity.photoBeanList.size
                                activity.findViewById<AppCompatTextView>(R.id.atv_preview_num)!!.text = ((activity.findViewById<GlideExitViewPager>(R.id.picPreviewViewPager)!!.currentItem + 1).toString() + "/" + activity.totalNum)
                                if (activity.totalNum == 0) {
                                    CaptureState.photoCount = activity.selectedBean.sourceTypeDetail
                                    EventReporter.reportCollageAddTemplate("clickClose", activity.sourceFrom, activity.mGroupRole, activity.isSelf, activity.fileType)
                                    activity.finishWithResult()
                                }
                            }
                                workStatus.status == -10 -> {
                                // 权限变更
                                val intent = Intent()
                                intent.putExtra("_has_no_right", true)
                                // The "_has_no_right" result is set before the dialog, so it is in
                                // place whenever the activity finishes.
                                activity.setResult(Activity.RESULT_OK, intent)
                                WorkGroupManager.getInstance().showNotInGroupDialog(activity, activity.getString(R.string.had_no_mange_right))
                            }
                                workStatus.status == -5 -> {
                                activity.delBeanList.add(itemsBean)
                                (activity.photoBeanList as ArrayList<PhotoBean>).remove(itemsBean)
                                activity.previewAdapter.notifyDataSetChanged()
                                WorkGroupManager.getInstance().showMessageDialog(activity, activity.getString(R.string.pic_has_been_del))
                            }
                                workStatus.status == -3 -> {
                                WorkGroupManager.getInstance().showQuitGroupDialog(activity)
                            }
                            else -> {
                                if (UiUtils.isActivityAlive(activity)) {
                                    ToastUtils.showToastResId(R.string.del_fail)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    class ScoreClickListener(private val activity: AlbumPicPreviewActivity) : View.OnClickListener {

        override fun onClick(p0: View) {
            // 点击了打分
            ScoreFragment.show2(activity.supportFragmentManager, R.id.rv_album_preview_root, activity.selectedBean.id, activity.selectedBean.score, activity.groupId
                    ?: "", {
                //回调分数
                if (it > 0) {
                    activity.findViewById<TextView>(R.id.aivPreviewScore)!!.setCompoundDrawables(null, activity.getDrawableById(R.drawable.preview_rank_2), null, null)
                    activity.findViewById<TextView>(R.id.aivPreviewScore)!!.text = "$it分"

                    // After scoring, an alert offers a link to the rank page.
                    activity.showCollectAlert("已打分", "查看得分统计", RankPageClickListener(activity))

                } else {
                    activity.findViewById<TextView>(R.id.aivPreviewScore)!!.setCompoundDrawables(null, activity.getDrawableById(R.drawable.preview_rank_1), null, null)
                    activity.findViewById<TextView>(R.id.aivPreviewScore)!!.text = "打分"
                }
                activity.selectedBean.score = it
            })
            EventReporter.reportCollageAddTemplate("score", activity.sourceFrom, activity.mGroupRole, activity.isSelf, activity.fileType)
            SensorsDataAutoTrackHelper.trackViewOnClick(p0)
        }

        class RankPageClickListener(private val activity: AlbumPicPreviewActivity) : View.OnClickListener {
            override fun onClick(p0: View) {
                EventReporter.reportCollageAddTemplate("goScoreRankPage", activity.sourceFrom, activity.mGroupRole, activity.isSelf, activity.fileType)

                val intent =  Intent(activity,RankActivity::class.java)
                intent.putExtra("groupId", activity.groupId)
                // RankActivity receives the group and the selected photo's timeLong under "time".
                intent.putExtra("time", activity.selectedBean.timeLong)
                activity.startActivity(intent)
                SensorsDataAutoTrackHelper.trackViewOnClick(p0)
            }
        }
    }

    /**
     * A single shared instance. It shows the same toast whatever the throwable is.
     */
    object CollectFailConsumer : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            ToastUtils.showCustomToast("收藏失败")
        }
    }
}
