/*
 * Android view model tied to the Application that keeps a WorkGroupTemplateRepository, created on
 * first access.
 */
package com.calvelin.xcamera.puzzle.viewmodel

import android.app.Application
import com.calvelin.xcamera.base.mvvm.BaseAndroidViewModel
import com.calvelin.xcamera.puzzle.repository.WorkGroupTemplateRepository

class PuzzleViewModel(private var context: Application) : BaseAndroidViewModel(context) {

    /**
     * Mode NONE skips locking, so first access must happen on a single thread.
     */
    private val repository: WorkGroupTemplateRepository by lazy(LazyThreadSafetyMode.NONE) { WorkGroupTemplateRepository() }


}
