/*
 * A WidgetViewModel typed on the plain WidgetData base, with no members of its own.
 */
package com.calvelin.android.framework.ui.mvvm

import com.app.framework.widget.WidgetViewModel

class DefaultWidgetViewModel : WidgetViewModel<WidgetData>()
