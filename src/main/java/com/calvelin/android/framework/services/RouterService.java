/*
 * Declares navigation built as a chain: newRoute takes any context object and returns a
 * RouteBuilder, whose put methods each add a typed key/value extra and return the builder.
 */
package com.calvelin.android.framework.services;

import android.os.Parcelable;

import com.calvelin.android.framework.ServiceModule;

import java.io.Serializable;
import java.util.ArrayList;

public interface RouterService extends ServiceModule {

  RouteBuilder newRoute(Object context);

  interface RouteCallback {
    void onResult(int errorCode);

    void onCancel();
  }
  // 实现一个链式构建者
  interface RouteBuilder {
    RouteBuilder putString(String key, String value);

    RouteBuilder putSerializable(String key, Serializable value);

    RouteBuilder putInt(String key, Integer value);

    RouteBuilder putBoolean(String key, Boolean value);

    RouteBuilder putParcelable(String key, Parcelable value);

    RouteBuilder putParcelableList(String key, ArrayList<? extends Parcelable> list);

    /**
     * build ends the chain and returns a RouteCallback that reports onResult with an int error
     * code, or onCancel.
     */
    RouteCallback build();
  }
}
