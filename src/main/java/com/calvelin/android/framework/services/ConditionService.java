/*
 * Declares a fluent boolean condition: first or second starts a Condition2, and and/or add
 * operands until evaluate returns the result.
 */
package com.calvelin.android.framework.services;

import com.calvelin.android.framework.ServiceModule;

public interface ConditionService extends ServiceModule {


    Condition2 first(Object v);

    interface Condition2 {

        Condition2 and(Object other);

        Condition2 or(Object other);

        boolean evaluate();
    }

    Condition2 second(Object v);
}
