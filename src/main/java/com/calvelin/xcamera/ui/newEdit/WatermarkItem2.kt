/*
 * Marker interface with no members; TextWatermarkItem implements it.
 */
package com.calvelin.xcamera.ui.newEdit

interface WatermarkItem2
