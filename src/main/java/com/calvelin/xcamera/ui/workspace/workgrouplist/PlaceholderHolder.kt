/*
 * Declares an empty class with no members or behaviour of its own.
 */
package com.calvelin.xcamera.ui.workspace.workgrouplist

class PlaceholderHolder
