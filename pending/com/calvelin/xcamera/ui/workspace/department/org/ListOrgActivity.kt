package com.calvelin.xcamera.ui.workspace.department.org

import android.content.Intent
import android.os.Bundle
import androidx.core.util.Consumer
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.department.Department
import com.calvelin.xcamera.ui.workspace.department.DepartmentSelection
import com.calvelin.xcamera.ui.workspace.ext.WorkGroupMemberManager
import com.calvelin.xcamera.util.ScreenUtil
import java.io.Serializable

class ListOrgActivity : BaseOrgActivity() {
    companion object {
        fun start(activity: FragmentActivity,groupId:String,d: Department?){
            val intent = Intent()
            intent.setClass(activity,ListOrgActivity::class.java)
            intent.putExtra("groupID",groupId)
            // The Department object is stored under the "departId" key and read back by the same
            // key. It may be null.
            intent.putExtra("departId",d as Serializable?)
            activity.startActivity(intent)
        }
    }

    lateinit var departFragment:DepartListFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        ScreenUtil.setFullScreenEnabled(true)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_depart)
        departFragment = DepartListFragment()
        (intent.getSerializableExtra("departId") as? com.calvelin.xcamera.data.model.bean.department.Department)?.let {
            departFragment.setDepartId(it.id)
            departFragment.setMode(4)
            departFragment.setDepartment(it)
        }
        intent.extras?.let {
            departFragment.arguments = it
        }
        val manager = supportFragmentManager
        val transaction: FragmentTransaction = manager.beginTransaction()
        transaction.a(R.id.fragmentContainer, departFragment).b()

        // Member, department and group changes all trigger the same level refresh. All three
        // registrations are undone in onDestroy.
        WorkGroupMemberManager.getInstance().addMemberListener(refreshConsumer)
        WorkGroupMemberManager.getInstance().addDepartListener(refreshConsumer)
        WorkGroupMemberManager.getInstance().addGroupListener(refreshConsumer)
    }

    override fun onBackPressed() {
        // The fragment handles back first, and the activity closes only if the fragment declines.
        if (!departFragment.handleBackPressed()) {
            super.onBackPressed()
        }
    }

    /**
     * RefreshConsumer is a single object, so add and remove get the same instance and removal
     * matches. The groupId passed in is ignored.
     */
    private val refreshConsumer get() = RefreshConsumer

    private object RefreshConsumer: Consumer<String> {
        override fun accept(groupId: String) {
            refresh(groupId)
        }

        private fun refresh(groupId: String) {
            DepartmentSelection.refreshLevels()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        WorkGroupMemberManager.getInstance().removeMemberListener(refreshConsumer)
        WorkGroupMemberManager.getInstance().removeDepartListener(refreshConsumer)
        WorkGroupMemberManager.getInstance().removeGroupListener(refreshConsumer)
    }
}
