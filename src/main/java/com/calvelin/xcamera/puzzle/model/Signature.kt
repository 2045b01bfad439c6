/*
 * A signature made of an optional Text title and an optional Media image.
 */
package com.calvelin.xcamera.puzzle.model

class Signature(var title: Text?, var image: Media?)
