/*
 * Declares dialog control against a FragmentActivity, with show, hide and dismiss each in a plain
 * form and a form taking an argument object; show also accepts a string map. updateFlags takes
 * cancelable, auto and bottom flags, showList passes a list to a Consumer, and reset takes no
 * arguments.
 */
package com.calvelin.android.framework.services;

import androidx.core.util.Consumer;
import androidx.fragment.app.FragmentActivity;

import com.calvelin.android.framework.ServiceModule;

import java.util.List;
import java.util.Map;

public interface DialogService extends ServiceModule {

    void showDialog(FragmentActivity fragmentActivity);

    void hideDialog(FragmentActivity fragmentActivity);

    void dismissDialog(FragmentActivity fragmentActivity);


    void showDialogWith(FragmentActivity fragmentActivity, Object args);

    void showDialogWithParams(FragmentActivity fragmentActivity, Map<String,String> args);

    void hideDialogWith(FragmentActivity fragmentActivity, Object args);

    void dismissDialogWith(FragmentActivity fragmentActivity, Object args);


    void updateFlags(boolean cancelable, boolean auto, boolean bottom);

    <R, T extends List<R>> void showList(Consumer<T> itemDialog);

    void reset();
}
