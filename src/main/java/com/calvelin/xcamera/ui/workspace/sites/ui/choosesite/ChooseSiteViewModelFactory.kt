/*
 * Builds ChooseSiteViewModel with its group and location IDs, since it has no no-argument
 * constructor. It does so when the requested class is that class or a supertype of it, and throws
 * IllegalArgumentException for any other class.
 */
package com.calvelin.xcamera.ui.workspace.sites.ui.choosesite

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ChooseSiteViewModelFactory(
    private val groupId: String,
    private val locationId: String
) : ViewModelProvider.Factory {
    
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(ChooseSiteViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return ChooseSiteViewModel(groupId, locationId) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
