/*
 * Settings view model with no members of its own beyond LocationSettingViewModel.
 */
package com.calvelin.xcamera.ui.setting;

public class CameraSettingViewModel extends LocationSettingViewModel{

}
