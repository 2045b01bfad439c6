/*
 * Pairs the y-axis label list with the bars one chart shows.
 */
package com.calvelin.xcamera.ui.widget

import java.util.ArrayList

class ChartData(val yAxisTextList: ArrayList<String>, val chartList:ArrayList<BarData>)
