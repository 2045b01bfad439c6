/*
 * Declares an empty class with no fields or methods.
 */
package com.calvelin.xcamera.ui.workspace;

public class WorkspacePlaceholder {
}
