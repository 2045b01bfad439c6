/*
 * Supplies PlaceSearchViewModel built with the given group arguments to ViewModelProvider.
 */
package com.calvelin.xcamera.ui.workspace.album.placesearch

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.calvelin.xcamera.ui.contacts.GroupArgs

class PlaceSearchViewModelFactory(
    val groupArgs: GroupArgs
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Passes when the requested class is PlaceSearchViewModel or a supertype such as
        // ViewModel; any other class throws.
        if (modelClass.isAssignableFrom(PlaceSearchViewModel::class.java)) {
            return PlaceSearchViewModel(groupArgs) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
