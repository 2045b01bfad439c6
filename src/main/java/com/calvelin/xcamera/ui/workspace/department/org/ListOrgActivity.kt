/*
 * Hosts DepartListFragment and keeps the DepartmentSelection levels refreshed while the screen
 * exists. start() stores the group ID and an optional Department in the intent. When a Department
 * is present, the fragment receives its ID, the Department itself and page type 4. RefreshConsumer
 * is registered with WorkGroupMemberManager in onCreate and unregistered in onDestroy. Back
 * presses go to the fragment first.
 */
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
            // The Department is stored as a Serializable under the key departId, which is why
            // onCreate reads it back with getSerializableExtra.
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
            departFragment.departId = it.id
            departFragment.pageType = 4
            departFragment.department = it
        }
        intent.extras?.let {
            departFragment.arguments = it
        }
        val manager = supportFragmentManager
        val transaction: FragmentTransaction = manager.beginTransaction()
        transaction.add(R.id.fragmentContainer, departFragment).commit()

        // A member's removal and a change of a member's department or group trigger the same
        // level refresh (the user-change list carries both). All registrations are undone in
        // onDestroy.
        WorkGroupMemberManager.instance.addDeleteListener(refreshConsumer)
        WorkGroupMemberManager.instance.addUserChangeListener(refreshConsumer)
        WorkGroupMemberManager.instance.addUserChangeListener(refreshConsumer)
    }

    override fun onBackPressed() {
        // The activity handles the back press only when consumeBackPress returns false.
        if (!departFragment.consumeBackPress()) {
            super.onBackPressed()
        }
    }

    /**
     * RefreshConsumer is an object, so every access yields the same instance. That shared identity
     * lets onDestroy remove exactly what onCreate added.
     */
    private val refreshConsumer get() = RefreshConsumer

    private object RefreshConsumer: Consumer<String> {
        override fun accept(groupId: String) {
            refresh(groupId)
        }

        /**
         * The group ID argument is not used, so any event refreshes all levels.
         */
        private fun refresh(groupId: String) {
            DepartmentSelection.refreshLevels()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        WorkGroupMemberManager.instance.removeDeleteListener(refreshConsumer)
        WorkGroupMemberManager.instance.removeUserChangeListener(refreshConsumer)
        WorkGroupMemberManager.instance.removeUserChangeListener(refreshConsumer)
    }
}
