/*
 * Gives ViewModelProvider a WeekScoreViewModel for the factory's group id, and throws
 * IllegalArgumentException for any class that is not assignable from it.
 */
package com.calvelin.xcamera.ui.score.rank

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class RankViewModelFactory(private val groupId: String) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(WeekScoreViewModel::class.java)) {
            return WeekScoreViewModel(groupId) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
