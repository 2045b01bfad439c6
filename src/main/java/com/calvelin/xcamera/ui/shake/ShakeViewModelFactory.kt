/*
 * Builds ShakeViewModel with its userId and groupId, which the default ViewModelProvider cannot
 * pass in; it rejects any class that ShakeViewModel cannot be assigned to.
 */
package com.calvelin.xcamera.ui.shake

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ShakeViewModelFactory(private val userId: String, private val groupId: String) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T: ViewModel> create(modelClass: Class<T>): T {
        // True when modelClass is ShakeViewModel itself or one of its supertypes.
        if (modelClass.isAssignableFrom(ShakeViewModel::class.java)) {
            return ShakeViewModel(userId, groupId) as T
        } else {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
