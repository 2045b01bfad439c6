/*
 * Declares an empty class with no members or behaviour.
 */
package com.calvelin.android.framework.ui.mvvm

class ObservableBinder
