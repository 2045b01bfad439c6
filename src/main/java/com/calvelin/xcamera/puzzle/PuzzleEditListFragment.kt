/*
 * Shows an editable list of collage watermark items and writes the user's changes back into those
 * item objects. The public items list drives everything: EditListAdapter picks a row holder from
 * each item's style, and the holders change the items in place. They do so through switches, edit
 * dialogs, a date picker, color pickers and logo pickers. Logo picking runs in other activities,
 * so onActivityResult uses the item id carried in the result to find the matching IconViewHolder
 * in iconHolders. consumeBackPress hands the changed list to resultCallback and removes the
 * fragment. Custom text edits are also stored as key and content records through AlbumDao.
 */
package com.calvelin.xcamera.puzzle

import com.calvelin.android.framework.log.StoreLocator
import android.app.Activity
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.graphics.Color
import android.os.Parcelable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.util.Consumer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.ResultFragment
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.services.IImageService
import com.calvelin.android.framework.services.LogService
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.android.framework.ui.load.ItemViewHolder
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.dialogs.base.BaseDialog
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener
import com.calvelin.xcamera.base.mvvm.fragment.KeyboardAwareFragment
import com.calvelin.xcamera.business.PersonalVipHelper
import com.calvelin.xcamera.data.model.bean.CustomInfo
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkItemWrapper
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.puzzle.edit.ColorItem
import com.calvelin.xcamera.puzzle.edit.DateItem
import com.calvelin.xcamera.puzzle.edit.WatermarkItem2
import com.calvelin.xcamera.puzzle.model.BitmapCache
import com.calvelin.xcamera.puzzle.viewmodel.WorkReportViewModel
import com.calvelin.xcamera.room.dao.AlbumDao
import com.calvelin.xcamera.room.entity.ProjectRecordEntity
import com.calvelin.xcamera.ui.camera.GuideUtil
import com.calvelin.xcamera.ui.contacts.Checkable
import xhey.com.common.divider.HorizontalDividerItemDecoration
import com.calvelin.xcamera.ui.crop.core.CropImageView
import com.calvelin.xcamera.ui.widget.TimePickerDialog
import xhey.com.cooltimepicker.helper.listener.OnTimeSelectListener
import com.calvelin.xcamera.ui.widget.MySwitch
import com.calvelin.xcamera.ui.widget.pop.EasyPopup
import com.calvelin.xcamera.util.CaptureState
import com.calvelin.xcamera.ui.widget.DisplayUtils
import com.calvelin.xcamera.util.EventReporter
import com.calvelin.xcamera.util.ImagePicker
import xhey.com.common.utils.CommonUtils
import xhey.com.common.utils.FileProxy
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap

class PuzzleEditListFragment : KeyboardAwareFragment() {

    /**
     * Lazily resolved with the activity as the ViewModelStoreOwner, so this fragment shares one
     * WorkReportViewModel with anything else scoped to the same activity. Form data and the
     * group-template flag are read from it when a logo editor is opened.
     */
    internal val viewModel: WorkReportViewModel by lazy {
        ViewModelProvider(requireActivity() as ViewModelStoreOwner).get(WorkReportViewModel::class.java)
    }


    private val tag = "PuzzleEditListFragment"
    private var logoUrl: String = ""
    /**
     * When not empty, this list replaces the color item's recentColors each time the color row
     * binds, so it overrides whatever recent colors the item carried.
     */
    var selectedColors: List<Int> = ArrayList()
    /**
     * Extra analytics payload passed to every EventReporter.reportCollageContentEdit call in this
     * fragment; it is never filled here.
     */
    var params: JsonHelper.JsonBuilder = JsonHelper.JsonBuilder()
    /**
     * Set by the color adapters on each click: "logoColor" for the recent-color row, and "others"
     * or "" for the palette row, depending on whether recent colors exist.
     */
    var colorSelectType: String = ""
    /**
     * Guide popup created the first time a color row binds with recent colors; dismissPopup closes
     * it on exit.
     */
    private var popup: EasyPopup? = null
    /**
     * Request code for OldSetLogoActivity, started only for the item with id 300 when it already
     * has a logo URL.
     */
    private val requestCodeLogo = 1002
    /**
     * Request code for PuzzleSetLogoActivity, used both by openLogoEditor and by
     * openLogoSearchPage.
     */
    private val requestCodePuzzleLogo = 1003
    /**
     * Read by TitleViewHolder to show or hide its clTv block. Only updateIcon changes it: true
     * whenever an icon item has a logo, false only when theme "c003" has an icon item with no
     * logo. Title rows bound before that icon row therefore see the old value until the list is
     * refreshed.
     */
    private var hasLogoUploaded = true

    /**
     * Backing data of the list, with one row per element. The adapter reads it directly, and every
     * holder changes its elements in place, so the same objects reach resultCallback.
     */
    var items = ArrayList<WatermarkItem2>()
    /**
     * Maps an icon item's id to the IconViewHolder most recently bound to it. onActivityResult and
     * the logo callbacks find the row to update through this map. Entries are only added or
     * overwritten, never removed.
     */
    private val iconHolders: HashMap<Long, IconViewHolder> = HashMap()

    /**
     * Receives the items list from consumeBackPress when the page closes, through either the
     * finish or the back button.
     */
    var resultCallback: Consumer<List<WatermarkItem2>>? = null

    /**
     * Read when icon rows bind (the "c003" check), when the add-custom row is clicked and in
     * trackItemEditDone. Being lateinit, it must be assigned before any of those run.
     */
    lateinit var currentTheme: String

    fun getLayoutId(): Int {
        return R.layout.layout_puzzle_edit_list
    }

    /**
     * Inflates the list layout through ViewUtils; all child views are then found with requireView
     * in the methods below.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return ViewUtils.inflate(requireContext(), container, getLayoutId())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Sets up the vertical list with a divider inset 85dp on the left and 0 on the right. The
        // adapter reads items on every bind, so callers refresh the list by notifying it rather
        // than by replacing it.
        with(requireView().findViewById<RecyclerView>(R.id.editListRv)) {
            layoutManager = LinearLayoutManager(requireContext())
            addItemDecoration(HorizontalDividerItemDecoration.Builder(requireContext())
                .color(Color.parseColor("#D8DBE0"))
                .margin(UiUtils.dpToPx(85f), 0)
                .build())

            adapter = EditListAdapter()
        }

        // A single throttled listener serves both the finish and back buttons. It reports
        // "complete" when the tapped view is finishTv and "close" otherwise, and then closes the
        // page through consumeBackPress.
        ViewUtils.setOnClickListeners(
            ThrottledClickListener(View.OnClickListener {
                EventReporter.reportCollageContentEdit(if (it.id == requireView().findViewById<AppCompatTextView>(R.id.finishTv).id) "complete" else "close", "", params)
                consumeBackPress()
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }),
            requireView().findViewById(R.id.finishTv),
            requireView().findViewById(R.id.backIv)
        )
    }

    /**
     * Chooses the row type straight from each item's style and delegates binding to the holder's
     * bind method.
     */
    inner class EditListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            bindItemHolder(holder as BaseEditViewHolder, position)
        }

        override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return createItemHolder(group, viewType)
        }

        /**
         * View types map to holders as follows: 0 is a title, 1 an icon/logo row, 4 the color
         * selector, 5 the add-custom row, and any other style (for example 2 or 3) a
         * SwitchViewHolder. Example: an item with style 3 gets the common switch layout and is
         * treated as a date row inside SwitchViewHolder.
         */
        fun createItemHolder(parent: ViewGroup, viewType: Int): BaseEditViewHolder {
            val holder =
                when (viewType) {
                    0 -> TitleViewHolder(ViewUtils.inflate(requireContext(), parent, R.layout.item_edit_list_title))
                    1 -> IconViewHolder(ViewUtils.inflate(requireContext(), parent, R.layout.item_edit_puzzle_list_icon))
                    4 -> ColorSelectViewHolder(ViewUtils.inflate(requireContext(), parent, R.layout.item_edit_puzzle_list_select_color))
                    5 -> AddCustomViewHolder(ViewUtils.inflate(requireContext(), parent, R.layout.item_add_custom_puzzle_info))
                    else -> SwitchViewHolder(ViewUtils.inflate(requireContext(), parent, R.layout.item_edit_puzzle_list_common))
                }
            return holder

        }

        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * Binds first, so editItem is set before the holder is registered. The holder is then
         * stored under the item id, so activity results for that id reach the row that now shows
         * it.
         */
        fun bindItemHolder(holder: BaseEditViewHolder, position: Int) {
            holder.bind(items[position], position)
            if (holder is IconViewHolder) {
                val item = items[position]
                iconHolders[item.id] = holder
            }
        }

        override fun getItemViewType(position: Int): Int {
            return items[position].style
        }

    }


    /**
     * Header row. Its clTv block follows hasLogoUploaded as it stands at the moment this row
     * binds.
     */
    inner class TitleViewHolder(itemView: View) : BaseEditViewHolder(itemView), Checkable {
        override fun bind(item: WatermarkItem2?, position: Int) {
            super.bind(item, position)
            itemView.findViewById<AppCompatTextView>(R.id.titleTv).text = item?.name
            if (hasLogoUploaded) {
                itemView.findViewById<ConstraintLayout>(R.id.clTv).visibility = View.VISIBLE
            } else {
                itemView.findViewById<ConstraintLayout>(R.id.clTv).visibility = View.GONE
            }
        }

        override fun isChecked(): Boolean {
            return false
        }
    }


    /**
     * Row with a name, a switch and an arrow. Style 3 rows hold a date in millis, as a string, in
     * remark; other rows hold text. The id 800 row holds a BitmapCache key in remark.
     */
    inner class SwitchViewHolder(itemView: View) : BaseEditViewHolder(itemView), Checkable {
        init {
            ViewUtils.setOnClickListeners(clickListener, itemView.findViewById(R.id.arrowRightIv), itemView)

            // The guard ignores switch events that match the item's current visibility, such as
            // the one updateSwitch triggers when it sets isChecked during binding.
            itemView.findViewById<MySwitch>(R.id.checkSwitch).setOnCheckedChangeListener { buttonView, isChecked ->
                if (editItem?.visible != isChecked) {
                    EventReporter.reportCollageContentEdit("itemSwitch", editItem?.id.toString(), params)
                    editItem?.also {
                        // For a date row, turning the switch either way resets the date to now.
                        // Because remark is then non-empty, turning a date row on never opens the
                        // picker from here.
                        if (it.style == 3) {
                            it.remark = System.currentTimeMillis().toString()
                        }
                    }
                    // Turning on a row that has no content opens the editor instead of showing the
                    // row. visible is left unchanged on that path, so the item stays hidden until
                    // the dialog saves something.
                    if (isChecked && editItem?.remark?.isEmpty() == true) {
                        openItemEditor()
                    } else {
                        editItem?.let {
                            // For the id 800 row, the cached bitmap is dropped and remark is
                            // cleared whenever this branch runs, in either switch direction. The
                            // whole list is refreshed because that content also changes what other
                            // rows show.
                            if (it.id == 800L) {
                                BitmapCache.clearBitmapCache(it.remark)
                                it.remark = ""
                                requireView().findViewById<RecyclerView>(R.id.editListRv).adapter?.notifyDataSetChanged()
                            }
                        }
                        editItem?.visible = isChecked
                        updateSwitch(editItem)
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView)
            }
        }

        override fun bind(item: WatermarkItem2?, position: Int) {
            super.bind(item, position)
            updateSwitch(item)
        }

        override fun onClick(v: View?) {
            if (v == itemView) {
                EventReporter.reportCollageContentEdit("itemName", editItem?.id.toString(), params)
                openItemEditor()
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }

        /**
         * Reads the position from the items list, not from the adapter, so the dialog's dismiss
         * callback refreshes the row whose index in items matches.
         */
        private fun openItemEditor() {
            if (editItem == null) return
            val position = items.indexOf(editItem!!)

            if (editItem!!.style == 3) {
                activity?.let {
                    // A date row starts the picker at the stored millis in remark, or at the
                    // current time when remark is null. The chosen date is handled by
                    // PuzzleDateSelectAction with the item, its index and this fragment.
                    val date = editItem?.remark?.toLong()?.let { remarkValue -> Date(remarkValue) } ?: Date(System.currentTimeMillis())
                    val onDateSelected = PuzzleDateSelectAction(editItem!!, position, this@PuzzleEditListFragment)
                    val watermarkDatePicker = TimePickerDialog(
                        it,
                        R.layout.dialog_custom_baby_watermark,
                        OnTimeSelectListener { _, selected -> onDateSelected.invoke(selected) },
                        date.time
                    )
                    watermarkDatePicker.show(null)
                }
            } else {
                showEditDialog(editItem!!, position, false)
            }
        }


        /**
         * Renders the switch and label from the item. A hidden item shows just its name in
         * hiddenColor. A visible item with content shows "name: content": dates are formatted by
         * DateItem.formatter when the item is a DateItem and by CommonUtils.DateUtils2 otherwise,
         * and the id 800 row shows a fixed marker text instead of its remark.
         */
        private fun updateSwitch(item: WatermarkItem2?) {
            item ?: return
            itemView.findViewById<MySwitch>(R.id.checkSwitch).isChecked = item.visible

            itemView.findViewById<AppCompatTextView>(R.id.nameTv).text = item.name
            if (item.visible) {
                val normalString = "${item.name}: "
                if (!TextUtils.isEmpty(item.remark)) {
                    itemView.findViewById<AppCompatTextView>(R.id.nameTv).text =
                        if (item.style == 3) {
                            if (item is DateItem) {
                                normalString + DateItem.formatter(item.remark.toLong())
                            } else {
                                normalString + CommonUtils.DateUtils2.formatDate(item.remark.toLong())
                            }
                        } else {
                            if (item.id == 800L) {
                                normalString + "已签名"
                            } else {
                                normalString + item.remark
                            }
                        }
                    itemView.findViewById<AppCompatTextView>(R.id.nameTv).setTextColor(item.textColor)
                } else {
                    // A visible item with no content shows its label as a placeholder colored with
                    // hiddenColor. Example: name "Site" and label "tap" give "Site: tap"; the span
                    // runs from 6 (the length of "Site: ") to 9, so only "tap" is recolored.
                    val emptyString = "${normalString}${item.label}"
                    val spannableString = SpannableString(emptyString)
                    spannableString.setSpan(ForegroundColorSpan(item.hiddenColor), normalString.length, emptyString.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                    itemView.findViewById<AppCompatTextView>(R.id.nameTv).text = spannableString
                }
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.nameTv).text = item.name
                itemView.findViewById<AppCompatTextView>(R.id.nameTv).setTextColor(item.hiddenColor)
            }
        }

        /**
         * True when this row is the last row, or when the row after it is not a title row (view
         * type 0). A row directly above a title therefore reports false.
         */
        override fun isChecked(): Boolean {
            val nextItemIndex = adapterPosition + 1
            return nextItemIndex >= requireView().findViewById<RecyclerView>(R.id.editListRv).adapter?.itemCount ?: 0 || requireView().findViewById<RecyclerView>(R.id.editListRv).adapter?.getItemViewType(
                adapterPosition + 1
            ) != 0
        }
    }

    /**
     * Row for logo-like items with a picture, a switch and an edit arrow. The item with id 300
     * uses the background_name label and a 2:1 crop flow; the item with id 120 uses the logo_name
     * label.
     */
    inner class IconViewHolder(itemView: View) : BaseEditViewHolder(itemView) {

        /**
         * Exposes the outer fragment to helpers such as the crop and logo result consumers that
         * receive this holder.
         */
        val fragment: PuzzleEditListFragment get() = this@PuzzleEditListFragment

        init {
            ViewUtils.setOnClickListeners(clickListener, itemView.findViewById(R.id.iconIv), itemView.findViewById(R.id.iv_edit_arrow), itemView)

            // With a logo already set, the switch only toggles visibility. Without one, turning it
            // on starts the logo editor with an empty logoUrl, which leads to the pick or search
            // flow. The item itself stays hidden until a result comes back through
            // onLogoImagePicked or onActivityResult.
            itemView.findViewById<MySwitch>(R.id.checkIconSwitch).setOnCheckedChangeListener { buttonView, isChecked ->
                if (editItem?.visible != isChecked) {
                    EventReporter.reportCollageContentEdit("itemSwitch", editItem?.id.toString(), params)
                }
                if (!editItem?.logoUrl.isNullOrEmpty()) {
                    editItem?.visible = isChecked
                    updateIcon(editItem)
                } else {
                    if (isChecked) {
                        Logger.logInfo("upload_logo_click")
                        logoUrl = editItem?.logoUrl ?: ""
                        openLogoEditor()
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView)
            }
        }

        override fun bind(item: WatermarkItem2?, position: Int) {
            super.bind(item, position)

            updateIcon(item)
        }

        /**
         * Tapping the picture or the row always opens the editor with the item's current logo. The
         * upload_logo_click log is skipped for id 300.
         */
        override fun onClick(v: View?) {
            if (v == itemView.findViewById<AppCompatImageView>(R.id.iconIv) || v == itemView) {
                logoUrl = editItem?.logoUrl ?: ""
                if (editItem?.id != 300L) {
                    Logger.logInfo("upload_logo_click")
                }
                openLogoEditor()
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }

        /**
         * Updates the switch, label color and picture from the item, and updates the shared
         * hasLogoUploaded flag as a side effect. URLs starting with "http" are loaded as remote
         * images; any other value is treated as a local file path through FileProxy.
         */
        fun updateIcon(item: WatermarkItem2?) {
            item ?: return
            itemView.findViewById<MySwitch>(R.id.checkIconSwitch).isChecked = item.visible
            if (item.id == 300L) {
                itemView.findViewById<AppCompatTextView>(R.id.nameTv).text = UiUtils.getString(R.string.background_name)
            } else if (item.id == 120L) {
                itemView.findViewById<AppCompatTextView>(R.id.nameTv).text = UiUtils.getString(R.string.logo_name)
            }
            if (item.visible) {
                itemView.findViewById<AppCompatTextView>(R.id.nameTv).setTextColor(UiUtils.getColor(R.color.black))
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.nameTv).setTextColor(UiUtils.getColor(R.color.color_83838C))
            }
            if (!TextUtils.isEmpty(item.logoUrl)) {
                hasLogoUploaded = true
                itemView.findViewById<AppCompatImageView>(R.id.iconIv).visibility = View.VISIBLE
                itemView.findViewById<AppCompatImageView>(R.id.iv_edit_arrow).visibility = View.VISIBLE
                itemView.findViewById<ConstraintLayout>(R.id.cl_edit_item_add_logo).visibility = View.GONE
                item.logoUrl.also { logoUrl ->
                    if (logoUrl.startsWith("http")) {
                        ServiceLocator.getInstance(IImageService::class.java).loadIntoWithPlaceholder(
                            itemView.findViewById(R.id.iconIv),
                            logoUrl,
                            R.drawable.ic_placeholder
                        )
                    } else {
                        ServiceLocator.getInstance(IImageService::class.java).loadIntoFile(itemView.findViewById(R.id.iconIv), FileProxy(logoUrl), R.drawable.ic_placeholder)
                    }
                }
            } else if (currentTheme == "c003") {
                hasLogoUploaded = false
            }
        }

        /**
         * Applies a URL returned by OldSetLogoActivity. It does nothing when the URL equals the
         * current one; otherwise it forces the item visible, stores the URL and redraws through
         * the holder currently registered for that id.
         */
        fun updateLogoUrl(brandUri: String) {
            if (!TextUtils.equals(brandUri, editItem?.logoUrl)) {
                if (editItem != null && !editItem!!.visible) {
                    editItem?.visible = true
                }
                editItem?.let {
                    it.logoUrl = brandUri
                    iconHolders[it.id]?.updateIcon(it)
                }
            }
        }

        /**
         * Applies the result of PuzzleSetLogoActivity. Visibility is forced on only when the URL
         * changed, but URL, size and gravity are written every time, and downloadLogo is started
         * every time. Gravity is stored in the item's opacity field and size in fontSize, the same
         * fields openLogoEditor sends back out as _logo_gravity and _logo_size.
         */
        fun updateLogoWithSize(brandUri: String, size: Int, gravity: Int) {
            if (!TextUtils.equals(brandUri, editItem?.logoUrl)) {
                if (editItem != null && !editItem!!.visible) {
                    editItem?.visible = true
                }
            }
            editItem?.let {
                it.logoUrl = brandUri
                it.opacity = gravity
                it.fontSize = size
                iconHolders[it.id]?.updateIcon(it)
                downloadLogo(brandUri)
            }
        }

        /**
         * Chooses one of four flows. With a logo URL, item 300 goes to OldSetLogoActivity and
         * other items go to PuzzleSetLogoActivity. Without one, item 300 goes to the 2:1 crop
         * picker and other items go to the logo search/upload page. It reads the fragment-level
         * logoUrl, so callers must set that field first.
         */
        private fun openLogoEditor() {
            // The VIP source comes from the form data when present. The group-template flag is
            // consulted only when there is no form data.
            viewModel.getFormData()?.let {
                if (it.groupId.isNullOrEmpty()) {
                    PersonalVipHelper.vipFrom = PersonalVipHelper.VipByFrom.PUZZLE_SELF_FROM
                } else {
                    PersonalVipHelper.vipFrom = PersonalVipHelper.VipByFrom.PUZZLE_GROUP_FROM
                }
            }
            if (viewModel.getFormData() == null) {
                viewModel.isGroupTemplate.value?.let {
                    if (it) {
                        PersonalVipHelper.vipFrom = PersonalVipHelper.VipByFrom.PUZZLE_GROUP_FROM
                    } else {
                        PersonalVipHelper.vipFrom = PersonalVipHelper.VipByFrom.PUZZLE_SELF_FROM
                    }
                }
            }

            // The VIP source above is updated even when editItem is null; only the editor launch
            // is skipped.
            if (editItem == null) return

            if (logoUrl.isNotEmpty()) {
                if (editItem!!.id == 300L) {
                    val intent = Intent(requireContext(), OldSetLogoActivity::class.java)
                    val wrapper = WatermarkItemWrapper().apply {
                        logoBean = WatermarkContent.LogoBean().apply {
                            this.url = logoUrl
                        }
                    }
                    with(intent) {
                        // This branch only runs for id 300, so LOGO_FOR_LOCAL_USE is always sent
                        // as false here.
                        putExtra(OldSetLogoActivity.LOGO_FOR_LOCAL_USE, editItem!!.id != 300L)
                        putExtra(OldSetLogoActivity.LOGO_NO_SCALE_ALPHA, true)
                        putExtra("_watermark_item_wrapper", wrapper as Parcelable)
                        putExtra("key_icon_item_id", editItem!!.id)
                    }
                    startActivityForResult(intent, requestCodeLogo)
                } else {
                    val wrapper = WatermarkItemWrapper().apply {
                        logoBean = WatermarkContent.LogoBean().apply {
                            this.url = logoUrl
                        }
                    }
                    val intent = Intent(requireContext(), PuzzleSetLogoActivity::class.java)
                    intent.apply {
                        putExtra("_logo_size", editItem!!.fontSize)
                        putExtra("_logo_url", logoUrl)
                        putExtra("_logo_gravity", editItem!!.opacity)
                        putExtra("logoId", "")
                        putExtra("keyword", "")
                        putExtra("from", "themeEditPage")
                        putExtra("baseId", viewModel.getFormData()?.header?.base_id)
                        putExtra("templateId", viewModel.getFormData()?.id)
                        putExtra("groupId", viewModel.getFormData()?.groupId)
                        putExtra("_watermark_item_wrapper", wrapper as Parcelable)
                        putExtra("key_icon_item_id", editItem!!.id)
                    }
                    startActivityForResult(intent, requestCodePuzzleLogo)
                }
            } else {
                if (editItem!!.id == 300L) {
                    ImagePicker.pickAndCrop(activity!!, CropResultConsumer(editItem!!, this@IconViewHolder), CropImageView.CropMode.RATIO_2_1, "localPic")
                } else {
                    // record info
                    CaptureState.pointName = "collage"
                    CaptureState.remarkText = "itemEditPage"

                    // The enter-page event is logged only when form data exists. The page itself
                    // is opened either way, through ResultFragment, with this holder receiving the
                    // result via LogoResultConsumer.
                    viewModel.getFormData()?.let {
                        val logService: LogService = ServiceLocator.getInstance(LogService::class.java)
                        val jsonBuilder: JsonHelper.JsonBuilder = JsonHelper.JsonBuilder()
                        jsonBuilder.put("place", "themeEditPage")
                        jsonBuilder.put("baseID", it.header.base_id)
                        jsonBuilder.put("processType", CaptureState.cityName)
                        jsonBuilder.put("collageTemplateID", viewModel.getFormData()?.id)
                        jsonBuilder.put("groupID", it.groupId)
                        logService.logEvent("enter_collage_logo_search_upload_page", jsonBuilder.json)
                    }
                    val intent = Intent()
                    ResultFragment.showResultFragment(
                        activity!!,
                        OpenLogoActivityFunction(intent, this@IconViewHolder),
                        LogoResultConsumer(editItem!!, this@IconViewHolder)
                    )
                }
            }
        }

        /**
         * Opens the logo setting page for a logo chosen on the search page. It always hides the
         * clicked item first, so if brand is null or empty the item stays hidden and nothing else
         * opens. A new logo starts at size 40 and gravity 0.
         */
        internal fun openLogoSearchPage(
            brand: String?,
            brandId: String?,
            attachId: String?,
            clickItemId: Long
        ) {
            val wrapper = WatermarkItemWrapper().apply {
                logoBean = WatermarkContent.LogoBean().apply {
                    this.url = ""
                }
            }
            iconHolders[clickItemId]?.apply {
                editItem?.visible = false
                updateIcon(editItem)
            }
            if (brand != null && !TextUtils.isEmpty(brand)) {
                val intent = Intent(requireContext(), PuzzleSetLogoActivity::class.java)
                intent.apply {
                    putExtra("_logo_size", 40)
                    putExtra("_logo_url", brand)
                    putExtra("logoId", brandId)
                    putExtra("keyword", attachId)
                    putExtra("from", "themeEditPage")
                    putExtra("_logo_gravity", 0)
                    putExtra("baseId", viewModel.getFormData()?.header?.base_id)
                    putExtra("templateId", viewModel.getFormData()?.id)
                    putExtra("groupId", viewModel.getFormData()?.groupId)
                    putExtra("_watermark_item_wrapper", wrapper as Parcelable)
                    putExtra("key_icon_item_id", clickItemId)
                }
                startActivityForResult(intent, requestCodePuzzleLogo)
            }
        }

        // an empty path restores the switch state, otherwise the picked image is edited
        internal fun onLogoImagePicked(path: String?, clickItemId: Long) {
            // Example: an item that was hidden and has no logoUrl stays hidden after an empty
            // path, while one with a logo, or one already visible, ends up visible.
            if (TextUtils.isEmpty(path)) {
                iconHolders[clickItemId]?.apply {
                    editItem?.let {
                        it.visible = it.visible || !it.logoUrl.isNullOrEmpty()
                    }
                    updateIcon(editItem)
                }
                return
            }
            // A picked path becomes the fragment-level logoUrl, so the second openLogoEditor call
            // takes the "has logo" branch and opens the logo setting page for that image.
            logoUrl = path ?: ""
            openLogoEditor()
        }
    }


    /**
     * Downloads the logo off the main thread by running PuzzleLoadTask on a new plain Thread for
     * each call; there is no cancellation or deduplication here.
     */
    fun downloadLogo(url: String) {
        // 下载logo
        Thread(PuzzleLoadTask(this, url)).start()
    }

    /**
     * Row with two color strips: recent (brand) colors in rv_color_brand and the palette in
     * rv_color_other. The two share one ColorItem, so a choice in one strip clears the marker in
     * the other.
     */
    inner class ColorSelectViewHolder(itemView: View) : BaseEditViewHolder(itemView), Checkable {
        private lateinit var colorItem: ColorItem
        override fun bind(item: WatermarkItem2?, position: Int) {
            super.bind(item, position)

            bindColors(item)
        }

        private fun bindColors(item: WatermarkItem2?) {
            if (item !is ColorItem) {
                return
            }
            colorItem = item
            // Overwrites recentColors with a copy of the fragment's selectedColors whenever that
            // list is not empty, on every bind.
            if (selectedColors.isNotEmpty()) {
                colorItem.recentColors = selectedColors.toMutableList()
            }
            //根据selectedColors来配置
            colorItem.shadeIndex = colorItem.recentColors!!.indexOf(colorItem.themeColor)
            if (colorItem.shadeIndex >= 0 && colorItem.selectedIndex >= 0) {
                colorItem.selectedIndex = -1
            }

            if (colorItem.palette.isEmpty()) {
                itemView.findViewById<LinearLayout>(R.id.ll_color_other).visibility = View.GONE
            }
            if (colorItem.recentColors!!.isEmpty()) {
                itemView.findViewById<LinearLayout>(R.id.ll_color_brand).visibility = View.GONE
                itemView.findViewById<AppCompatTextView>(R.id.tv_color_other).visibility = View.GONE
            } else {
                itemView.findViewById<LinearLayout>(R.id.ll_color_brand).visibility = View.VISIBLE
                itemView.findViewById<AppCompatTextView>(R.id.tv_color_other).visibility = View.VISIBLE

                val layout = itemView.findViewById<LinearLayout>(R.id.ll_color_brand)
                // Local name that hides the fragment's params field within this block. Widths are
                // fixed only for one color (65dp) or two colors (125dp); with three or more, the
                // layout's own width is kept.
                val params: ViewGroup.LayoutParams = layout.layoutParams
                when (colorItem.recentColors!!.size) {
                    1 -> {
                        params.width = DisplayUtils.dp2px(65f)
                    }

                    2 -> {
                        params.width = DisplayUtils.dp2px(125f)
                    }
                }

                // The guide popup shows once: both first-time flags are cleared right after, and
                // the list scrolls to the last row so the color row is on screen.
                if (PrefsStore.isFirstPuzzleLogo()) {
                    popup = GuideUtil.createGuidePopup(
                        itemView.findViewById<AppCompatTextView>(R.id.tv_color_brand),
                        UiUtils.getString(R.string.puzzle_edit_logo_notice),
                        2, 3, DisplayUtils.dp2px(0f), DisplayUtils.dp2px(58f), true
                    )
                    requireView().findViewById<RecyclerView>(R.id.editListRv).scrollToPosition(items.size - 1)
                    PrefsStore.setFirstPuzzleLogo(false)
                    PrefsStore.setFirstPuzzleLogoEdit(false)
                }

            }

            colorItem.let {
                itemView.findViewById<RecyclerView>(R.id.rv_color_brand).layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
                itemView.findViewById<RecyclerView>(R.id.rv_color_brand).adapter = LogoColorAdapter(it)
                itemView.findViewById<RecyclerView>(R.id.rv_color_other).layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
                itemView.findViewById<RecyclerView>(R.id.rv_color_other).adapter = BrandColorAdapter(it)
            }
        }

        override fun isChecked(): Boolean {
            return false
        }

    }


    /**
     * Palette strip. A tap sets selectedIndex, clears shadeIndex and sets themeColor, then redraws
     * both strips so the recent-colors marker disappears.
     */
    inner class BrandColorAdapter(private val checkBean: ColorItem) : RecyclerView.Adapter<BrandColorAdapter.ColorViewHolder>() {
        override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {
            bindColorHolder(holder, position)
        }

        override fun onCreateViewHolder(group: ViewGroup, viewType: Int): ColorViewHolder {
            return createColorHolder(group, viewType)
        }

        fun createColorHolder(parent: ViewGroup, viewType: Int): ColorViewHolder {
            return ColorViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_color, parent, false)
            )
        }

        override fun getItemCount(): Int {
            return checkBean.palette.size
        }

        /**
         * The swatch color is applied as a SRC_ATOP filter on the image background; the selected
         * swatch also shows the theme_color_selected drawable on top.
         */
        fun bindColorHolder(holder: ColorViewHolder, position: Int) {
            val color = checkBean.palette[position]
            val layerDrawable = holder.itemView.findViewById<ImageView>(R.id.iv_color).background
            layerDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
            if (checkBean.selectedIndex == position) {
                holder.itemView.findViewById<ImageView>(R.id.iv_color).setImageResource(R.drawable.theme_color_selected)
            } else {
                holder.itemView.findViewById<ImageView>(R.id.iv_color).setImageDrawable(null)
            }
            holder.itemView.setOnClickListener {
                checkBean.selectedIndex = position
                checkBean.shadeIndex = -1
                checkBean.themeColor = color
                requireView().findViewById<RecyclerView>(R.id.rv_color_brand).adapter?.notifyDataSetChanged()
                notifyDataSetChanged()
                colorSelectType = if (checkBean.recentColors != null && checkBean.recentColors!!.isNotEmpty()) {
                    "others"
                } else {
                    ""
                }
                EventReporter.reportCollageContentEdit("themeColor", checkBean.id.toString(), params)
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }

        inner class ColorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }

    /**
     * Recent-colors strip, the mirror of BrandColorAdapter. It works on shadeIndex instead of
     * selectedIndex and always reports "logoColor" as the selection type.
     */
    inner class LogoColorAdapter(private val colorBean: ColorItem) : RecyclerView.Adapter<LogoColorAdapter.ColorViewHolder>() {
        override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {
            bindColorHolder(holder, position)
        }

        override fun onCreateViewHolder(group: ViewGroup, viewType: Int): ColorViewHolder {
            return createColorHolder(group, viewType)
        }

        fun createColorHolder(parent: ViewGroup, viewType: Int): ColorViewHolder {
            return ColorViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_color, parent, false)
            )
        }

        /**
         * Assumes recentColors is non-null; bindColors has already dereferenced it with !! before
         * this adapter is attached.
         */
        override fun getItemCount(): Int {
            return colorBean.recentColors!!.size
        }

        fun bindColorHolder(holder: ColorViewHolder, position: Int) {
            val color = colorBean.recentColors!![position]
            val layerDrawable = holder.itemView.findViewById<ImageView>(R.id.iv_color).background
            layerDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
            if (colorBean.shadeIndex == position) {
                holder.itemView.findViewById<ImageView>(R.id.iv_color).setImageResource(R.drawable.theme_color_selected)
            } else {
                holder.itemView.findViewById<ImageView>(R.id.iv_color).setImageDrawable(null)
            }
            holder.itemView.setOnClickListener {
                colorBean.shadeIndex = position
                colorBean.selectedIndex = -1
                colorBean.themeColor = color
                requireView().findViewById<RecyclerView>(R.id.rv_color_other).adapter?.notifyDataSetChanged()
                notifyDataSetChanged()
                colorSelectType = "logoColor"
                EventReporter.reportCollageContentEdit("themeColor", colorBean.id.toString(), params)
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }

        inner class ColorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }

    /**
     * Row that creates a new user-defined item and opens the edit dialog for it.
     */
    inner class AddCustomViewHolder(itemView: View) : BaseEditViewHolder(itemView), Checkable {

        init {
            ViewUtils.setOnClickListeners(clickListener, itemView)
        }

        override fun onClick(v: View?) {
            super.onClick(v)

            // The new item's id is the current time in millis and its style is 2, so it will
            // render as a switch row. The key depends on whether currentTheme is "c003".
            val item = WatermarkItem2(System.currentTimeMillis(), if (currentTheme == "c003") "key_puzzle_supervision_custom" else "key_puzzle_work_report_brand_custom", 2, "")

            item.visible = true
            item.remark = ""
            item.editable = true
            item.label = ""
            item.width = 530
            item.required = true

            // The position passed is the index of the last style 5 (add-custom) row, or -1 if
            // there is none. The dialog's dismiss handler refreshes that row.
            showEditDialog(
                item,
                items.indexOfLast {
                    it.style == 5
                }, true
            )

            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }

        override fun isChecked(): Boolean {
            return false
        }

    }

    /**
     * Redraws the whole list. While the first-logo flag is still set, it also clears the
     * first-edit flag and scrolls to the end.
     */
    fun refreshEditList() {
        requireView().findViewById<RecyclerView>(R.id.editListRv).adapter?.notifyDataSetChanged()

        if (PrefsStore.isFirstPuzzleLogo()) {
            PrefsStore.setFirstPuzzleLogoEdit(false)
            requireView().findViewById<RecyclerView>(R.id.editListRv).scrollToPosition(items.size - 1)
        }
    }

    /**
     * Always consumes the back press. The popup is closed first, then resultCallback gets the live
     * items list, then the fragment removes itself; commitAllowingStateLoss lets the removal go
     * through even after state is saved.
     */
    override fun consumeBackPress(): Boolean {
        dismissPopup()
        resultCallback?.accept(items)
        parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()

        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // The item id defaults to 120 when the extra is missing. When data itself is null,
            // clickItemId is null, the map lookup finds nothing and the result is dropped.
            if (requestCode == requestCodeLogo) {
                // 通用设置logo页面返回处理
                val clickItemId = data?.getLongExtra("key_icon_item_id", 120L)
                val wrapper = data?.getParcelableExtra<WatermarkItemWrapper>("_watermark_item_wrapper")
                if (wrapper != null) {
                    val logoBean = wrapper.logoBean
                    if (logoBean != null) {
                        val logoUrl = logoBean.url
                        iconHolders[clickItemId]?.apply {
                            updateLogoUrl(logoUrl)
                        }
                    }
                }
            } else if (requestCode == requestCodePuzzleLogo) {
                // When the list already holds signature content, a confirm dialog comes first.
                // Confirming clears the signatures and then applies the new logo; cancelling
                // leaves both the signatures and the logo unchanged.
                if (hasSignatureContent()) {
                    showSignContentDialog {
                        clearSignatures()
                        // 选中后使用图片url参数去下载图片
                        val selectedLogoUrl = data?.getStringExtra("_logo_url") ?: ""
                        val selectedLogoSize = data?.getIntExtra("_logo_size", 32) ?: 32
                        val selectedLogoGravity = data?.getIntExtra("_logo_gravity", 0) ?: 0
                        val clickItemId = data?.getLongExtra("key_icon_item_id", 120L)
                        val wrapper = data?.getParcelableExtra<WatermarkItemWrapper>("_watermark_item_wrapper")
                        // The new logo is applied only if a wrapper with a logoBean came back. The
                        // URL itself is read from _logo_url, not from the wrapper.
                        if (wrapper != null && wrapper.logoBean != null) {
                            // 更新logoUrl
                            iconHolders[clickItemId]?.apply {
                                updateLogoWithSize(selectedLogoUrl, selectedLogoSize, selectedLogoGravity)
                            }
                        }
                    }
                } else {
                    // 选中后使用图片url参数去下载图片
                    val selectedLogoUrl = data?.getStringExtra("_logo_url") ?: ""
                    val selectedLogoSize = data?.getIntExtra("_logo_size", 32) ?: 32
                    val selectedLogoGravity = data?.getIntExtra("_logo_gravity", 0) ?: 0
                    val clickItemId = data?.getLongExtra("key_icon_item_id", 120L)
                    val wrapper = data?.getParcelableExtra<WatermarkItemWrapper>("_watermark_item_wrapper")
                    if (wrapper != null && wrapper.logoBean != null) {
                        // 更新logoUrl
                        iconHolders[clickItemId]?.apply {
                            updateLogoWithSize(selectedLogoUrl, selectedLogoSize, selectedLogoGravity)
                        }
                    }
                }
            }
        } else if (resultCode == 1004) {
            val clickItemId = data?.getLongExtra("key_icon_item_id", 120L)
            iconHolders[clickItemId]?.apply {
                editItem?.visible = false
            }
            iconHolders[clickItemId]?.updateIcon(iconHolders[clickItemId]?.editItem)
        } else if (requestCode == requestCodeLogo) {
            val clickItemId = data?.getLongExtra("key_icon_item_id", 120L)
            iconHolders[clickItemId]?.apply {
                editItem?.visible = editItem?.visible == true || !editItem?.logoUrl.isNullOrEmpty()
            }
            iconHolders[clickItemId]?.updateIcon(iconHolders[clickItemId]?.editItem)
        }
    }

    private fun dismissPopup() {
        popup?.dismiss()
    }

    // 抹掉签名
    fun clearSignatures() {
        for (item in items) {
            if (item.id == 800L) {
                BitmapCache.clearBitmapCache(item.remark)
                item.remark = ""

                requireView().findViewById<RecyclerView>(R.id.editListRv).adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * True only when the given item is not itself id 800 and some id 800 item has non-empty
     * remark. Passing an id 800 item always gives false.
     */
    internal fun hasOtherSignatureContent(item: WatermarkItem2): Boolean {
        if (item.id != 800L) {
            for (i in items) {
                if (i.id == 800L && !TextUtils.isEmpty(i.remark)) {
                    return true
                }
            }
        }
        return false
    }

    // 判断当前编辑列表中有没有签名
    private fun hasSignatureContent(): Boolean {
        for (item in items) {
            if (item.id == 800L && !TextUtils.isEmpty(item.remark)) {
                return true
            }
        }
        return false
    }

    /**
     * Common holder base. bind stores the item so click handlers can read editItem later, and only
     * bind can change it.
     */
    open class BaseEditViewHolder(itemView: View) : ItemViewHolder<WatermarkItem2>(itemView) {
        var editItem: WatermarkItem2? = null
            private set

        override fun bind(item: WatermarkItem2?, position: Int) {
            editItem = item
        }
    }

    /**
     * Opens the edit dialog keyed by item.key with an EditItemConvertListener. On any dismiss, the
     * row at position is refreshed, and view is null-checked in case the fragment view is already
     * gone.
     */
    private fun showEditDialog(item: WatermarkItem2, position: Int, isCustom: Boolean) {

        CommonDialogs.showFragmentEditDialog(this, item.key, EditItemConvertListener(
            this@PuzzleEditListFragment,
            item,
            isCustom,
            position
        ),
            BaseDialog.DialogDismissListener {
                //弹框之后, 修改一下当前的数据
                view?.findViewById<RecyclerView>(R.id.editListRv)?.adapter?.notifyItemChanged(position)
            })
    }

    /**
     * Confirm dialog for deleting a custom item. The message line is hidden, and callback runs
     * before the dialog is dismissed, only on confirm.
     */
    internal fun showDeleteCustomDialog(callback: () -> Unit) {

        CommonDialogs.showConfirmDialog(requireActivity(),
            object : ViewConvertListener() {
                override fun convertView(holder: DialogViewHolder, dialog: BaseDialog) {
                    holder.getView<View>(R.id.title).visibility = View.VISIBLE
                    (holder.getView<View>(R.id.title) as TextView).text = getString(R.string.del_custom_item)
                    holder.getView<View>(R.id.message).visibility = View.GONE
                    holder.getView<View>(R.id.cancel).visibility = View.VISIBLE
                    holder.getView<View>(R.id.cancel)
                        .setOnClickListener(CancelClickListener(dialog))

                    holder.getView<View>(R.id.confirm)
                        .setOnClickListener {
                            callback.invoke()
                            dialog.dismiss()
                            SensorsDataAutoTrackHelper.trackViewOnClick(it)
                        }
                }
            })
    }

    /**
     * Confirm dialog shown before a new logo replaces signature content. The confirm button is
     * relabeled with R.string.modify, and callback runs only on confirm.
     */
    internal fun showSignContentDialog(callback: () -> Unit) {

        CommonDialogs.showConfirmDialog(requireActivity(),
            object : ViewConvertListener() {
                override fun convertView(holder: DialogViewHolder, dialog: BaseDialog) {
                    holder.getView<View>(R.id.title).visibility = View.VISIBLE
                    (holder.getView<View>(R.id.title) as TextView).text = getString(R.string.del_sign_content)
                    holder.getView<View>(R.id.message).visibility = View.GONE
                    holder.getView<View>(R.id.cancel).visibility = View.VISIBLE
                    (holder.getView<View>(R.id.confirm) as TextView).text = getString(R.string.modify)
                    holder.getView<View>(R.id.cancel)
                        .setOnClickListener(DismissClickListener(dialog))

                    holder.getView<View>(R.id.confirm)
                        .setOnClickListener {
                            callback.invoke()
                            dialog.dismiss()
                            SensorsDataAutoTrackHelper.trackViewOnClick(it)
                        }
                }
            })
    }

    /**
     * Sets the item's switch from its content. Empty content or the content_hidden text turns it
     * off, except for id 800, which stays on; any other content turns it on. Nothing happens when
     * customInfo is null or the fragment is detached, and exceptions are only printed.
     */
    private fun updateSwitcherState(id: Long, customInfo: CustomInfo?) {
        // empty content or the hidden placeholder means there is no custom info
        try {
            if (customInfo != null && !isDetached) {
                if (customInfo.contentStr.isNullOrEmpty() || customInfo.contentStr == getString(R.string.content_hidden)) {
                    if (id == 800L) {
                        customInfo.switcherState.set(true)
                    } else {
                        customInfo.switcherState.set(false)
                    }
                } else {
                    customInfo.switcherState.set(true)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Saves the dialog fields into customInfo. An empty title keeps the previous realTitle, and
     * empty content is stored as the content_hidden text. Then the switch state is updated, the
     * dialog closes, and the values are stored as records. Example: clearing the content of a
     * non-800 item turns its switch off, so saveCustomInfoToPrefs stores nothing.
     */
    internal fun applyCustomInfoEdit(id: Long, holder: DialogViewHolder, title: TextView, rightEt: EditText, customInfo: CustomInfo, dialog: BaseDialog?) {
        //保存输入框内容
        val text = title.text.toString()
        customInfo.realTitle = if (TextUtils.isEmpty(text)) customInfo.realTitle else text

        val rightStr = rightEt.text.toString()
        customInfo.realContent = if (TextUtils.isEmpty(rightStr)) getString(R.string.content_hidden) else rightStr

        updateSwitcherState(id, customInfo)

        dialog?.dismiss()

        saveCustomInfoToPrefs(customInfo)
    }

    /**
     * Stores only when the switch is on, as two records keyed by prefsKey with "_name" and
     * "_content" appended. Example: prefsKey "k" stores "k_name" and "k_content".
     */
    private fun saveCustomInfoToPrefs(customInfo: CustomInfo) {
        if (customInfo.switcherState.get()) {
            val title = customInfo.realTitle
            val content = customInfo.realContent
            val rawKey = customInfo.prefsKey
            val keyTitle = "${rawKey}_name"
            val keyContent = "${rawKey}_content"
            saveKeyValue(keyTitle, title)
            saveKeyValue(keyContent, content)
        }
    }

    /**
     * Keeps one record per key and content pair. If a record with the same content exists, the
     * last match in the list gets its time refreshed; otherwise a new record is inserted. The list
     * is then reloaded and cut down to 1000 entries.
     */
    private fun saveKeyValue(key: String, content: String) {
        var dbInfoList = StoreLocator.getService(AlbumDao::class.java).getByKey(key)
        var dbInfo: ProjectRecordEntity? = null
        if (dbInfoList != null && dbInfoList.size > 0) {
            for (customInfo in dbInfoList) {
                if (TextUtils.equals(customInfo.itemContent, content) && TextUtils.equals(customInfo.itemKey, key)) {
                    dbInfo = customInfo
                }
            }
        }
        if (dbInfo != null) {
            dbInfo.time = System.currentTimeMillis()
            StoreLocator.getService(AlbumDao::class.java).update(dbInfo)
        } else {
            StoreLocator.getService(AlbumDao::class.java).insert(ProjectRecordEntity(key, content))
        }

        try {
            dbInfoList = StoreLocator.getService(AlbumDao::class.java).getByKey(key)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Removes entries from the end of the list as getByKey returned it, deleting each from the
        // DAO. Example: 1003 records remove the last three. If the reload threw, the earlier list
        // is trimmed instead.
        while (dbInfoList != null && dbInfoList.size > 1000) {
            val last = dbInfoList.get(dbInfoList.size - 1)
            dbInfoList.remove(last)
            StoreLocator.getService(AlbumDao::class.java).delete(last)
        }
    }

    /**
     * Logs a single-item edit with currentTheme sent as baseID, so currentTheme must already be
     * set.
     */
    internal fun trackItemEditDone(id: String, title: String, content: String) {
        val jsonBuilder = JsonHelper.JsonBuilder()
        jsonBuilder.put("baseID", currentTheme)
        jsonBuilder.put("itemID", id)
        jsonBuilder.put("title", title)
        jsonBuilder.put("content", content)
        ServiceLocator.getInstance(LogService::class.java).logEvent("collage_singel_item_edit_done", jsonBuilder.json)
    }
}
