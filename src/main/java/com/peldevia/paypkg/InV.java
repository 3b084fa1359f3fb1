/*
 * Runtime-retained field annotation that HelperUtil.injectView reads: id names the view to bind,
 * and on asks for click wiring.
 */
package com.peldevia.paypkg;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface InV {
    int id() default -1;
    boolean on() default false;


}
