/*
 * Empty class with no fields or methods; only its type can carry meaning.
 */
package com.calvelin.xcamera.ui.workspace.comment;

public class EmptyMarker {
}
