/*
 * Runtime-visible annotation for types carrying one required string, tableName, readable through
 * reflection on the annotated class or interface.
 */
package com.bravanor.homeplus.sq.common.sqlite.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 数据库表的注解
 *
 */
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = ElementType.TYPE)
public @interface ATable {

	String tableName();
}
