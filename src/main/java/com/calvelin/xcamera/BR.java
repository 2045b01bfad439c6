package com.calvelin.xcamera;

/**
 * The binding-variable ids that data binding generates for the app. The bindings set their
 * variables by number; they read only _all, the id that stands for a change of every property.
 */
public class BR {
    public static final int _all = 0;
}
