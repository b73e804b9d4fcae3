/*
 * Generates DDL for a bean class. createTable instantiates the class to get its table name and
 * primary-key field, then appends one column definition per field from getFieldSql. dropTable
 * returns the matching DROP TABLE IF EXISTS statement. getFieldSql turns column annotations into
 * constraints, and getFieldTypeSql maps the Java simple type name to a SQL type.
 * SQLiteDatabaseHelper runs these statements from its create and upgrade callbacks.
 */
package com.bravanor.homeplus.sq.common.sqlite.helper;

import android.util.Log;

import com.bravanor.homeplus.sq.common.sqlite.annotation.AFieldName;
import com.bravanor.homeplus.sq.common.sqlite.annotation.ANotNull;
import com.bravanor.homeplus.sq.common.sqlite.annotation.ANotNullDefault;
import com.bravanor.homeplus.sq.common.sqlite.annotation.AStringLength;
import com.bravanor.homeplus.sq.common.sqlite.annotation.ATransient;
import com.bravanor.homeplus.sq.common.sqlite.annotation.AUnique;
import com.bravanor.homeplus.sq.common.sqlite.annotation.Autoincreament;
import com.bravanor.homeplus.sq.common.sqlite.dao.Po;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

public class SQLProduceHelper {

	private static String tag = "SQLProduceHelper";

	public static <T extends Po> String dropTable(Class<T> beanClass) {
		String tableName = SQLBeanHelper.getTableName(beanClass);
		return "drop table if exists " + tableName;
	}

	public static <T extends Po> String createTable(Class<T> beanClass)
			throws Exception {
		boolean pkNotFound = true;
		Autoincreament autoincreament = null;
		StringBuffer sqlBuffer = new StringBuffer();
		// The class needs a public no-argument constructor, because a bean is created only to call
		// getPK and resolve the table name.
		Constructor<T> constructor = beanClass.getConstructor();
		T dataBean = constructor.newInstance();
		String tableName = SQLBeanHelper.getTableName(dataBean);

		sqlBuffer.append("CREATE TABLE IF NOT EXISTS `" + tableName + "`(\n");
		String pkName = dataBean.getPK();
		if (pkName == null)
			throw new Exception("The bean's primary key is null");

		Field[] fields = beanClass.getDeclaredFields();

		for (int i = 0; i < fields.length; i++) {
			// The key field is matched by its Java name, then pkName is replaced by its AFieldName
			// column so that the PRIMARY KEY clause names the column.
			if (pkName.equals(fields[i].getName())) {
				Log.d(tag, fields[i].getType().getName());
				String typeName = fields[i].getType().getSimpleName();
				if (!SQLBeanHelper.isSupportPkType(typeName)) {
					throw new Exception(fields[i].getType().getSimpleName()
							+ ",\ufffd\ufffd\u05a7\ufffd\u05b5\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd"
							+ typeName);
				}
				pkNotFound = false;
				AFieldName aField = fields[i]
						.getAnnotation(AFieldName.class);
				if (aField != null) {
					pkName = aField.fieldName();
				}
			}
			// If several fields carry Autoincreament, the last one found is kept; it only decides
			// how the statement is closed.
			if (fields[i].getAnnotation(Autoincreament.class) != null) {
				autoincreament = fields[i]
						.getAnnotation(Autoincreament.class);
			}
			String fieldSql = getFieldSql(fields[i]);
			if (fieldSql != null) {

				// Every column line ends with a comma, so the clause after the loop must either
				// follow it with PRIMARY KEY or delete it.
				sqlBuffer.append(fieldSql).append(",\n");
			}

		}
		if (pkNotFound)
			throw new Exception("The bean's pk don't match");
		// Without an auto-increment field a table-level PRIMARY KEY clause is added; with one,
		// that column already declares PRIMARY KEY AUTOINCREMENT, so the last comma is removed
		// instead. For table t with fields id (auto) and name, the result is CREATE TABLE IF NOT
		// EXISTS `t`( `id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` VARCHAR(64) ).
		if (autoincreament == null) {
			sqlBuffer.append("PRIMARY KEY (`" + pkName + "`)\n");
		} else {
			sqlBuffer.deleteCharAt(sqlBuffer.lastIndexOf(","));
		}
		sqlBuffer.append(")");
		Log.i(tag, "Table sql: \n" + sqlBuffer.toString());
		return sqlBuffer.toString();
	}

	/**
	 * Returns null for ATransient fields, for serialVersionUID and for unmapped types, and
	 * createTable then skips them. Unlike the CRUD helpers, it keeps Autoincreament fields because
	 * the table must declare them.
	 */
	private static String getFieldSql(Field field) {
		String s = null;
		ATransient aTransient = field.getAnnotation(ATransient.class);
		if (aTransient != null || field.getName().equals("serialVersionUID"))
			return s;
		StringBuffer fieldSql = new StringBuffer();
		int length = -1;
		AFieldName aFieldName = field.getAnnotation(AFieldName.class);
		ANotNull notNull = field.getAnnotation(ANotNull.class);
		AStringLength strLength = field.getAnnotation(AStringLength.class);
		AUnique aUnique = field.getAnnotation(AUnique.class);
		ANotNullDefault notNullDefault = field
				.getAnnotation(ANotNullDefault.class);
		Autoincreament autoincreament = field
				.getAnnotation(Autoincreament.class);

		String type = field.getType().getSimpleName();
		String fieldName;
		if (aFieldName != null) {
			fieldName = aFieldName.fieldName();
		} else {
			fieldName = field.getName();
		}

		if (strLength != null) {
			length = strLength.length();
		}
		String sqlType = getFieldTypeSql(type, length);
		if (sqlType != null) {
			fieldSql.append("`").append(fieldName).append("`").append(" ")
					.append(sqlType);
			// An auto-increment column gets only PRIMARY KEY AUTOINCREMENT, so any NOT NULL,
			// default or UNIQUE annotation on it is ignored.
			if (autoincreament != null) {
				fieldSql.append(" PRIMARY KEY AUTOINCREMENT");
			} else {
				// ANotNullDefault takes precedence over ANotNull, and its value is quoted, so
				// defaultValue 0 gives NOT NULL DEFAULT '0'.
				if (notNullDefault != null) {
					fieldSql.append(" NOT NULL DEFAULT ").append("'")
							.append(notNullDefault.defaultValue()).append("'");
				} else {
					if (notNull != null) {
						fieldSql.append(" NOT NULL");
					}
				}
				if (aUnique != null) {
					fieldSql.append(" UNIQUE");
				}
			}
			s = fieldSql.toString();
		}
		return s;
	}

	private static String getFieldTypeSql(String type, int length) {
		String sqlType = null;
		if (type.equals("String")) {
			// Without AStringLength (length -1) a String column gets VARCHAR(64). A length from 0
			// to 65534 gives VARCHAR(n), and 65535 or more gives TEXT; length 200 yields
			// VARCHAR(200).
			if (length >= 65535) {
				sqlType = "TEXT";
			} else if (length < 65535 && length > -1) {
				sqlType = "VARCHAR(" + length + ")";
			} else {
				sqlType = "VARCHAR(64)";
			}

		} else if (type.equals("short") || type.equals("Short")) {
			sqlType = "SMALLINT";
		} else if (type.equals("int") || type.equals("Integer")) {
			sqlType = "INTEGER";
		} else if (type.equals("float") || type.equals("Float")) {
			sqlType = "FLOAT";
		} else if (type.equals("double") || type.equals("Double")
				|| type.equals("BigDecimal")) {
			sqlType = "DOUBLE";
		} else if (type.equals("boolean") || type.equals("Boolean")) {
			sqlType = "BOOL";
		} else if (type.equals("long") || type.equals("Long")) {
			sqlType = "BIGINT";
		} else if (type.equals("Date")) {
			// Dates use BIGINT because SQLCrudHelper stores them as epoch milliseconds.
			sqlType = "BIGINT";
		} else {
			// Unknown types return null, which drops the field from the CREATE statement.
			Log.e(tag, "");
		}
		return sqlType;
	}
}
