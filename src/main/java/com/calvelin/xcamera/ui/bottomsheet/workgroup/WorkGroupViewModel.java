/*
 * An empty view model that NavigationSheet creates for its binding.
 */
package com.calvelin.xcamera.ui.bottomsheet.workgroup;

import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;

public class WorkGroupViewModel extends BaseViewModel2 {
}
