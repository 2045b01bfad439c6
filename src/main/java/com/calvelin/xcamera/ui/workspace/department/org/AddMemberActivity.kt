/*
 * Hosts AddMemberFragment. The activity is started through start(), which puts groupID, departId
 * and departName in the intent. onCreate reads departId and departName, then passes all intent
 * extras to the fragment as its arguments. The fragment is added only when savedInstanceState is
 * null, that is, on a fresh start.
 */
package com.calvelin.xcamera.ui.workspace.department.org

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.calvelin.xcamera.R
import com.calvelin.xcamera.util.ScreenUtil

class AddMemberActivity : BaseOrgActivity() {

    var currDepartId = ""
    var destDepartName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        ScreenUtil.setFullScreenEnabled(true)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_member_to_depart)
        // The !! throws if departId or departName is missing from the intent, so launches are
        // expected to go through start().
        currDepartId = intent.getStringExtra("departId")!!
        destDepartName = intent.getStringExtra("departName")!!

        addMemberFragment = AddMemberFragment().apply {
           intent.extras?.let { arguments = it }
        }
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(R.id.fragmentContainer, addMemberFragment).commit()
    }
    lateinit var addMemberFragment: AddMemberFragment

    override fun onBackPressed() {
        super.onBackPressed()
    }

    companion object {
        fun start(activity: FragmentActivity,groupId:String,departId:String,departName:String){
            val intent = Intent()
            intent.setClass(activity,AddMemberActivity::class.java)
            intent.putExtra("groupID",groupId)
            intent.putExtra("departId",departId)
            intent.putExtra("departName",departName)
            activity.startActivity(intent)
        }
    }
}
