package com.app.framework.widget

/**
 * A lightweight view component with its own layout and lifecycle, made by WidgetFactory.
 */
interface Widget
