/*
 * Routes item actions from a logo chooser. GALLERY picks an image through ResultFragment and then
 * starts a crop step. The cropped URI is written into the wrapper's logo bean, after which the
 * activity is told to edit the logo and the chooser dialog is closed. SEARCH hands off to the
 * activity's logo search flow, and nearly all the work is delegated to the
 * SetGroupWaterMarkContentActivity passed in.
 */
package com.calvelin.xcamera.ui.groupwatermark

import android.text.TextUtils
import com.calvelin.android.framework.log.ResultFragment
import com.calvelin.android.framework.result.ActivityResult
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkItemWrapper
import com.calvelin.xcamera.data.model.bean.logo.LogoItem
import com.calvelin.xcamera.ui.workgroup.ItemAction
import com.calvelin.xcamera.ui.workgroup.ItemActionListener

/**
 * Picks the logo of a watermark item from the gallery (then crops it) or from the logo search.
 */
class WatermarkItemClickListener(
    private val activity: SetGroupWaterMarkContentActivity,
    private val wrapper: WatermarkItemWrapper?,
    private val isEdit: Boolean
) : ItemActionListener<String> {

        override fun onItemViewClick(data: String, action: ItemAction) {
            handleItemAction(data, action)
    }

    /**
     * Public, so it can be called directly as well as through onItemViewClick; neither branch
     * reads the data string.
     */
    fun handleItemAction(data: String, action: ItemAction) {
        when (action) {
            ItemAction.GALLERY -> {
                ResultFragment.showResultFragment(activity, {
                    activity.getBrandIconLocal(it)
                }) { activityResult: ActivityResult? ->
                    val uri = activityResult?.data?.data
                    // With no image URI in the first result, the crop step is skipped and the
                    // chooser stays open.
                    if (uri != null) {
                        ResultFragment.showResultFragment(activity, {
                            activity.cropLogoImage(activity, it, uri, LogoItem())
                        }
                        ) { activityResult ->
                            val croppedImageUriStr =
                                activityResult!!.data!!.getStringExtra("_crop_uri_result")
                            // An empty crop result leaves both the logo and the chooser untouched.
                            if (TextUtils.isEmpty(croppedImageUriStr)) {
                                return@showResultFragment
                            }
                            if (wrapper != null && wrapper.logoBean != null && !TextUtils.isEmpty(croppedImageUriStr)) {
                                wrapper.logoBean.url = croppedImageUriStr
                            }
                            // editLogo still runs when the wrapper or its logo bean is null; only
                            // the URL update is skipped.
                            activity.editLogo(wrapper, isEdit)
                            activity.logoChooseDialog?.dismissDialog()
                        }
                    }
                }

            }
            ItemAction.SEARCH -> {
                activity.let { ac ->
                    activity.getLogoFromActivity(ac, activity.waterMarkInfo, wrapper, isEdit, "_search_logo");
                }
            }

            else -> {
            }
        }
    }
}
