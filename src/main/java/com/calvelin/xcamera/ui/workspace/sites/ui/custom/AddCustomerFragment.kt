/*
 * Lets the user enter a customer's contact name, phone and door photo on top of the address
 * picking in AddCustomFragment, then returns the result as a Customer. In modify mode
 * onCustomViewReady fills the fields and the icon from the existing customer. Otherwise location
 * setup starts, and onAddressSelected copies the phone and cover from the chosen address when the
 * customer has none. Picking a photo saves it under iconDir, uploads it and stores its URL in
 * customerIconUrl, while deleting the photo resets the icon and sets iconEdited. observeViewModel
 * combines these two pieces of state into the cover that getInitialCustomer writes, and after a
 * successful add the activity is finished at the next onPause.
 */
package com.calvelin.xcamera.ui.workspace.sites.ui.custom

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.extension.disposeOnDestroy
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.services.IImageService
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.data.model.bean.Customer
import com.calvelin.xcamera.data.model.bean.accurate.AddressItem
import com.calvelin.xcamera.data.model.bean.customer.AddCustomerResponse
import com.calvelin.xcamera.oss.OssUploadManager
import com.calvelin.xcamera.ui.album.PictureImageLoader
import com.calvelin.xcamera.util.FileUtil
import com.calvelin.xcamera.util.textfilter.ByteLengthFilter
import com.calvelin.xcamera.ui.workspace.department.BaseAddDialog.InvalidCharFilter
import io.reactivex.functions.Consumer
import xhey.com.common.utils.FileProxy
import java.io.File
import java.util.UUID

// Views that the synthetic import named, looked up by id.
private val Fragment.doorIcon: ImageView get() = requireView().findViewById(R.id.doorIcon)
private val Fragment.deleteDoorIcon: View get() = requireView().findViewById(R.id.deleteDoorIcon)
private val Fragment.nameEditText: EditText get() = requireView().findViewById(R.id.nameEditText)
private val Fragment.phoneEditText: EditText get() = requireView().findViewById(R.id.phoneEditText)
private val Fragment.addressEditText: EditText get() = requireView().findViewById(R.id.addressEditText)
private val Fragment.addressNameEditText: EditText get() = requireView().findViewById(R.id.addressNameEditText)

open class AddCustomerFragment : AddCustomFragment() {

    private val tag = "AddCustomFragment"
    // Set by onCustomerAdded and used once by onPause to finish the host activity.
    private var finishOnPause = false

    // Local directory filesDir/customericon holds the bitmap written before upload, and each pick
    // empties it first.
    private val iconDir =
        TodayApplication.appContext.filesDir.absolutePath + File.separator + "customericon"
    // Placeholder shown when no icon is set; iconClickListener compares against this exact
    // instance to tell whether an icon is present.
    private val defaultIcon: Drawable = UiUtils.getDrawable(R.drawable.watermark_edit_upload_logo2)
    // URL of a photo uploaded in this session; it stays empty until an upload returns status 200,
    // and it is cleared on delete or on an upload error.
    private var customerIconUrl: String = ""

    // Becomes true once the user deletes the icon, so a stored cover is no longer reused even
    // though customerIconUrl is empty.
    private var iconEdited = false

    // Joins the bucket URL string, dir and key without adding a separator, so dir must end with a
    // slash; "customer/" plus "abc.jpg" appends customer/abc.jpg to the bucket URL.
    private fun buildUrl(dir: String, key: String) = TodayApplication.appContext.getString(R.string.oss_bucket_url) + dir + key

    private val iconClickListener =
        ThrottledClickListener(View.OnClickListener { v ->
            if (v == doorIcon) {
                // The picker opens only while the placeholder is shown; once a bitmap is set the
                // drawable differs, so the user must delete the icon before choosing another.
                if (doorIcon.drawable == defaultIcon) {
                    showDuplicateDialog()
                }
            } else if (v == deleteDoorIcon) {
                // Deleting clears the uploaded URL and marks the icon as edited, so
                // observeViewModel returns an empty cover.
                doorIcon.setImageDrawable(defaultIcon)
                deleteDoorIcon.visibility = View.GONE
                customerIconUrl = ""
                iconEdited = true
            }
        })

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both icon views share one throttled listener, which tells them apart by view identity.
        ViewUtils.setOnClickListeners(iconClickListener, doorIcon, deleteDoorIcon)
    }

    override fun setupAddressInput() {
        super.setupAddressInput()
        doorIcon.setImageDrawable(defaultIcon)
        nameEditText?.setHorizontallyScrolling(true)
        // Name and phone reject the characters InvalidCharFilter blocks and are capped at 256
        // bytes of input.
        nameEditText?.filters = arrayOf<InputFilter>(InvalidCharFilter(), ByteLengthFilter(256))
        phoneEditText?.setHorizontallyScrolling(true)
        phoneEditText?.filters = arrayOf<InputFilter>(InvalidCharFilter(), ByteLengthFilter(256))
    }

    private fun observeViewModel(): String {
        // Cover order is a fresh upload, then empty if the user deleted the icon, then the
        // customer's stored cover, then the selected address's cover; a modified customer whose
        // icon was deleted and not replaced yields "", which clears the cover.
        return if (customerIconUrl.isNotEmpty()) customerIconUrl
        else if (iconEdited) {
            ""
        } else if (!customer?.coverFile.isNullOrEmpty()) {
            customer?.coverFile ?: ""
        } else {
            addressItem?.coverFile ?: ""
        }
    }

    override fun onCustomViewReady() {
        if (isModify && customer != null) {
            customer?.let { current ->
                // 初始化地址数据
                addressItem = AddressItem(
                    current.customerName, "", current.address, "",
                    "", current.lat.toDouble(), current.lng.toDouble(), current.address
                )
                viewModel.setCurrentPlace(addressItem!!)
                nameEditText?.setText(current.contractName)
                phoneEditText?.setText(current.contractTel)
                loadIcon(current.coverFile)
            }
        } else {
            // With no customer to edit, location setup is left to viewModel.initLocation.
            viewModel.initLocation()
        }
    }

    override fun onAddressSelected(addressItem: AddressItem) {
        // The address's phone fills the field only when the customer has no phone, which includes
        // the add case where customer is null.
        if (customer?.contractTel.isNullOrEmpty()) {
            phoneEditText.setText(addressItem.tel)
        }
        // The address cover is shown only when the customer has none and the address provides one;
        // it is only displayed, and customerIconUrl stays unchanged.
        if (customer?.coverFile.isNullOrEmpty() && addressItem.coverFile.isNotEmpty()) {
            loadIcon(addressItem.coverFile)
        }
    }

    private fun loadIcon(url: String) {
        // Loads the URL as a rounded bitmap of itemSpacing on each side with the R.dimen.dp_4
        // corner radius; errors are ignored, which leaves the placeholder, and the subscription is
        // tied to this fragment through disposeOnDestroy.
        ServiceLocator.getInstance(IImageService::class.java).loadBitmapRounded(
            url,
            itemSpacing,
            itemSpacing,
            UiUtils.getDimensionPx(R.dimen.dp_4)
        ).subscribe(Consumer { bitmap ->
            activity?.runOnUiThread {
                // View changes are posted through runOnUiThread and are skipped when the fragment
                // has no activity.
                deleteDoorIcon.visibility = View.VISIBLE
                doorIcon.setImageBitmap(bitmap)
            }
        }, Consumer<Throwable> { }).disposeOnDestroy(this)
    }

    override fun getInitialCustomer(): Customer {
        val coverFile = observeViewModel()
        // Lat and lng come from addressItem; when it is null both become the string "null",
        // because toString is called on a null Double.
        return Customer(
            address = addressEditText.text.toString(),
            contractName = nameEditText.text.toString(),
            contractTel = phoneEditText.text.toString(),
            coverFile = coverFile,
            customerID = customer?.customerID ?: "",
            customerName = addressNameEditText.text?.toString() ?: "",
            distance = "0",
            groupID = groupId,
            groupName = "",
            lat = addressItem?.lat.toString(),
            lng = addressItem?.lng.toString()
        )
    }

    // Returns the layout resource used for this screen's content.
    override fun calculateContentHeight(): Int = R.layout.fragment_add_custom
    override fun getSourceType(): Int = 1

    private fun showDuplicateDialog() {
        // Opens the image gallery for a single pick, with a camera entry and no compression.
        PictureSelector.create(activity).openGallery(PictureMimeType.ofImage())
            .imageEngine(PictureImageLoader.getInstance()).maxSelectNum(1).imageSpanCount(3).isCamera(true).isCompress(false).forResult(object :
            OnResultCallbackListener<LocalMedia?> {
            override fun onCancel() {

            }

            override fun onResult(result: MutableList<LocalMedia?>?) {
                // A null or empty selection is ignored, and only the first item is used because
                // one pick is allowed.
                if (result == null || result.size <= 0) {
                    return
                }
                val image = result[0]
                if (image == null) {
                    return
                }
                // The picked file is decoded to the same rounded size as in loadIcon, then saved,
                // uploaded and shown inside the success consumer.
                ServiceLocator.getInstance(IImageService::class.java).loadBitmapRounded(image.realPath, itemSpacing, itemSpacing, UiUtils.getDimensionPx(R.dimen.dp_4))
                    .subscribe(Consumer { bitmap: Bitmap ->
                        val proxy = FileProxy(iconDir)
                        // Old icon files are deleted, or the directory is created, so earlier
                        // picks do not pile up.
                        if (proxy.exists()) {
                            val files = proxy.listFiles()
                            if (files != null) {
                                for (f in files) {
                                    FileUtil.deleteWithAppContext(f)
                                }
                            }
                        } else {
                            proxy.mkdir()
                        }
                        // The local name uses the current time in milliseconds, while the remote
                        // key is a fresh UUID under customer/, so repeated uploads do not
                        // overwrite each other.
                        val imagePath = proxy.absolutePath + File.separator + System.currentTimeMillis() + ".jpg"
                        val ossUploadManager = OssUploadManager.createUploaderNow(TodayApplication.appContext)
                        com.luck.picture.lib.bitmap.BitmapUtils.saveBitmapAsPng(bitmap, imagePath)
                        val key = UUID.randomUUID().toString() + ".jpg"
                        val result = ossUploadManager.uploadFile("customer/$key", imagePath)
                        // Only status 200 records the URL; a null or other result leaves
                        // customerIconUrl as it was, and the preview below is set either way.
                        if (result != null && result.statusCode == 200) {
                            customerIconUrl = buildUrl("customer/",key)
                        }
                        Logger.logInfo(tag, "result=$result,code=${result?.statusCode},customerIconUrl=${customerIconUrl}")
                        activity?.runOnUiThread {
                            deleteDoorIcon.visibility = View.VISIBLE;
                            doorIcon.setImageBitmap(bitmap)
                        }
                    }, Consumer { throwable: Throwable? ->
                        customerIconUrl = ""
                        // An error while loading or uploading clears customerIconUrl and is only
                        // logged; the views are left unchanged.
                        Logger.logInfo(tag, "fail to upload door icon=$throwable")
                    }).disposeOnDestroy(this@AddCustomerFragment)
            }

        })
    }

    override fun onCustomerAdded(result: AddCustomerResponse) {
        super.onCustomerAdded(result)
        // The activity is not finished here but at the next onPause.
        finishOnPause = true
    }

    override fun onPause() {
        super.onPause()
        if (finishOnPause) {
            // The flag is reset before finishing so that a later pause does not finish again.
            finishOnPause = false
            activity?.finish()
        }
    }
}
