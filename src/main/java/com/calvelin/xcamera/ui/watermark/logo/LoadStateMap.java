/*
 * Declares an empty final class with no members or behaviour.
 */
package com.calvelin.xcamera.ui.watermark.logo;

public final class LoadStateMap {
}
