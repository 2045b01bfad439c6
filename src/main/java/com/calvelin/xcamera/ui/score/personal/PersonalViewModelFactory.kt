/*
 * Gives ViewModelProvider a PersonalScoreViewModel built from the factory's user and group ids,
 * and throws IllegalArgumentException for any other class.
 */
package com.calvelin.xcamera.ui.score.personal

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class PersonalViewModelFactory(private val userId: String, private val groupId: String) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts requests for any supertype of PersonalScoreViewModel.
        if (modelClass.isAssignableFrom(PersonalScoreViewModel::class.java)) {
            return PersonalScoreViewModel(userId, groupId) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
