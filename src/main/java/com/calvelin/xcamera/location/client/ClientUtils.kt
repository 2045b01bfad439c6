/*
 * Declares an empty class that holds no state and defines no behavior.
 */
package com.calvelin.xcamera.location.client

class ClientUtils
