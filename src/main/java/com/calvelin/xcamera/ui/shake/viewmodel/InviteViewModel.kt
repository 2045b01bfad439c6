/*
 * Holds the observable member list for the invite screen and fills it from the repository, using
 * the invite id saved in state. Loading starts only when fetchMembers is called, and each call
 * makes a new request with its own observer.
 */
package com.calvelin.xcamera.ui.shake.viewmodel

import android.app.Application
import androidx.databinding.ObservableArrayList
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateHandle
import com.calvelin.xcamera.base.mvvm.BaseAndroidViewModel
import com.calvelin.xcamera.ui.shake.model.InviterMembersFromShakeResponse.Members
import com.calvelin.xcamera.ui.shake.viewmodel.repository.InviteRepository
import java.util.Objects

class InviteViewModel(context: Application, private val savedState: SavedStateHandle) :
        BaseAndroidViewModel(context) {
    val members = ObservableArrayList<Members>()
    private val repository = InviteRepository()

    override fun onCleared() {
        super.onCleared()
    }

    fun fetchMembers() {
        // If invite_id is missing, an empty string is still sent as the query id.
        repository.queryInviterMembers(savedState.get<String>("invite_id") ?: "")
                .observe(this, object : Observer<MutableList<Members>> {
                    override fun onChanged(t: MutableList<Members>) {
                        // Replacing the list only on a change avoids a clear-and-add of identical
                        // data, which would fire two change events to bound views.
                        if (!Objects.equals(members, t)) {
                            members.clear()
                            members.addAll(t)
                        }
                    }
                })
    }
}
