/*
 * Declares an empty class with no fields or methods, so it carries no data.
 */
package com.calvelin.xcamera.ui.localpreview;

public class LocalPreviewEmpty {
}
