/*
 * Method annotation kept at runtime so its values can be read by reflection; every attribute has a
 * default, so it may be used bare.
 */
package com.melnelor.dasc.restaurant.tracer;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface CheckPoint {

    int[] types() default {};

    String[] allowedSeries() default {};

    int value() default 0;

    String processFieldName() default "";
}
