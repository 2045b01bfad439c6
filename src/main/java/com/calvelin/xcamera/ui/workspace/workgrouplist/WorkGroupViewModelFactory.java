/*
 * ViewModel factory that always builds a WorkGroupViewModel from the owner id and name given to
 * its constructor.
 */
package com.calvelin.xcamera.ui.workspace.workgrouplist;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.calvelin.xcamera.ui.workspace.WorkGroupViewModel;

public class WorkGroupViewModelFactory implements ViewModelProvider.Factory {

    private String ownerName;
    private String ownerId;


    public WorkGroupViewModelFactory(String ownerId ,String ownerName) {
        this.ownerId = ownerId;
        this.ownerName = ownerName;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // modelClass is ignored; the unchecked cast assumes callers ask for WorkGroupViewModel.
        return (T) new WorkGroupViewModel(ownerId,ownerName);
    }
}
