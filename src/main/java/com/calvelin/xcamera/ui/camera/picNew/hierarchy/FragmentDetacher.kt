/*
 * Keeps the watermark guide dialog and the WeChat login bottom dialog from being added together,
 * and resolves a clash by removing the guide dialog from the FragmentManager. The guide dialog
 * gives way in both directions: a new guide dialog is dropped if a login dialog is already
 * present, and existing guide dialogs are dropped when a login dialog arrives.
 */
package com.calvelin.xcamera.ui.camera.picNew.hierarchy

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.calvelin.xcamera.ui.watermark.guide.WaterMarkShowGuideDialog
import com.calvelin.xcamera.ui.workgroup.WechatLoginBottomDialog

/**
 * 处理 WaterMarkShowGuideDialog 与 WechatLoginBottomDialog 的互斥，从 FragmentManager 中移除冲突的引导弹窗。
 */
class FragmentDetacher {

    companion object {
        /**
         * 检测并移除与 [fragment] 冲突的 Fragment。
         *
         * 冲突规则：
         * - WaterMarkShowGuideDialog 与 WechatLoginBottomDialog 互斥
         */
        fun detachConflictingFragments(supportFragmentManager: FragmentManager, fragment: Fragment) {
            // An incoming guide dialog is checked against every fragment already in the manager.
            if (fragment is WaterMarkShowGuideDialog) {
                val fragments = supportFragmentManager.fragments
                for (existing in fragments) {
                    if (existing is WechatLoginBottomDialog) {
                        try {
                            // This removes the incoming guide dialog, not the login dialog already
                            // present. commit() can throw once state is saved, so the exception is
                            // only printed.
                            supportFragmentManager.beginTransaction().remove(fragment).commit()
                        } catch (t: Throwable) {
                            t.printStackTrace()
                        }
                    }
                }
            }
            // An incoming login dialog clears any guide dialogs that are already in the manager.
            if (fragment is WechatLoginBottomDialog) {
                val fragments = supportFragmentManager.fragments
                for (existing in fragments) {
                    if (existing is WaterMarkShowGuideDialog) {
                        try {
                            // This removes the existing guide dialog, so the new login dialog
                            // stays.
                            supportFragmentManager.beginTransaction().remove(existing).commit()
                        } catch (t: Throwable) {
                            t.printStackTrace()
                        }
                    }
                }
            }
        }
    }

}
