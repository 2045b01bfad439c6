/*
 * Empty class with no members.
 */
package com.calvelin.xcamera.util;

public class PlaceholderUtils {

}
