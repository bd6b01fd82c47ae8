/*
 * Runtime-retained annotation, placed on types, that names the Retrofit service interface a layer
 * class wraps.
 */
package com.valvanor.client.retrofit.layers;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(value = ElementType.TYPE)
public @interface ServiceLayer {

    Class layer() default Class.class;
}
