/*
 * Static holders for an Application and a Context, both null until assigned.
 */
package com.calvelin.android.framework.log;

import android.app.Application;
import android.content.Context;

public class AppContext {

    public static Application application;

    public static Context context;

}
