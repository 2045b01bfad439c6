/*
 * Builds ScoreSubmitViewModel with the photo, user and group ids given to the factory, so a
 * provider can pass them into the constructor. A class that is neither ScoreSubmitViewModel nor a
 * supertype of it gets an IllegalArgumentException.
 */
package com.calvelin.xcamera.ui.score

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ScoreViewModelFactory(
    private val photoId: String, private val userId: String,
    private val groupId: String
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(ScoreSubmitViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return ScoreSubmitViewModel(this.photoId, this.userId, this.groupId) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }

}
