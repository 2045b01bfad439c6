/*
 * Declares a service module that attaches to an activity or context, can be reset, and takes a
 * Long range and Int size.
 */
package com.calvelin.android.framework.services

import android.app.Activity
import android.content.Context
import com.calvelin.android.framework.ServiceModule

interface Navigator : ServiceModule {

    fun attach(context: Activity?)

    fun attach(context: Context?)

    fun reset()

    fun setRange(start:Long,end:Long)

    fun setSize(width:Int,height:Int)
}
