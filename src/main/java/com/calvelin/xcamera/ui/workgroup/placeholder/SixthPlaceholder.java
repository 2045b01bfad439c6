/*
 * Declares an empty public class that holds no fields or methods.
 */
package com.calvelin.xcamera.ui.workgroup.placeholder;

public class SixthPlaceholder {
}
