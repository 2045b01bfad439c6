/*
 * Lets the user create or edit a photo reminder made of time rows, weekday repeat flags and tip
 * text, then save or delete it through WorkRemindViewModel. The reminder comes from the "model"
 * intent extra or a fresh default and is put into remindData. The observer on remindData builds
 * one row per stored time, or one blank row when there are none. Edits write straight into that
 * data object, record in changeDataMap whether the edited field now holds a value, and refresh the
 * error colors. Saving validates, drops blank times and then saves, while deleting saves
 * TakePhotoRemindModel.CLEAR_BEAN. On success both report an event and notify RemindChangeRegistry
 * listeners.
 */
package com.calvelin.xcamera.ui.workspace.remind

import android.content.res.ColorStateList
import android.os.Bundle
import android.text.TextUtils
import android.util.SparseArray
import android.view.KeyEvent
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.util.valueIterator
import androidx.core.util.Consumer
import androidx.databinding.DataBindingUtil
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.BaseAndroidViewModel
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.data.model.bean.remind.TakePhotoRemindModel
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.binding.SettingItemBaseBinding
import com.calvelin.xcamera.binding.TakePhotoRemindCreateBinding
import com.calvelin.xcamera.network.service.NetworkStatusUtil
import com.calvelin.xcamera.ui.workspace.department.BaseAddDialog
import com.calvelin.xcamera.ui.workspace.ext.ConfirmDialog
import com.calvelin.xcamera.util.EventReporter
import com.calvelin.xcamera.util.ToastUtils
import xhey.com.cooltimepicker.helper.view.TimePickerView

class TakePhotoRemindCreateActivity : BaseActivity() {
    private lateinit var parentBind: TakePhotoRemindCreateBinding
    private lateinit var viewModel: WorkRemindViewModel
    private var addDialog: BaseAddDialog? = null
    private var deleteDialog: ConfirmDialog? = null
    private var exitDialog: ConfirmDialog? = null
    private var successDialog: ConfirmDialog? = null
    private var weekPicker: WorkDaySelectorDialog? = null
    private var timePicker: TimePickerView<String>? = null
    private var conflictDialog: ConfirmDialog? = null
    private var duplicateDialog: ConfirmDialog? = null
    /**
     * Progress dialog shown instead of a new request when save or delete is tapped while that
     * request is still running.
     */
    var loadingDialog: ConfirmDialog? = null
    /**
     * Set to true by a save attempt that fails validation. From then on, updateTextError can mark
     * empty fields with the late_early_label color instead of only resetting colors.
     */
    var scheduleErrorTask: Boolean = false
    /**
     * True when the activity was started without a "model" extra, that is, for a new reminder.
     * Only then can the save success dialog appear.
     */
    var firstEmptyData: Boolean = false
    /**
     * Keyed by the hashCode of an edited view (week text, tips text or a time row). The value says
     * whether that field held data after its last edit, and a later edit of the same view
     * overwrites the entry.
     */
    private val changeDataMap: SparseArray<Boolean> = SparseArray()

    /**
     * Built once on first access. With no "model" extra, it starts fresh with weekly taken from
     * weekFlags. Empty time entries are removed and a null times stays null; for example
     * ["08:00", "", "12:00"] becomes ["08:00", "12:00"].
     */
    private val remindDataModel: TakePhotoRemindModel.TakePhotoRemindData by lazy(LazyThreadSafetyMode.NONE) {
        val res = (intent?.getSerializableExtra("model") as? TakePhotoRemindModel.TakePhotoRemindData)
            ?: TakePhotoRemindModel.TakePhotoRemindData().apply { this.weekly = RemindTimeFormatter.weekFlags.copyOf() }
        val times = mutableListOf<String>()
        res.times?.forEach { if (it.isNotEmpty()) times.add(it) }
        res.times = if (res.times != null) times.toTypedArray() else null
        res
    }
    private var groupID = ""
    /**
     * Closes each of these dialogs that has been created. Most show methods call it first so a new
     * dialog does not open over an older one.
     */
    fun dismissAllDialogs() {
        conflictDialog?.dismiss()
        timePicker?.dismiss()
        deleteDialog?.dismiss()
        exitDialog?.dismiss()
        successDialog?.dismiss()
        addDialog?.dismiss()
        loadingDialog?.dismiss()
    }

    private fun initFirstEmptyData() {
        firstEmptyData = intent?.getSerializableExtra("model") == null
    }

    fun readGroupId(): String {
        // A missing extra yields an empty id. The value is also cached in groupID and is read when
        // the save event is reported.
        val id = intent?.getStringExtra("group_id") ?: ""
        groupID = id
        return id
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initFirstEmptyData()
        parentBind = DataBindingUtil.setContentView(this, R.layout.activity_take_photo_remind_create)
        parentBind.lifecycleOwner = this
        viewModel = defaultViewModelProviderFactory.create(WorkRemindViewModel::class.java)
        // Every response posted to responseLiveData is handed to NetworkStatusUtil.errorResponse
        // together with this activity.
        viewModel.responseLiveData.observe(this) { bean -> NetworkStatusUtil.errorResponse(this, bean) }
        // The value is set before observing, so the observer below receives it once the activity
        // is started and builds the initial rows from it.
        viewModel.remindData.value = defaultRemindData()
        viewModel.remindData.observe(this) { bean ->
            val size = bean.times?.size
            // A null or empty list yields one blank row and a disabled alert state, and
            // addTimeItem then stores [""] as times. A list of n entries yields n filled rows; for
            // example, ["08:00", "12:00"] gives rows showing 08:00 and 12:00.
            when (size) {
                null -> {
                    addTimeItem(parentBind.rootLayout)
                    parentBind.setAlertEnabled(false)
                    parentBind.executePendingBindings()
                }

                0 -> {
                    addTimeItem(parentBind.rootLayout)
                    parentBind.setAlertEnabled(false)
                    parentBind.executePendingBindings()
                }

                else -> {
                    repeat(size) {
                        addTimeItem(parentBind.rootLayout)
                    }
                    parentBind.setAlertEnabled(true)
                    parentBind.executePendingBindings()
                    // Rewrites each row's text and enabled state from times once all rows exist.
                    refreshTimeTexts()
                }
            }

            // silent = true keeps the loaded values out of changeDataMap, so opening the screen
            // and leaving without edits finishes without the exit dialog.
            updateTipsText(parentBind.contentAlertText, bean.tips, silent = true)
            updateWeekText(parentBind.repeatText, bean.weekly, silent = true)
            // With shouldHighlight = false, no field is shown in the error color on first display.
            updateTextError(bean, false)
        }

        parentBind.titleBar.setBackClickListener {
            handleBackPress()
        }

        parentBind.titleBar.setRightButtonClickListener {
            viewModel.remindData.value?.run {
                // Blocks saving when any row's entry is missing or empty, or when
                // RemindTimeFormatter rejects the data as a whole.
                if (timeListHasEmptyData(this) || !RemindTimeFormatter.isRemindDataValid(this)) {
                    ToastUtils.postToast("信息未设置,无法保存")
                    // Switching on error mode lets updateTextError mark the empty fields right
                    // away and again on later edits.
                    scheduleErrorTask = true
                    updateTextError(this, true)
                } else if (viewModel.getStep(2) == BaseAndroidViewModel.RequestStep.RUNNING) {
                    dismissAllDialogs()
                    loadingDialog = ReminderDialogs.createProgressDialog(this@TakePhotoRemindCreateActivity, false)
                    loadingDialog?.show()
                } else {
                    // empty time entries are dropped before saving
                    var nonEmptyTimes: MutableList<String>? = null
                    // The list is created on the first element, so ["08:00", ""] becomes
                    // ["08:00"], while an empty or null times array leaves times null.
                    times?.forEach {
                        if (nonEmptyTimes == null) nonEmptyTimes = mutableListOf()
                        if (!TextUtils.isEmpty(it)) nonEmptyTimes?.add(it)
                    }
                    this.times = nonEmptyTimes?.toTypedArray()

                    // Observed once per tap. Only status 0 counts as success; any other status
                    // leaves the screen open.
                    viewModel.saveRemindData(this).observe(this@TakePhotoRemindCreateActivity) {
                        if (it.status == 0) {
                            // Listeners registered with RemindChangeRegistry receive the saved
                            // data as an UPDATE.
                            viewModel.remindData.value?.run { RemindChangeRegistry.dispatch(IDataChangeListener.ChangeType.UPDATE, this) }
                            // Times and weekday flags are reported as comma-joined strings, and
                            // readGroupId caches the group id at this point.
                            EventReporter.reportPhotoReminderSet(readGroupId(), RemindTimeFormatter.joinNonEmpty(times, ","), RemindTimeFormatter.joinWithSeparator(weekly, ","))

                            // The preference flag is cleared before the dialog is shown, so the
                            // success dialog appears only while the stored flag is still set. The
                            // dialog's action finishes the activity.
                            if (firstEmptyData && PrefsStore.isRemindCreateSaveSucDialog()) {
                                PrefsStore.setRemindCreateSaveSucDialog(false)
                                showSuccessDialog()
                            } else {
                                finish()
                            }
                        }
                    }
                }
            }
        }

        parentBind.setOnAddTimeListener { view ->
            addTimeItem(parentBind.rootLayout)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        parentBind.setOnContentAlertListener { view ->
            showTipsDialog(parentBind.contentAlertText)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        parentBind.setOnDelRemindListener { view ->
            showDeleteDialog()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        parentBind.setOnWeekAlertListener { view ->
            showWeekPicker(parentBind.repeatText)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    private fun handleBackPress() {
        // Ignores further back presses once finishing has started.
        if (isFinishing) return
        // If any field was edited to hold a value, the exit dialog is shown; otherwise the screen
        // closes at once.
        if (allChangesSaved()) {
            showExitDialog()
        } else {
            finish()
        }
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is handled on key up and true is returned, so the superclass's own back handling
        // does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_UP) {
            handleBackPress()
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    private fun showExitDialog() {
        dismissAllDialogs()
        // Finishing happens only through the dialog's confirm action.
        exitDialog = ReminderDialogs.createUnsavedExitDialog(this) { finish() }
        exitDialog?.show()
    }

    fun showSuccessDialog() {
        dismissAllDialogs()
        successDialog = ReminderDialogs.createSaveSuccessDialog(this) { finish() }
        successDialog?.show()
    }

    private fun showWeekPicker(weekTv: TextView) {
        // Insertion order follows weekdayLabels, so a picker position equals the index into
        // weekly.
        val weekMap: MutableMap<String, Boolean> = linkedMapOf()
        RemindTimeFormatter.weekdayLabels.forEachIndexed { index, item ->
            viewModel.remindData.value?.run {
                // A null or empty weekly is replaced by all zeros on the first label. Later labels
                // then read those zeros, so every day starts unchecked.
                if (weekly.isNullOrEmpty()) {
                    weekly = Array(RemindTimeFormatter.weekdayLabels.size) { 0 }
                    weekMap[item] = false
                } else {
                    weekMap[item] = weekly!![index] == 1
                }
            }
        }

        weekPicker = ReminderDialogs.createWorkDaySelector(this, weekMap) { position ->
            viewModel.remindData.value?.run {
                if (weekly.isNullOrEmpty()) weekly = Array(RemindTimeFormatter.weekdayLabels.size) { 0 }
                // Reads the flag at the clicked position from weekMap and writes 1 or 0 into a
                // rebuilt weekly array. For example, checking position 2 sets index 2 to 1 and
                // leaves the other entries unchanged.
                val checked = weekMap.values.elementAt(position)
                weekly = weekly!!.toMutableList().apply { this[position] = if (checked) 1 else 0 }.toTypedArray()
                // silent = false records the week field in changeDataMap before the error colors
                // are refreshed.
                updateWeekText(weekTv, weekly, silent = false)
                viewModel.remindData.value?.run { updateTextError(this, true) }
            }
        }
        weekPicker?.show()
    }

    private fun updateWeekText(weekTv: TextView, weeks: Array<Int>?, silent: Boolean) {
        val weekText = RemindTimeFormatter.formatWeekFlags(weeks)

        // When formatWeekFlags returns an empty string, the placeholder is shown and, unless
        // silent, the field is recorded as empty.
        if (TextUtils.isEmpty(weekText)) {
            weekTv.text = "请选择"
            if (!silent) updateChangeDataMap(weekTv.hashCode(), false)
        } else {
            weekTv.text = weekText
            if (!silent) updateChangeDataMap(weekTv.hashCode(), true)
        }
    }

    private fun showDeleteDialog() {
        dismissAllDialogs()
        // Step 1 is the step checked for deleting. While it is RUNNING, only a progress dialog is
        // shown.
        if (viewModel.getStep(1) == BaseAndroidViewModel.RequestStep.RUNNING) {
            loadingDialog = ReminderDialogs.createProgressDialog(this, true)
            loadingDialog?.show()
        } else {
            // Confirm runs the clear request below; cancel runs CancelRunnable.
            deleteDialog = ReminderDialogs.createDeleteConfirmDialog(
                this,
                {
                    // The current data is captured before the clear request, so listeners receive
                    // the deleted reminder's values with DEL.
                    viewModel.remindData.value?.let { value ->
                        // deleting saves an emptied reminder
                        viewModel.saveRemindData(TakePhotoRemindModel.CLEAR_BEAN).observe(this) {
                            if (it.status == 0) {
                                RemindChangeRegistry.dispatch(IDataChangeListener.ChangeType.DEL, value)
                                EventReporter.reportReminderDelete("confirm")
                                finish()
                            }
                        }
                    }
                },
                CancelRunnable
            )
            deleteDialog?.show()
        }
    }

    private fun showTipsDialog(contentTv: TextView) {
        dismissAllDialogs()
        addDialog = BaseAddDialog(this).apply {
            title = "提醒内容"
            // The dialog opens with the current tips, or with empty text when none are set.
            initialText = viewModel.remindData.value?.tips ?: ""
            hint = "请输入拍照提醒内容"
            lengthVisible = false
            buttonText = "添加"
            // The entered text goes through updateTipsText non-silently, so the edit is recorded
            // and the error colors refresh.
            resultConsumer = Consumer { tips ->
                updateTipsText(contentTv, tips, false)
                viewModel.remindData.value?.run { updateTextError(this, true) }
            }
        }
        addDialog?.show()
    }

    private fun updateTipsText(contentTv: TextView, tips: String?, silent: Boolean) {
        // Text is trimmed before use, so "  hi " is stored as "hi". Blank input shows the
        // placeholder and records the field as empty, but leaves the stored tips unchanged.
        if (!tips?.trim().isNullOrEmpty()) {
            contentTv.text = tips?.trim()
            viewModel.remindData.value?.tips = tips?.trim()
            if (!silent) updateChangeDataMap(contentTv.hashCode(), true)
        } else {
            contentTv.text = "请输入"
            if (!silent) updateChangeDataMap(contentTv.hashCode(), false)
        }
    }

    private fun addTimeItem(linearLayout: LinearLayout) {
        // The row is inflated without a parent and added right away, so indexOfChild gives its
        // position from then on.
        val bind = DataBindingUtil.inflate<SettingItemBaseBinding>(layoutInflater, R.layout.item_take_photo_remind_create_time, null, false).apply {
            setEnabled(false)
            linearLayout.addView(root)
            setOnDelListener { v ->
                val itemIndex = linearLayout.indexOfChild(this.root)

                // A row already removed from the layout ignores further delete taps apart from
                // click tracking.
                if (this.root.parent == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return@setOnDelListener
                }

                // Records whether the row held a time before it is cleared, so deleting a set time
                // counts as a change.
                updateChangeDataMap(this.root.hashCode(), this.settingText?.isNotEmpty() == true)
                this.setEnabled(false)
                this.settingText = ""
                // Uses the row index read before any view removal, so it matches the row's
                // position in times.
                viewModel.removeRemindTime(itemIndex)

                // The last remaining row is kept as a blank row instead of being removed.
                if (linearLayout.childCount > 1) {
                    linearLayout.removeView(this.root)
                }

                // repeatEnabled is true only while fewer than five rows exist.
                parentBind.setRepeatEnabled(5 > linearLayout.childCount)
                parentBind.executePendingBindings()
                refreshTimeTexts()
                refreshPositions()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }

            setOnSettingListener { v ->
                val itemIndex = linearLayout.indexOfChild(this.root)
                showTimePicker(this, itemIndex)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }

            // With no times yet, the first row gets a single blank entry.
            if (viewModel.remindData.value?.times == null) {
                viewModel.remindData.value?.times = arrayOf("")
                this.setEnabled(false)
                this.settingText = ""
            } else {
                viewModel.remindData.value?.run {
                    this.times?.run {
                        val itemIndex = linearLayout.indexOfChild(this@apply.root)
                        val size = this.size
                        // A new row whose index has no entry, or an empty one, gets a blank entry
                        // appended to times. For example, times ["08:00"] plus a new second row
                        // gives ["08:00", ""].
                        if (itemIndex < 0 || size <= itemIndex || this[itemIndex].isNullOrEmpty()) {
                            viewModel.remindData.value?.times = this.toMutableList().apply { add("") }.toTypedArray()
                            this@apply.setEnabled(false)
                            this@apply.settingText = ""
                        } else {
                            // A row whose index has a stored time shows that time and is enabled;
                            // this is how a loaded reminder fills its rows.
                            this@apply.setEnabled(true)
                            this@apply.settingText = this[itemIndex]
                        }
                    }
                }
            }
        }

        // Renumbers all rows and refreshes the error colors after the row is added.
        refreshPositions()
        parentBind.setRepeatEnabled(5 > linearLayout.childCount)
        parentBind.executePendingBindings()
        viewModel.remindData.value?.run { updateTextError(this, true) }
    }

    private fun refreshPositions() {
        val count = parentBind.rootLayout.childCount
        when {
            // A lone row is drawn unselected with count 1.
            count == 1 -> DataBindingUtil.bind<SettingItemBaseBinding>(parentBind.rootLayout.getChildAt(0))?.apply {
                this.setSelected(false)
                setCount(1)
                executePendingBindings()
            }

            else -> repeat(parentBind.rootLayout.childCount) { index ->
                try {
                    // With several rows, each one is selected and numbered from 1, so three rows
                    // get 1, 2 and 3. A row that fails to bind is logged and skipped.
                    DataBindingUtil.bind<SettingItemBaseBinding>(parentBind.rootLayout.getChildAt(index))?.apply {
                        this.setSelected(true)
                        setCount(index + 1)
                        executePendingBindings()
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun showTimePicker(itemSettingBinding: SettingItemBaseBinding, itemIndex: Int) {
        // Returns without opening a picker when times is null or has no entry at itemIndex.
        val times = viewModel.remindData.value?.times ?: return
        val time = times.getOrNull(itemIndex) ?: return
        dismissAllDialogs()
        timePicker = ReminderDialogs.createTimePicker(this, time) {
            // Picking the same time again changes nothing.
            if (time == it) return@createTimePicker
            if (!checkTimeConflict(itemSettingBinding, itemIndex, times, it)) {
                // Writes into the array held by remindData, so the model is updated in place.
                times[itemIndex] = it
                itemSettingBinding.settingText = it
                itemSettingBinding.setEnabled(true)
                // Marks the row as holding a value. This also resets the error colors before
                // updateTextError reapplies them below.
                updateChangeDataMap(itemSettingBinding.root.hashCode(), true)
                refreshTimeTexts()
                viewModel.remindData.value?.run { updateTextError(this, true) }
            }
        }
        timePicker?.show()
    }

    fun refreshTimeTexts() {
        // Needs an entry in times for each row. A row with no entry throws, the error is logged,
        // and the row keeps its old text.
        val times = viewModel.remindData.value?.times ?: return
        repeat(parentBind.rootLayout.childCount) { index ->
            try {
                DataBindingUtil.bind<SettingItemBaseBinding>(parentBind.rootLayout.getChildAt(index))?.apply {
                    setEnabled(!TextUtils.isEmpty(times[index]))
                    settingText = times[index]
                    executePendingBindings()
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Returns true when a warning dialog was shown, so the caller does not store newTime. The
     * dialog's action reopens the picker for the same row.
     */
    fun checkTimeConflict(item: SettingItemBaseBinding, index: Int, times: Array<String>, newTime: String): Boolean {
        when {
            // Catches an exact duplicate elsewhere in the list. With ["08:00", "09:00"], setting
            // row 1 to "08:00" finds index 0, not 1, so it conflicts.
            times.contains(newTime) && times.indexOf(newTime) != index -> {
                dismissAllDialogs()
                conflictDialog = ReminderDialogs.createTimeOverlapDialog(this) { showTimePicker(item, index) }
                conflictDialog?.show()
                return true
            }

            // Otherwise newTime is checked against every other entry, blank ones included, with
            // RemindTimeFormatter.isWithinTenMinutes.
            times.filterIndexed { i, time -> i != index && RemindTimeFormatter.isWithinTenMinutes(time, newTime) }.isNotEmpty() -> {
                dismissAllDialogs()
                duplicateDialog = ReminderDialogs.createIntervalWarningDialog(this) { showTimePicker(item, index) }
                duplicateDialog?.show()
                return true
            }

            else -> return false
        }
    }

    /**
     * Storing true also resets every error color through updateTextError(..., false). Callers that
     * still want empty fields marked call it again with true afterwards.
     */
    private fun updateChangeDataMap(hashcode: Int, dataValid: Boolean) {
        changeDataMap.put(hashcode, dataValid)
        if (dataValid) {
            viewModel.remindData.value?.run { updateTextError(this, false) }
        }
    }

    // true when any edited field holds a value, so leaving asks for confirmation
    private fun allChangesSaved(): Boolean {
        // An empty map, meaning nothing was edited, gives false.
        var result = false
        changeDataMap.valueIterator().forEach {
            if (result || it) {
                result = true
                return@forEach
            }
        }
        return result
    }

    /**
     * Applies each row's enabled state and the text colors for the whole form.
     */
    private fun updateTextError(data: TakePhotoRemindModel.TakePhotoRemindData, shouldHighlight: Boolean) {
        when {
            // Before any failed save, every field gets the normal color, and a row is enabled only
            // when its entry is non-empty.
            !scheduleErrorTask -> {
                val colorStateList = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.color_sub_title))
                parentBind.repeatText.setTextColor(colorStateList)
                parentBind.contentAlertText.setTextColor(colorStateList)
                repeat(parentBind.rootLayout.childCount) { index ->
                    try {
                        DataBindingUtil.bind<SettingItemBaseBinding>(parentBind.rootLayout.getChildAt(index))?.apply {
                            // Reading past the end of times throws; the catch logs the error and
                            // leaves that row unchanged.
                            setEnabled(data.times?.get(index).isNullOrEmpty().not())
                            this.hintView?.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(this@TakePhotoRemindCreateActivity, R.color.color_sub_title)))
                            executePendingBindings()
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }

            else -> {
                // In error mode, an empty field is marked with late_early_label only when
                // shouldHighlight is true; otherwise it returns to the normal color.
                val weekText = RemindTimeFormatter.formatWeekFlags(data.weekly)
                when {
                    weekText.isEmpty() && shouldHighlight -> {
                        parentBind.repeatText.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.late_early_label)))
                    }

                    else -> {
                        parentBind.repeatText.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.color_sub_title)))
                    }
                }

                when {
                    data.tips.isNullOrEmpty() && shouldHighlight -> {
                        parentBind.contentAlertText.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.late_early_label)))
                    }

                    else -> {
                        parentBind.contentAlertText.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.color_sub_title)))
                    }
                }

                repeat(parentBind.rootLayout.childCount) { index ->
                    try {
                        DataBindingUtil.bind<SettingItemBaseBinding>(parentBind.rootLayout.getChildAt(index))?.apply {
                            setEnabled(data.times?.get(index).isNullOrEmpty().not())

                            when {
                                // Time rows follow the same rule: an empty or missing entry is
                                // marked only when highlighting.
                                data.times?.get(index).isNullOrEmpty() && shouldHighlight -> {
                                    this.hintView?.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(this@TakePhotoRemindCreateActivity, R.color.late_early_label)))
                                }

                                else -> {
                                    this.hintView?.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(this@TakePhotoRemindCreateActivity, R.color.color_sub_title)))
                                }
                            }

                            executePendingBindings()
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Also refreshes each row's enabled state. A null times counts every row as empty, while a row
     * past the end of times throws, is logged, and does not count.
     */
    private fun timeListHasEmptyData(data: TakePhotoRemindModel.TakePhotoRemindData): Boolean {
        var result = false
        repeat(parentBind.rootLayout.childCount) { index ->
            try {
                val itemBinding = DataBindingUtil.bind<SettingItemBaseBinding>(parentBind.rootLayout.getChildAt(index))
                itemBinding?.setEnabled(data.times?.get(index).isNullOrEmpty().not())
                if (data.times?.get(index).isNullOrEmpty()) {
                    result = true
                }
                itemBinding?.executePendingBindings()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        return result
    }

    /**
     * The first call builds the lazy remindDataModel from the intent; later calls return that same
     * object.
     */
    private fun defaultRemindData(): TakePhotoRemindModel.TakePhotoRemindData = remindDataModel
}
