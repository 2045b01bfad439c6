package com.calvelin.xcamera.ui.camera.picNew

import androidx.fragment.app.FragmentActivity
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.ui.camera.picNew.hierarchy.IntentChecker

//判断是否为拍摄确认模式
fun FragmentActivity.isShootConfirmMode(): Boolean = PrefsStore.isShootNeedConfirm() && !IntentChecker.isCameraIntent(this.intent)
