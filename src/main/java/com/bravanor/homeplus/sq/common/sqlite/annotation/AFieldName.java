/*
 * Runtime-visible field annotation carrying one required string, fieldName, readable through
 * reflection on the annotated field.
 */
package com.bravanor.homeplus.sq.common.sqlite.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字段自定义名称的注解
 *
 */
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = ElementType.FIELD)
public @interface AFieldName {

	String fieldName();
}
