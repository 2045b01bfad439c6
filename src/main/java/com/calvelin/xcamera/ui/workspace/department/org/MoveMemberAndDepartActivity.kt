/*
 * Hosts MoveMemberFragment and is opened through open() via RouterService with groupID, departId,
 * departName and a pageFrom code. onCreate copies departId and departName from the intent. It then
 * shows the fragment and passes it the destination name and a flag saying whether the screen came
 * from the delete flow.
 */
package com.calvelin.xcamera.ui.workspace.department.org

import android.content.Intent
import android.os.Bundle
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.services.RouterService
import com.calvelin.xcamera.R

class MoveMemberAndDepartActivity : BaseOrgActivity() {

    private var pageFrom = 0

    fun setPageFrom(page: Int) {
        pageFrom = page
    }

    /**
     * Reads pageFrom from the intent rather than the field set by setPageFrom. A missing extra
     * yields 0, which is PAGE_FROM_MGR.
     */
    fun getPageFrom(): Int {
        return intent?.getIntExtra("pageFrom", 0) ?: 0
    }

    var currDepartId = ""
    var destDepartName = ""
    var fragment: MoveMemberFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        currDepartId = intent.getStringExtra("departId") ?: ""
        destDepartName = intent.getStringExtra("departName") ?: ""
        setContentView(R.layout.activity_move_member_and_depart)
        // The lambda receives the shown fragment. Until it runs, fragment is null, and the safe
        // calls in onActivityResult allow for that.
        UiUtils.showFragment(
            supportFragmentManager,
            R.id.fragmentContainer,
            MoveMemberFragment::class.java
        ) {
            fragment = it
            fragment?.destDepartName = destDepartName
            // loadDepartDetail is true only when pageFrom equals PAGE_FROM_DELETE (1).
            fragment?.loadDepartDetail = getPageFrom() == PAGE_FROM_DELETE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 0 is handled. RESULT_CANCELED resets the fragment to its
        // root state, 2 shows a load-failure toast, and any other result is ignored.
        if (requestCode == 0) {
            if (resultCode == RESULT_CANCELED) {
                fragment?.resetToRootState()
            } else if (resultCode == 2) {
                fragment?.showLoadFailToast()
            }
        }
    }

    companion object {


        const val PAGE_FROM_MGR = 0
        const val PAGE_FROM_DELETE = 1

        /**
         * destCode becomes the pageFrom extra. getPageFrom only compares it with PAGE_FROM_DELETE,
         * so any other value behaves like PAGE_FROM_MGR.
         */
        fun open(groupId: String, departId: String, departName: String, destCode: Int) {
            val router = ServiceLocator.getInstance(RouterService::class.java)
            router.newRoute(MoveMemberAndDepartActivity::class.java)
                .putString("groupID", groupId).putString("departId", departId).putString("departName", departName)
                .putInt("pageFrom", destCode).build().onCancel()
        }


    }
}
