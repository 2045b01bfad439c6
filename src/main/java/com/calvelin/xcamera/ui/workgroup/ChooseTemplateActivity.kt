/*
 * Shows a watermark template library for one group and user: a horizontal category menu and a
 * vertical list of category headers with their templates, both filled from one network request.
 * Tapping a menu entry rebuilds the visible list from a saved full copy. Tapping a template checks
 * login, the local work-group list and the role in turn, then parses the template's JSON and opens
 * the content editor with it. An OK result from the editor or the style chooser, both started with
 * request code 100, makes this activity finish with RESULT_OK. The activity listens on EventBus
 * from onCreate to onDestroy and closes itself when a work group is opened or entered.
 */
package com.calvelin.xcamera.ui.workgroup

import com.calvelin.xcamera.ui.login.LoginPhoneActivity
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.GsonHolder
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.services.LogService
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.dialogs.base.BaseDialog
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.data.model.bean.workgroup.template.CategoriesBean
import com.calvelin.xcamera.data.model.bean.workgroup.template.WaterMarkTemplateWrapper
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.network.service.NetWorkServiceKt
import com.calvelin.xcamera.ui.groupwatermark.ChooseWaterMarkStyleActivity
import com.calvelin.xcamera.ui.groupwatermark.SetGroupWaterMarkContentActivity
import com.calvelin.xcamera.ui.groupwatermark.WatermarkContentUtils
import com.calvelin.xcamera.ui.groupwatermark.template.WatermarkTemplates
import com.calvelin.xcamera.ui.setting.ContactUsFragment
import com.calvelin.xcamera.ui.thirdpart.OneKeyLoginManager
import com.calvelin.xcamera.ui.workgroup.event.AuthOkEvent
import com.calvelin.xcamera.ui.workgroup.event.WorkGroupEnterEvent
import com.calvelin.xcamera.ui.workgroup.event.WorkGroupOpenEvent
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.ui.workspace.manage.GroupRoleUtils
import com.calvelin.xcamera.util.ScreenUtil
import com.calvelin.xcamera.util.ToastUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChooseTemplateActivity : BaseActivity(), ItemClickListener<WaterMarkTemplateWrapper> {

    /**
     * Created in onCreate before requestTemplates runs, and it shows templateList itself, so that
     * list must be changed in place and never replaced.
     */
    private lateinit var templateAdapter: TemplateListAdapter
    /**
     * Shows menuList; its item clicks go to onItemViewClick, the same as the template list's.
     */
    private lateinit var menuAdapter: TemplateMenuAdapter
    private val requestCode: Int = 101
    /**
     * A role of 0 refuses both creating and using a template. startForResult puts no "role" extra,
     * so getIntExtra falls back to 0 for that entry point.
     */
    var role = 0
    private val netService: NetWorkServiceKt = NetWorkServiceImplKt()
    /**
     * The list the template adapter displays: category headers (type 1) followed by their
     * templates (type 2). It is only cleared and refilled, never reassigned, so the adapter keeps
     * seeing it.
     */
    private var templateList = ArrayList<WaterMarkTemplateWrapper>()
    /**
     * Full copy of the last successful fetch; category filtering rebuilds templateList from it.
     */
    private var templateAllList = ArrayList<WaterMarkTemplateWrapper>()
    /**
     * Menu entries (type 0). The first is a local "all" entry; each other one carries its category
     * and the index in templateList where that category's header sits.
     */
    private var menuList = ArrayList<WaterMarkTemplateWrapper>()
    var userId: String = ""
    var groupId = ""

    companion object {

        const val ChooseTemplate = "ChooseTemplateActivity"

        /**
         * Starts the library with a role, which the add button and template taps check.
         */
        fun start(context: Context, userId: String, groupId: String, role: Int) {
            val intent = Intent(context, ChooseTemplateActivity::class.java)
            intent.putExtra("userId", userId)
            intent.putExtra("groupID", groupId)
            intent.putExtra("role", role)
            context.startActivity(intent)
        }

        /**
         * Same extras as start but without a role, and the caller receives this activity's result.
         */
        fun startForResult(context: Activity, userId: String, groupId: String, requestCode: Int) {
            val intent = Intent(context, ChooseTemplateActivity::class.java)
            intent.putExtra("userId", userId)
            intent.putExtra("groupID", groupId)
            context.startActivityForResult(intent, requestCode)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so the full-screen setting is in place when the base activity
        // sets up the window.
        ScreenUtil.setFullScreenEnabled(true)
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        setContentView(R.layout.activiy_choose_template)
        // The !! makes a missing "userId" or "groupID" extra throw here, so both entry points must
        // pass them.
        userId = intent.getStringExtra("userId")!!
        groupId = intent.getStringExtra("groupID")!!
        role = intent.getIntExtra("role", 0)

        // Only a logged-in user with at least one synced work group gets the "choose template"
        // title and the add button; anyone else sees the source title without it.
        if (!TextUtils.isEmpty(userId) && PrefsStore.WorkGroupSettings.getWorkGroupSyncList().size != 0) {
            findViewById<AppCompatTextView>(R.id.backTemplate).text = getString(R.string.choose_template)
            findViewById<AppCompatTextView>(R.id.addTemplate).visibility = View.VISIBLE
        } else {
            findViewById<AppCompatTextView>(R.id.backTemplate).text = getString(R.string.template_source)
            findViewById<AppCompatTextView>(R.id.addTemplate).visibility = View.GONE
        }


        templateAdapter = TemplateListAdapter(this, templateList)
        templateAdapter.itemClickListener = this
        findViewById<RecyclerView>(R.id.templateContent).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.templateContent).adapter = templateAdapter

        menuAdapter = TemplateMenuAdapter(this, menuList)
        menuAdapter.listener = this
        findViewById<RecyclerView>(R.id.templateMenu).layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.templateMenu).adapter = menuAdapter

        // clickListener is a property initializer, so it already exists during onCreate even
        // though it is declared below.
        ViewUtils.setOnClickListeners(clickListener, findViewById<AppCompatTextView>(R.id.backTemplate), findViewById<AppCompatTextView>(R.id.addTemplate), findViewById<AppCompatTextView>(R.id.atv_pic_try_again))

        // The adapters are bound to the empty lists first; the request fills them in later and
        // notifies.
        requestTemplates()

        findViewById<AppCompatTextView>(R.id.ibService).setOnClickListener {
            ContactUsFragment().show(supportFragmentManager, "watermarkTemplate")
        }

    }

    /**
     * Matches the clicked view by identity against the views found by id, so each branch is tied
     * to one widget.
     */
    private val clickListener = ThrottledClickListener { v ->
        when (v) {
            findViewById<AppCompatTextView>(R.id.backTemplate) -> {
                finish()
            }

            findViewById<AppCompatTextView>(R.id.addTemplate) -> {
                // The click is logged before the role check, so refused taps are logged as well.
                ServiceLocator.getInstance(LogService::class.java).logEvent("workgroup_watermark_template_library_click", JsonHelper.JsonBuilder().put("clickItem", "createNewTemplate").put("groupID", groupId).put("role", GroupRoleUtils.getRoleKey(role)).json)
                if (role == 0) {
                    WorkGroupManager.getInstance().showTitledDialog(this, getString(R.string.you_has_no_right_create), getString(R.string.you_contact_set_you_manger));
                    return@ThrottledClickListener
                }

                val intent = Intent(this, ChooseWaterMarkStyleActivity::class.java)
                intent.putExtra("_selected_group_id", groupId)
                // Request code 100 is also used for the template editor; onActivityResult treats
                // an OK from either one the same way.
                startActivityForResult(intent, 100)
            }

            findViewById<AppCompatTextView>(R.id.atv_pic_try_again) -> {
                // Retry button inside the error layout that a failed request reveals.
                requestTemplates()
            }
        }
    }

    private fun requestTemplates() {
        // Both lists are rebuilt from scratch on each success, so a retry never duplicates
        // entries.
        addDisposable(netService.requestTemplate(groupId, userId).subscribe({

            templateList.clear()
            findViewById<LinearLayout>(R.id.ll_work_pic_error).visibility = View.GONE
            menuList.clear()
            // Status 0 builds both lists. For example, category A with two templates and B with
            // one gives menuList [All(0, chosen), A(0), B(3)] and templateList [A header(2), a1,
            // a2, B header(1), b1]. The index comes from templateList.size before that category's
            // header is added.
            if (it.data.status == 0) {
                val categoriesBean = CategoriesBean()

                categoriesBean.categroyName = getString(R.string.all_menu)
                menuList.add(WaterMarkTemplateWrapper(categoriesBean, 0, true))

                for (categories in it.data.categories) {
                    menuList.add(WaterMarkTemplateWrapper(categories, templateList.size, false))
                    templateList.add(WaterMarkTemplateWrapper(categories, categories.templates.size, categories.categroyName, 1))
                    for (templates in categories.templates) {
                        templateList.add(WaterMarkTemplateWrapper(templates, categories.categroyName, 2))
                    }
                }

                // A separate copy, because filtering clears templateList, and a shared reference
                // would lose the full set.
                templateAllList = ArrayList(templateList)

                templateAdapter.notifyDataSetChanged()
                menuAdapter.notifyDataSetChanged()
            } else if (it.data.status == -9) {
                ToastUtils.showToastResId(R.string.data_error)
            }
        }, { _ ->
            findViewById<LinearLayout>(R.id.ll_work_pic_error).visibility = View.VISIBLE
            ToastUtils.showToastResId(R.string.data_error)
        }))
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result goes to the one-key login manager first, which covers the login launched
        // from the template-tap dialog.
        OneKeyLoginManager.getInstance().onLoginActivityResult(this, requestCode, resultCode, data)

        // Passes the editor's or style chooser's success on to whoever started this activity, then
        // closes it.
        if (resultCode == RESULT_OK && requestCode == 100) {
            setResult(RESULT_OK, Intent())
            finish()
        }
    }

    /**
     * Type 0 is a menu entry and type 2 is a template; header rows (type 1) do nothing.
     */
    override fun onItemViewClick(data: WaterMarkTemplateWrapper) {
        if (data.type == 0) {
            for (wrapper1 in menuList) {
                // Marks only the tapped entry as chosen, compared by equality, so the menu always
                // has at most one highlight.
                wrapper1.isMenuChoose = wrapper1 == data
            }
            menuAdapter.notifyDataSetChanged()

            // "All" is recognized by its localized name, so a server category with the same name
            // would also show every row.
            if (data.categoriesBean.categroyName == getString(R.string.all_menu)) {
                templateList.clear()
                for (wrapper in templateAllList) {
                    templateList.add(wrapper)
                }
            } else {
                templateList.clear()
                for (wrapper in templateAllList) {
                    // Headers and templates both carry their category name, so a filter keeps a
                    // category's header together with its templates.
                    if (data.categoriesBean.categroyName == wrapper.categroyName) {
                        templateList.add(wrapper)
                    }
                }
            }

            // Group and role are added to the log only when a group id is present.
            if (!TextUtils.isEmpty(groupId)) {
                ServiceLocator.getInstance(LogService::class.java).logEvent("workgroup_watermark_template_library_click", JsonHelper.JsonBuilder().put("clickItem", "templateClassification").put("groupID", groupId).put("role", GroupRoleUtils.getRoleKey(role)).json)
            } else {
                ServiceLocator.getInstance(LogService::class.java).logEvent("workgroup_watermark_template_library_click", JsonHelper.JsonBuilder().put("clickItem", "templateClassification").json)
            }

            templateAdapter.notifyDataSetChanged()
        } else if (data.type == 2) {

            if (!TextUtils.isEmpty(groupId)) {
                ServiceLocator.getInstance(LogService::class.java).logEvent("workgroup_watermark_template_library_click", JsonHelper.JsonBuilder().put("clickItem", "template").put("groupID", groupId).put("role", GroupRoleUtils.getRoleKey(role)).put("templateID", data.templatesBean.id).json)
            } else {
                ServiceLocator.getInstance(LogService::class.java).logEvent("workgroup_watermark_template_library_click", JsonHelper.JsonBuilder().put("clickItem", "template").put("templateID", data.templatesBean.id).json)
            }

            // The user counts as logged out only when the user id and the stored group token are
            // both empty.
            if (TextUtils.isEmpty(userId) && TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getGroupToken())) {
                CommonDialogs.showConfirmDialog(this@ChooseTemplateActivity, object : ViewConvertListener() {
                    override fun convertView(holder: DialogViewHolder, dialog: BaseDialog) {
                        // This and contentView below refer to the same message view, so the
                        // message gets both the text and the color; the separate title view is set
                        // further down.
                        val title = holder.getView<TextView>(xhey.com.share.R.id.message)
                        title.text = getString(R.string.login_create_group_use_template)
                        val contentView = holder.getView<TextView>(xhey.com.share.R.id.message)
                        contentView.setTextColor(ContextCompat.getColor(this@ChooseTemplateActivity, R.color.color_8a0))
                        holder.getView<View>(R.id.title).visibility = View.VISIBLE
                        holder.getView<TextView>(R.id.title).text = getString(R.string.has_no_login)
                        holder.getView<View>(R.id.cancel).visibility = View.VISIBLE
                        val confirm = holder.getView<TextView>(xhey.com.share.R.id.confirm)
                        confirm.text = getString(R.string.go_login)
                        holder.getView<View>(R.id.cancel).setOnClickListener {
                            dialog.dismissDialog()
                        }
                        holder.getView<View>(xhey.com.share.R.id.confirm).setOnClickListener {
                            dialog.dismissDialog()
                            // The login result comes back through onActivityResult and the one-key
                            // login manager.
                            OneKeyLoginManager.getInstance().startOneKeyLogin(this@ChooseTemplateActivity)
                            OneKeyLoginManager.getInstance().launchOneKeyLogin(this@ChooseTemplateActivity, LoginPhoneActivity.LOGIN_PHONE)
                        }
                    }
                })

                return
            }

            // With no synced work group, the user is offered the join-or-create screen instead of
            // the editor.
            if (PrefsStore.WorkGroupSettings.getWorkGroupSyncList().size == 0) {
                CommonDialogs.showConfirmDialog(this@ChooseTemplateActivity, object : ViewConvertListener() {
                    override fun convertView(holder: DialogViewHolder, dialog: BaseDialog) {
                        val title = holder.getView<TextView>(xhey.com.share.R.id.message)
                        title.text = getString(R.string.has_no_group_tip)
                        val contentView = holder.getView<TextView>(xhey.com.share.R.id.message)
                        contentView.setTextColor(ContextCompat.getColor(this@ChooseTemplateActivity, R.color.color_8a0))
                        holder.getView<View>(R.id.title).visibility = View.VISIBLE
                        holder.getView<TextView>(R.id.title).text = getString(R.string.has_no_group)
                        holder.getView<View>(R.id.cancel).visibility = View.VISIBLE
                        val confirm = holder.getView<TextView>(xhey.com.share.R.id.confirm)
                        confirm.text = getString(R.string.create_new_group)
                        holder.getView<View>(R.id.cancel).setOnClickListener {
                            dialog.dismissDialog()
                        }
                        holder.getView<View>(xhey.com.share.R.id.confirm).setOnClickListener {
                            dialog.dismissDialog()
                            val intent = Intent(this@ChooseTemplateActivity, JoinOrCreateEntryActivity::class.java)
                            // Tells the join-or-create screen which page launched it.
                            intent.putExtra("_from", "ChooseTemplateActivity")
                            startActivity(intent)
                        }
                    }
                })
                return
            }

            // Checked last, after login and group presence, so a logged-out user sees the login
            // prompt rather than the permission dialog.
            if (role == 0) {
                WorkGroupManager.getInstance().showTitledDialog(this, getString(R.string.you_has_no_right_create), getString(R.string.you_contact_set_you_manger))
                return
            }

            var watermarkContent: WatermarkContent? = null
            // A parse failure shows a data error and leaves the content null, so nothing opens.
            try {
                watermarkContent = GsonHolder.getGson().fromJson(data.templatesBean.content, WatermarkContent::class.java)
            } catch (e: Exception) {
                ToastUtils.showToastResId(R.string.data_error)
            }

            if (watermarkContent != null) {

                // The base id picks the watermark style, so without it the editor cannot open.
                if (watermarkContent.base_id == null) {
                    ToastUtils.showToastResId(R.string.data_error)
                    return
                }

                val intent = Intent(this@ChooseTemplateActivity, SetGroupWaterMarkContentActivity::class.java)
                intent.putExtra("_selected_group_id", groupId)

                // A base id that names no known watermark shows a data error.
                val watermarkInfo = WatermarkTemplates.findWatermarkInfo(watermarkContent.base_id)
                if (watermarkInfo == null) {
                    ToastUtils.showToastResId(R.string.data_error)
                    return
                }
                // Items are loaded for the matched style, then given the parsed content together
                // with the style info; this items list is what the editor receives.
                val items = WatermarkContentUtils.getItemsForTemplate(watermarkInfo.id)
                WatermarkTemplates.applyLogoAndCustomItems(watermarkContent, watermarkInfo, items)

                // The style id decides which theme resolver reads the theme from the parsed
                // content; every other id uses the blue resolver.
                if (TextUtils.equals(watermarkInfo.id, "10")) {
                    intent.putExtra("_watermark_content_theme", WatermarkTemplates.resolveOrangeTheme(watermarkContent))
                } else if (TextUtils.equals(watermarkInfo.id, "46")) {
                    intent.putExtra("_watermark_content_theme", WatermarkTemplates.resolveYellowTheme(watermarkContent))
                } else {
                    intent.putExtra("_watermark_content_theme", WatermarkTemplates.resolveBlueTheme(watermarkContent))
                }

                intent.putExtra("_water_mark_style", watermarkInfo)
                intent.putExtra("pageStatus", "fromTemplate")
                intent.putExtra("templateID", data.templatesBean.id)
                intent.putExtra("_watermark_name", watermarkContent.name)
                // The editor receives fixed status 20 and page status "fromTemplate" together with
                // the template id.
                intent.putExtra("_watermark_status", 20)
                // The cast only works if getItemsForTemplate returns an ArrayList.
                intent.putParcelableArrayListExtra("_watermark_item_wrapper_data_list", items as ArrayList<out Parcelable?>)
                startActivityForResult(intent, 100)
            }

        }
    }

    /**
     * Priority 2 makes EventBus deliver this event here before lower-priority main-thread
     * subscribers. The pending flag is cleared before the WeChat login so that a repeated event
     * does not start a second login.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 2)
    fun authOkEvent(event: AuthOkEvent) {
        if (PrefsStore.WorkGroupSettings.isWechatAuthPending() && !TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getWechatCode())) {
            PrefsStore.WorkGroupSettings.setWechatAuthPending(false)
            OneKeyLoginManager.getInstance().loginWithWechat(this)
        }
    }

    /**
     * Opening a work group elsewhere closes this library.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun wgOpen(event: WorkGroupOpenEvent) {
        finish()
    }


    /**
     * Entering a work group closes it too; this overload takes a different event type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun wgOpen(event: WorkGroupEnterEvent) {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onCreate so the bus does not keep delivering events to a
        // destroyed activity.
        EventBus.getDefault().unregister(this)
    }
}
