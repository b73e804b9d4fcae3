/*
 * Runtime-visible field annotation with one required string element, defaultValue, readable
 * through reflection on the annotated field.
 */
package com.bravanor.homeplus.sq.common.sqlite.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字段不可为空的注解
 *
 */
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = ElementType.FIELD)
public @interface ANotNullDefault {
	String defaultValue();
}
