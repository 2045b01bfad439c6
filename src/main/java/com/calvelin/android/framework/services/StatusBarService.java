/*
 * Declares status bar control: attach takes a FragmentActivity, hide takes no argument, and
 * setAlpha takes a float alpha.
 */
package com.calvelin.android.framework.services;

import androidx.fragment.app.FragmentActivity;

import com.calvelin.android.framework.ServiceModule;

public interface StatusBarService extends ServiceModule {

    void hide();

    void setAlpha(float alpha);

    void attach(FragmentActivity fragmentActivity);

}
