/*
 * Annotation kept at runtime, so reflection can read the class stored in api.
 */
package com.calvelin.android.framework.annonation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface DaoImpl {

    Class api();

}
