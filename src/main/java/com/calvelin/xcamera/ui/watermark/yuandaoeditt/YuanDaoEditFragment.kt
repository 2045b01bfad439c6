/*
 * Hosts the screen for editing one watermark's items, shown as a data-bound list whose rows take
 * this fragment as their YuanDaoEditListener. A tap on an item is routed by its type to a time or
 * weather choice sheet, a location sheet or a text input dialog. A switch toggle uses the item's
 * content to decide whether the item simply turns on or first needs input. Save copies every item
 * into a WatermarkContent with fixed ids and hands it to SetColorActivity, and the colour that
 * comes back is written to preferences. Close, including the back key handled in onResume, saves
 * all preferences through the view model and then finishes the activity.
 */
package com.calvelin.xcamera.ui.watermark.yuandaoeditt

import com.calvelin.xcamera.data.prefs.PrefsStore
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.dialogs.base.BaseDialog
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener
import com.calvelin.xcamera.binding.YuanDaoEditBaseBinding
import com.calvelin.xcamera.binding.YuandaoEditBinding
import com.calvelin.xcamera.data.model.bean.YuanDaoInfo
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.ui.bottomsheet.choice.StringChoiceDialog
import com.calvelin.xcamera.ui.bottomsheet.location.LocationBottomSheetFragment
import com.calvelin.xcamera.ui.ChooseColor.SetColorActivity
import com.calvelin.xcamera.util.BundleUtils
import com.calvelin.xcamera.util.PermissionHelper
import com.calvelin.xcamera.watermark.helper.LocationTextHelper
import xhey.com.common.adapter.BaseBindingAdapter
import xhey.com.common.divider.HorizontalDividerItemDecoration

/**
 * Expects a FragmentActivity host: the permission request casts activity to one, and the location
 * sheet uses the activity's support fragment manager.
 */
class YuanDaoEditFragment : Fragment(), YuanDaoEditListener {
    private lateinit var viewDataBinding: YuandaoEditBinding
    lateinit var viewModel: YuanDaoEditViewModel

    /**
     * Hex colour string kept in step with the stored Yuandao text colour: it is loaded in
     * onViewCreated and replaced when SetColorActivity returns a result.
     */
    private var textColor = "#ffffff"
    /**
     * Lets onActivityResult recognize the result coming back from SetColorActivity.
     */
    private val colorRequestCode = 10014
    /**
     * Reused across saves: onSave clears its items and refills them, so it only ever holds the
     * latest snapshot.
     */
    private val watermarkContent = WatermarkContent()

    /**
     * The no-argument constructor binds it to the looper of the thread that creates the fragment;
     * it is used only to delay the keyboard.
     */
    private val handler: Handler = Handler()

    /**
     * A single theme object shared by every save; its textColor is refreshed from preferences
     * before each launch of SetColorActivity.
     */
    private val themeBean: WatermarkContent.ThemeBean = WatermarkContent.ThemeBean()

    /**
     * onSave clears and fills watermarkContent.items, which points to this list once onViewCreated
     * has run.
     */
    private val itemsList = ArrayList<WatermarkContent.ItemsBean>()

    /** The view model once the view is set up, else null. */
    fun getViewModelOrNull(): YuanDaoEditViewModel? = if (::viewModel.isInitialized) viewModel else null

    companion object {
        fun create() = YuanDaoEditFragment()
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        viewDataBinding =
                DataBindingUtil.inflate(inflater, R.layout.fragment_yuandao_edit, container, false)
        return viewDataBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        PrefsStore.setGoodUiStateUpdateLocation(false)

        // The view model must exist before the layout and rows bind, because setupViewModel also
        // hands it to the binding.
        setupViewModel()
        // The layout's editModel is this fragment, and the back-key handler in onResume reaches
        // onClose through it.
        viewDataBinding.editModel = this

        // Each row binds item_yuandao and receives this fragment as its presenter, so rows can
        // call back into the listener methods below.
        viewDataBinding.recyclerView.adapter = ItemAdapter(this)
        val dividLine =
                HorizontalDividerItemDecoration.Builder(this@YuanDaoEditFragment.activity).apply {
                    colorResId(R.color.horizontalDividerColor1)
                    margin(0, 0)
                }.build()
        viewDataBinding.recyclerView.addItemDecoration(dividLine)
        textColor = PrefsStore.YuandaoSettings.YuandaoTextColor.getYuandaoTextColor()

        watermarkContent.items = itemsList
    }

    private fun setupViewModel() {
        // Scoped to this fragment, so the same view model instance survives configuration changes.
        viewModel = ViewModelProviders.of(this).get(YuanDaoEditViewModel::class.java)
        viewDataBinding.setItemModel(viewModel)
    }

    /**
     * 根据不同类型处理点击事件
     * @param model 点击的水印项model
     */
    override fun onItemSelected(model: YuanDaoInfo) {
        // The tapped item becomes the current item and is switched on before its editor opens.
        // Only the input dialog's buttons later recompute the switch, through updateSwitcher.
        viewModel.setCurrentInfo(model)
        model.setSwitcherState(true)
        // The checks run in this order, so an item that reports more than one type is handled by
        // the first match. An item of none of these types that cannot be edited is only switched
        // on.
        if (model.isShowTimeType()) {
            //如果是时间小红点提示
            model.setRedDotState(true)
            showTimeSheet()
        } else if (model.isShowLocationType()) {
            showLocationSheet()
        } else if (model.isShowWeatherType()) {
            showWeatherSheet()
        } else if (model.isItemCanEdit()) {
            showInputDialog(model)
        }
    }

    /**
     * 点击关闭
     */
    override fun onClose() {
        // Persists every item through the view model, then finishes the host if one is attached;
        // with no activity, the save still runs.
        viewModel.saveAllPrefs()
        activity?.finish()
    }

    /**
     * 点击水印项开关
     * @param view switcher
     * @param model 当前点击的水印项model
     */
    override fun onSwitcherToggled(view: View, model: YuanDaoInfo) {
        // The state is read before anything changes it. A switch that is on is simply turned off
        // and keeps its content.
        val switcherOn = model.switcherState.get()
        val contentStr = model.getContentStr()
        if (!switcherOn) {
            model.setSwitcherState(true)
            // The weather item's fallback comes from its own preference rather than from
            // realContent. This match is a substring test on the prefs key, while the dialog check
            // below uses exact equality.
            val storedContent = if (model.prefsKey.orEmpty().contains(
                            getString(R.string.key_yuandao_weather_switch))) {
                PrefsStore.YuandaoSettings.YuandaoWeatherSettings.getYuandaoWeatherText()
            } else {
                model.realContent
            }

            // Turning the IMEI item on asks for READ_PHONE_STATE; the switch has already been set
            // on, whether or not the permission is granted.
            if (TextUtils.equals(model.prefsKey, getString(R.string.key_yuandao_imei_switch))) {
                PermissionHelper.requestPermissions(activity as FragmentActivity,
                        Manifest.permission.READ_PHONE_STATE)
            }

            // Only empty or hidden content needs restoring. Example: a remark item showing the
            // hidden marker with a stored realContent of "A" gets "A" as its content. With nothing
            // stored, it opens the input dialog, whose cancel turns the switch back off. A weather
            // item with nothing stored stays on.
            if (TextUtils.isEmpty(contentStr) || TextUtils.equals(contentStr,
                            getString(R.string.content_hidden))) {
                //如果内容是空的或者隐藏，尝试从真实内容中获取
                if (!TextUtils.isEmpty(storedContent) && !TextUtils.equals(storedContent,
                                getString(R.string.content_hidden))) {
                    model.setContentStr(storedContent)
                    model.setSwitcherState(true)
                } else if (!TextUtils.equals(model.prefsKey,
                                getString(R.string.key_yuandao_weather_switch))) {
                    //如果不是天气，弹窗展示输入窗口
                    showInputDialog(model)
                }
            }

        } else {
            model.setSwitcherState(false)
        }
    }

    /**
     * Takes a snapshot of every item into watermarkContent and opens SetColorActivity with it and
     * the stored colour; the chosen colour comes back in onActivityResult.
     */
    override fun onSave() {
        watermarkContent.items.clear()
        // infoList must already hold a list, because the !! throws if the view model has not
        // published one.
        viewModel.infoList.value!!.forEach {

            val item = WatermarkContent.ItemsBean()
            item.isSwitchStatus = it.switcherState.get()
            item.title = it.title.get()
            item.content = it.content.get()
            item.style = it.timeStyle
            Log.d("YD_",
                    "title = ${item.title} , content = ${item.content}, style = ${item.style}")
            // Each of the nine known prefs keys maps to a fixed item id. A key that matches none
            // of them, including a null key, leaves the id at the ItemsBean default.
            when (it.prefsKey) {
                getString(R.string.key_yuandao_phone) -> {
                    item.id = 30
                }
                getString(R.string.key_yuandao_live_switch) -> {
                    item.id = 300
                }
                getString(R.string.key_yuandao_latlng_switch) -> {
                    item.id = 3
                }
                getString(R.string.key_yuandao_address_switch) -> {
                    item.id = 2
                }
                getString(R.string.key_yuandao_time_switch) -> {
                    item.id = 1
                }
                getString(R.string.key_yuandao_altitude_switch) -> {
                    item.id = 5
                }
                getString(R.string.key_yuandao_weather_switch) -> {
                    item.id = 4
                }
                getString(R.string.key_yuandao_imei_switch) -> {
                    item.id = 500
                }
                getString(R.string.key_yuandao_remark) -> {
                    item.id = 12
                }
            }


            watermarkContent.items.add(item)
        }
        // The colour is read from preferences rather than textColor, so the activity starts from
        // the last saved colour.
        themeBean.textColor = PrefsStore.YuandaoSettings.YuandaoTextColor.getYuandaoTextColor()
        watermarkContent.theme = themeBean
        watermarkContent.base_id = "35"
        watermarkContent.name = "water_mark_des_yuan_dao"
        // The colour goes out under the same extra key that onActivityResult reads back.
        startActivityForResult(Intent(activity,
                SetColorActivity::class.java).putExtra("_choose_color_text",
                themeBean.textColor).putExtra("waterMarkContent", watermarkContent),
                colorRequestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes and cancelled results are ignored. A successful result without the
        // colour extra falls back to white and still overwrites the stored colour.
        if (Activity.RESULT_OK == resultCode && requestCode == colorRequestCode) {
            val colorText = data?.getStringExtra("_choose_color_text") ?: "#ffffff"
            textColor = colorText
            PrefsStore.YuandaoSettings.YuandaoTextColor.setYuandaoTextColor(colorText)
        }
    }

    /**
     * Opens a one-field edit dialog prefilled with the item's realContent and commits the typed
     * text back to it; both buttons then recompute the switch from that content.
     */
    private fun showInputDialog(info: YuanDaoInfo) {
        if (!UiUtils.isActivityAlive(activity)) return

        CommonDialogs.showNewLineEditDialog(activity, object : ViewConvertListener() {
            override fun convertView(holder: DialogViewHolder, dialog: BaseDialog) {
                val realContent = info.realContent

                val confirmView = holder.getView(xhey.com.share.R.id.confirm) as TextView
                val cancelView = holder.getView(R.id.cancel) as TextView
                val titleView = holder.getView<View>(R.id.title)
                titleView.visibility = View.GONE
                val editText = holder.getView(R.id.content_text) as AppCompatEditText
                // The hidden marker shows as an empty field, so confirming without typing stores
                // the marker again.
                editText.setText(
                        if (TextUtils.equals(realContent, getString(R.string.content_hidden))) ""
                        else realContent)
                // Phone items accept digits only, up to 11 characters.
                if (info.isEditPhone()) {
                    editText.inputType = InputType.TYPE_CLASS_NUMBER
                    editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(11))
                }


                editText.isFocusable = true
                editText.isFocusableInTouchMode = true
                editText.requestFocus()
                editText.setSelection(editText.text!!.length)
                //延迟取弹出键盘
                handler.postDelayed(ShowKeyboardRunnable(editText), 500)
                cancelView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Cancel leaves realContent untouched, so an item opened from an off
                        // switch with empty content goes back off.
                        dialog.dismiss()
                        holder.release()
                        updateSwitcher(info)
                        SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    }

                })
                confirmView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        holder.release()

                        // An empty entry is stored as the hidden marker, which updateSwitcher
                        // treats as empty. Example: confirming "" turns the switch off, and
                        // confirming "B" turns it on.
                        val value = "${editText.text}"
                        info.setRealContentStr(
                                if (TextUtils.isEmpty(value)) getString(R.string.content_hidden)
                                else value)
                        updateSwitcher(info)
                        dialog.dismiss()
                        SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    }

                })

            }
        })
    }

    /**
     * Sets the switch from realContent alone: on when it holds text other than the hidden marker,
     * off when it is empty or the marker. A null item is ignored.
     */
    private fun updateSwitcher(info: YuanDaoInfo?) {
        if (info == null) {
            return
        }
        val realContent = info.realContent

        if (TextUtils.isEmpty(realContent) || TextUtils.equals(realContent,
                        getString(R.string.content_hidden))) {
            info.setSwitcherState(false)
        } else {
            info.setSwitcherState(true)
        }
    }


    /**
     * Builds a new location sheet on each call, with two empty leading arguments plus the current
     * place name and items, and shows it under the tag "location" on the activity's fragment
     * manager.
     */
    private fun showLocationSheet() {
        if (this.activity == null) {
            return
        }
        val activity = this.activity ?: return
        val fragmentManager = activity.supportFragmentManager

        val locationSheet = LocationBottomSheetFragment().apply {
            arguments = BundleUtils.buildPositionBundle("", "", LocationTextHelper.getPlaceName(), LocationTextHelper.getPlaceItems())
        }
        // Nothing is shown while the activity is finishing or destroyed, and any exception from
        // show is swallowed, so the tap then does nothing.
        if (activity.isFinishing) {
            return
        }
        if (activity.isDestroyed) {
            return
        }
        try {
            if (!locationSheet.isAdded) {
                locationSheet.show(fragmentManager, "location")
            }
        } catch (e: Exception) {
        }
    }

    private fun showTimeSheet() {
        if (this.activity == null) {
            return
        }
        // The time and weather sheets use the child fragment manager and share the tag
        // "stringList". The location sheet uses the activity's manager.
        // Time and weather differ only in the data bundle, built from "time" or "weather".
        StringChoiceDialog.showOnce(this.childFragmentManager, "time")
    }

    /**
     * Returns quietly when detached or when the activity is finishing, whereas showTimeSheet
     * checks only for a missing activity.
     */
    private fun showWeatherSheet() {
        val activity = this.activity ?: return
        if (activity.isFinishing) {
            return
        }
        StringChoiceDialog.showOnce(this.childFragmentManager, "weather")
    }

    /**
     * The root view takes focus so it receives key events, and the listener is set again on every
     * resume, replacing the previous one. Only the back key's release is consumed and leads to
     * onClose; the press returns false.
     */
    override fun onResume() {
        super.onResume()
        requireView().apply {
            isFocusableInTouchMode = true
            requestFocus()
            setOnKeyListener(object : View.OnKeyListener {

                override fun onKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {
                    return if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                        // editModel is this fragment, and the safe call makes the back key a no-op
                        // if the binding's model has been cleared.
                        viewDataBinding.editModel?.onClose()
                        true
                    } else {
                        false
                    }
                }

            })
        }

        SensorsDataAutoTrackHelper.trackFragmentResume(this)
    }


    private inner class ItemAdapter(private val presenter: YuanDaoEditListener) :
            BaseBindingAdapter<YuanDaoEditBaseBinding>() {

        override fun bindItem(binding: YuanDaoEditBaseBinding, position: Int) {
            super.bindItem(binding, position)
            // Each row gets the presenter after the base class has bound it.
            binding.setPresenter(presenter)
        }

        override fun getItemLayoutId(): Int {
            return R.layout.item_yuandao
        }

        override fun getEmptyLayoutId(): Int {
            return R.layout.empty_view
        }

    }

    /**
     * Forwards visibility changes to the Sensors Data SDK for fragment page tracking, as
     * setUserVisibleHint does below.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }
}
