/*
 * Callbacks that the folder picker's bound views invoke to cancel, reset, create a folder, and
 * select or confirm a path.
 */
package com.calvelin.xcamera.ui.path;

import android.view.View;

import com.calvelin.xcamera.base.mvvm.binding.BindingModel;

public interface PathActionListener extends BindingModel {
    void onCancel();

    void onReset();

    void onCreateFile();

    void onPathSelected(View view, String path);

    void onPathConfirmed(View view, String path);
}
