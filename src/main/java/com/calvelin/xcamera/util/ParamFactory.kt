/*
 * Holds a creator function that maps an A to a T, with T declared covariant and A contravariant.
 */
package com.calvelin.xcamera.util

open class ParamFactory<out T,in A>(private val creator :(A)->T) {
}
