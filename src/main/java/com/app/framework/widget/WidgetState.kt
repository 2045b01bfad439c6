/*
 * Holds a widget's state code, default 0, and optional data.
 */
package com.app.framework.widget

class WidgetState<DATA>(var state: Int = 0) {
    var data: DATA? = null
}
