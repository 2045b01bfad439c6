/*
 * Plain holder for a row's position, title, count and selection state.
 */
package com.calvelin.xcamera.ui.contacts

class ContactItem2(val position: Int, val title: String, val count: Int) {

    var selection = 0
    var state = 0
        private set
}
