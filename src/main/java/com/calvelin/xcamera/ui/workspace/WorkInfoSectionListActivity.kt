/*
 * Shows a department list from DepartmentPickerViewModel, lets the user pick departments into a
 * strip of chips, and submits that selection. onCreate gets the view model, binds the layout and
 * sets the title, wires the buttons, builds two RecyclerViews backed by viewModel.departmentList
 * and viewModel.selectedDepartments, then loads data. The list's scroll position is saved whenever
 * scrolling stops, restored through viewModel.loadedCallback after a load, and cleared before
 * going up a level. Departments cached for targetUserID are copied into the selection before
 * viewModel.start(), and a successful submit reports the number added, notifies
 * WorkGroupMemberManager and finishes. Open methods let subclasses change the title, page name,
 * per-row label, close and confirm behaviour.
 */
package com.calvelin.xcamera.ui.workspace

import android.graphics.Rect
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableList
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.services.IImageService
import com.calvelin.android.framework.ui.widget.AdapterNotifyCallback
import com.calvelin.android.framework.ui.widget.AutoListChangedListUnbind
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.binding.ActivityTabBinding
import com.calvelin.xcamera.binding.DelItemBaseBinding
import com.calvelin.xcamera.binding.SelectItemBinding
import com.calvelin.xcamera.data.model.bean.department.Department
import com.calvelin.xcamera.network.service.NetworkStatusUtil
import com.calvelin.xcamera.ui.workspace.departmentpicker.DepartmentPickerViewModel
import com.calvelin.xcamera.ui.workspace.ext.DepartmentInfoDialog
import com.calvelin.xcamera.ui.workspace.ext.WorkGroupMemberManager
import com.calvelin.xcamera.util.EventReporter
import xhey.com.common.holder.BindingViewHolder
import xhey.com.common.multitype.MultiTypeAdapter
import xhey.com.common.multitype.binder.BaseBinder
import xhey.com.network.model.BaseResponse
import xhey.com.network.model.BaseResponseData

open class WorkInfoSectionListActivity : BaseActivity() {

    /**
     * The getter re-reads the "user_id" extra on every access and overwrites the backing field, so
     * an assigned value never sticks; a null intent or missing extra gives "".
     */
    var targetUserID: String = ""
        get() {
            field = intent?.getStringExtra("user_id") ?: ""
            return field
        }

    /**
     * Same re-read pattern for the "name" extra, shown in the confirmation dialog.
     */
    var userName: String = ""
        get() {
            field = intent?.getStringExtra("name") ?: ""
            return field
        }

    /**
     * Same re-read pattern for the "group_id" extra, used only in the success report.
     */
    var groupID: String = ""
        get() {
            field = intent?.getStringExtra("group_id") ?: ""
            return field
        }

    lateinit var viewModel: DepartmentPickerViewModel
    lateinit var binding: ActivityTabBinding

    /**
     * Sum of the sizes of all cached department lists, set once in loadDepartments; the success
     * report sends selectedDepartments.size minus this value, e.g. cached lists of 2 and 3 give 5,
     * and 7 selected at submit reports "2".
     */
    var originSize = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = ViewModelProvider(this).get(DepartmentPickerViewModel::class.java)
        //设置布局
        binding = DataBindingUtil.setContentView(
            this, R.layout.activity_work_info_section_list
        )

        //标题
        binding.titleBar.setText(getTitleText())
        // Applies the title binding now instead of on the next frame.
        binding.titleBar.executePendingBindings()

        //按钮监听
        bindClickListeners()

        //初始化列表
        setupDepartmentList()

        //加载部门数据并监听结果
        loadDepartments()

    }

    private fun setupDepartmentList() {

        // The title bar's visibility follows isCurrentDepartment, and onBackPressed reads that
        // visibility to decide whether onClose runs.
        viewModel.isCurrentDepartment.observe(this, Observer {
            binding.titleBar.setVisible(it)
            binding.executePendingBindings()
        })

        //关闭列表动画
        binding.rvCatelog.run {
            // All durations are zero, so inserts, changes, moves and removals redraw rows without
            // animation.
            itemAnimator = DefaultItemAnimator().also {
                it.addDuration = 0
                it.changeDuration = 0
                it.moveDuration = 0
                it.removeDuration = 0
            }
        }

        //注册binder
        val xheyMultiTypeAdapter = MultiTypeAdapter(viewModel.departmentList)
        // Binder for rows of the main list: label, count, avatar, and the enabled and selected
        // flags used by the two click listeners.
        xheyMultiTypeAdapter.register(Department::class.java, object : BaseBinder<Department, SelectItemBinding>() {
            override fun getLayoutId(): Int {
                return R.layout.item_select_department
            }

            override fun onBindViewHolder(
                holder: BindingViewHolder<SelectItemBinding>,
                item: Department
            ) {
                super.onBindViewHolder(holder, item)

                holder.binding.setLabel(item.name)
                holder.binding.setMaxCount(item.num)
                //图片
                ServiceLocator.getInstance(IImageService::class.java).newRequest(this@WorkInfoSectionListActivity).
                drawable(ContextCompat.getDrawable(this@WorkInfoSectionListActivity, R.drawable.icon_department_parent)).
                errorDrawable(ContextCompat.getDrawable(this@WorkInfoSectionListActivity, R.drawable.icon_department_parent)).
                circle(true).diskCache(IImageService.DiskCacheStrategy.ORIGIN).loadBitmap(item.avatar).
                error(resources.getDimensionPixelOffset(R.dimen.dp_2)).into(holder.binding.imageB).submit()

                //可用状态
                holder.binding.stateB = viewModel.getCurrentDepartment()?.let {
                    // stateB is true only when a current department exists and differs from this
                    // row; with no current department, or on the current one, it is false.
                    it != item
                } ?: false
                //选择状态
                holder.binding.stateA = holder.layoutPosition == 0
                //是否显示icon
                holder.binding.setShowIcon(viewModel.isSelected(item))
                //是否显示count
                holder.binding.setShowLabel(isEnabled(item.id))
                //是否可操作
                holder.binding.stateB = holder.binding.stateB != false

                //item监听
                holder.binding.setOnItemListener {
                    //点击非当前部门，切换之
                    if (holder.binding.stateB == false) {
                        return@setOnItemListener
                    }
                    // Switching happens only when a current department exists and is not this
                    // item; with none, the tap does nothing.
                    viewModel.getCurrentDepartment()?.let {
                        if (it != item) {
                            viewModel.switchDepartment(item)
                        }
                    }
                }

                //多选监听
                holder.binding.setOnSelectListener {
                    if (holder.binding.stateB == false) {
                        return@setOnSelectListener
                    }

                    // With stateA false or null the tap shows the icon and adds the item to the
                    // selection; with stateA true it hides the icon and removes it.
                    if (!(holder.binding.stateA ?: false)) {
                        holder.binding.setShowIcon(true)
                        viewModel.addSelectedDepartment(item)
                        reportClick("chooseDepartment")
                    } else {
                        holder.binding.setShowIcon(false)
                        viewModel.removeSelectedDepartment(item)
                        reportClick("cancelDepartment")
                    }
                    holder.binding.executePendingBindings()
                }
                holder.binding.executePendingBindings()
            }
        })
        binding.rvCatelog.adapter = xheyMultiTypeAdapter

        // Keeps the adapter in step with every change to departmentList until the lifecycle ends.
        AutoListChangedListUnbind(viewModel.departmentList).also {
            it.addCallback(AdapterNotifyCallback(binding.rvCatelog.adapter))
            lifecycle.addObserver(it)
        }

        //滚动停止时保存位置
        binding.rvCatelog.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // Only the idle state saves, so positions passed through during a fling or drag
                // are not stored.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    saveCurrentOffset()
                }
            }
        })

        //加载完成后恢复位置
        viewModel.loadedCallback = Runnable {
            val savedPosition = viewModel.getSavedPosition()
            savedPosition?.let {
                scrollToSavedPosition(it)
            }
        }

        // Adapter for the chip strip of selected departments; its rows are removed from the
        // selection through their delete button.
        val selectedDepartmentAdapter = MultiTypeAdapter(viewModel.selectedDepartments)
        selectedDepartmentAdapter.register(Department::class.java, object :
            BaseBinder<Department, DelItemBaseBinding>() {
            override fun getLayoutId(): Int {
                return R.layout.item_select_tab_department
            }

            override fun onBindViewHolder(
                holder: BindingViewHolder<DelItemBaseBinding>,
                item: Department
            ) {
                super.onBindViewHolder(holder, item)
                holder.binding.setText(item.name)
                holder.binding.setOnDelListener {
                    // After removing the chip's department, the matching row in the main list is
                    // rebound so its icon state updates; index -1 means the department is not in
                    // the current list and nothing is notified.
                    viewModel.removeSelectedDepartment(item)
                    val index = viewModel.indexOfDepartment(item)
                    if (index > -1) {
                        binding.rvCatelog.adapter?.notifyItemChanged(index)
                    }
                    reportClick("cancelDepartment")
                }
                holder.binding.executePendingBindings()
            }
        })
        binding.rvTpAlbumCategory.adapter = selectedDepartmentAdapter
        binding.rvTpAlbumCategory.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // Every chip, the first included, gets a 16dp left gap.
                outRect.left = resources.getDimensionPixelSize(R.dimen.dp_16)
            }
        })
        val selectedCallback = object :
            AdapterNotifyCallback(binding.rvTpAlbumCategory.adapter) {
            override fun onItemRangeInserted(sender: ObservableList<*>, start: Int, count: Int) {
                super.onItemRangeInserted(sender, start, count)
                //滚动到新插入的部门
                binding.rvTpAlbumCategory.scrollToPosition(start)
            }

            override fun onAfterChange() {
                super.onAfterChange()
                // Runs after every selection change: the confirm control is enabled only while at
                // least one department is selected.
                binding.setEnabled(viewModel.selectedDepartments.size > 0)
                binding.executePendingBindings()
            }
        }
        AutoListChangedListUnbind(viewModel.selectedDepartments).also {
            it.addCallback(selectedCallback)
            lifecycle.addObserver(it)
        }
    }

    private fun scrollToSavedPosition(saved: DepartmentPickerViewModel.PositionInfo) {
        // Only a LinearLayoutManager can restore; saved.offsetY is the row's top in pixels, so the
        // row returns to the same spot, not just to the top.
        if ((binding.rvCatelog.layoutManager) is LinearLayoutManager) {
            val layoutManager = binding.rvCatelog.layoutManager as LinearLayoutManager

            layoutManager.scrollToPositionWithOffset(
                saved.position,
                saved.offsetY
            )
        }
    }

    private fun saveCurrentOffset() {
        withFirstVisibleItemOffset { first, offset ->
            viewModel.savePosition(first, offset)
        }
    }

    private fun clearSavedOffset() {
        viewModel.clearPosition()
    }

    /**
     * Reads the first attached child, its adapter position and its top edge, and calls onResult
     * only when a child exists; any exception is printed and swallowed, so a failed read simply
     * saves nothing.
     */
    private fun withFirstVisibleItemOffset(onResult: Function2<Int, Int, Unit>) {
        if ((binding.rvCatelog.layoutManager) is LinearLayoutManager) {
            val layoutManager = binding.rvCatelog.layoutManager as LinearLayoutManager

            runCatching {
                layoutManager.getChildAt(0)?.let { firstView ->
                    runCatching {
                        val firstVisibleItem =
                            binding.rvCatelog.getChildAdapterPosition(firstView)
                        val offsetY = firstView.top
                        onResult(firstVisibleItem, offsetY)
                    }.onFailure { it.printStackTrace() }
                }
            }.onFailure { it.printStackTrace() }
        }
    }


    private fun bindClickListeners() {
        // Title bar back goes up one level; tvBack cancels and closes; tvTitle confirms.
        binding.titleBar.setOnBackListener(View.OnClickListener {
            goUpOneLevel()
        })

        binding.tvBack.setOnClickListener {
            reportClick("cancel")
            // onClose runs before finish so subclasses can react while the activity is still
            // alive.
            onClose()
            finish()
        }

        binding.tvTitle.setOnClickListener {
            reportClick("confirm")
            onConfirmClick()
        }
    }

    private fun goUpOneLevel() {
        // The saved offset belongs to the level being left, so it is cleared before popHistory
        // moves the view model back.
        clearSavedOffset()
        viewModel.popHistory()
    }


    /**
     * onClose runs only while the title bar is visible, but the activity always goes back through
     * super.
     */
    override fun onBackPressed() {
        if (binding.titleBar.getVisible() == true) {
            onClose()
        }
        super.onBackPressed()
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back key release while not at the current department goes up a level and consumes
            // the event; a true or null value falls through to default handling.
            if (viewModel.isCurrentDepartment.value == false) {
                goUpOneLevel()
                return true
            }
        }
        return super.onKeyUp(keyCode, event)
    }

    private fun loadDepartments() {

        //监听请求结果
        viewModel.responseLiveData.observe(this, Observer {
            // Every value posted to responseLiveData goes to errorResponse, including the null
            // posted when a submit fails with an exception.
            NetworkStatusUtil.errorResponse(this, it)
        })

        //初始化

        val departmentLiveData =
            WorkGroupMemberManager.instance.getDepartmentLiveData(targetUserID)
        // With no cached lists, or an empty one, loading starts at once with nothing preselected;
        // otherwise the first delivery fills the selection, then starts, then removes this
        // observer so it runs once.
        if (departmentLiveData.value == null || departmentLiveData.value?.isEmpty() == true) {
            viewModel.start()
        } else {
            departmentLiveData.observe(this,
                object : Observer<List<List<Department>>> {
                    override fun onChanged(resp: List<List<Department>>) {
                        runCatching {
                            originSize = resp?.sumOf { it.size } ?: 0
                            //当前数据不为空,才进行处理
                            resp?.map { list ->
                                kotlin.runCatching {
                                    // Each list is filtered against the current selection before
                                    // adding, so duplicates across lists are skipped: [A,B] then
                                    // [B,C] adds A, B, then only C.
                                    viewModel.selectedDepartments.addAll(list.filterNot { viewModel.selectedDepartments.contains(it) })
                                }.onFailure { it.printStackTrace() }
                            }
                            viewModel.start()
                            departmentLiveData.removeObserver(this)
                        }.onFailure { it.printStackTrace() }
                    }
                })

        }

        //监听提交结果
        viewModel.moveResult().observe(this, Observer<kotlin.Result<BaseResponse<BaseResponseData>>?> {
            val resp = it?.getOrNull()
            resp?.let {
                //提交成功,关闭
                if (it.data != null && it.data?.status == 0) {
                    EventReporter.reportAddDepartmentSuc((viewModel.selectedDepartments.size - originSize).toString(), groupID)
                    WorkGroupMemberManager.instance.notifyUserChanged(targetUserID)
                    finish()
                    //其他失败
                } else {
                    viewModel.responseLiveData.setValue(resp)
                }
            }
            // A failed Result carries no response, so null is posted instead.
            it?.exceptionOrNull()?.let { viewModel.responseLiveData.setValue(null) }
        })
    }

    /**
     * Kept so a repeated confirm dismisses the earlier dialog before showing a new one.
     */
    var workInfoSetDepartmentDialog: DepartmentInfoDialog? = null

    open fun onConfirmClick() {
        workInfoSetDepartmentDialog?.dismiss()
        // With more than one department selected a confirmation dialog showing userName and the
        // count submits from its Runnable; with zero or one the request is submitted directly.
        if (viewModel.selectedDepartments.size > 1) {
            val count = viewModel.selectedDepartments.size
            workInfoSetDepartmentDialog = DepartmentInfoDialog(
                this,
                userName,
                count, Runnable {
                    viewModel.submitBelongingRequest()
                }).also { it.show() }
        } else {
            viewModel.submitBelongingRequest()
        }
    }

    /**
     * Hook run on cancel and on back while the title bar is visible; it does nothing by default.
     */
    open fun onClose() {

    }

    /**
     * Controls whether a row shows its count label; by default every row does.
     */
    open fun isEnabled(departId: String): Boolean {
        return true
    }

    open fun getTitleText(): String {
        return getString(R.string.setting_department)
    }

    protected fun reportClick(clickItem: String) {
        // Sends the clicked item's name, the page from getPage and the current selection size.
        EventReporter.reportAddDepartmentPage(
            clickItem,
            getPage(),
            viewModel.selectedDepartments.size
        )
    }

    open fun getPage(): String? {
        // Page name sent with every click report; subclasses can return another or null.
        return "settingPage"
    }

}
