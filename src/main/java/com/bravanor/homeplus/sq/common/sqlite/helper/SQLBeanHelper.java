/*
 * Maps bean classes to table names, primary-key column names and accessor names, and reads or
 * writes a field's value by calling its getter or setter through reflection. Table names come from
 * the ATable annotation when present, otherwise from the class's simple name. Column names come
 * from AFieldName, otherwise from the field name. The primary key is the field named by getPK(),
 * and its declared type must appear in pkTypes. SQLCrudHelper and SQLProduceHelper build their row
 * and DDL handling on these lookups.
 */
package com.bravanor.homeplus.sq.common.sqlite.helper;

import com.bravanor.homeplus.sq.common.sqlite.annotation.AFieldName;
import com.bravanor.homeplus.sq.common.sqlite.annotation.ATable;
import com.bravanor.homeplus.sq.common.sqlite.dao.Po;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class SQLBeanHelper {
	private static String tag = SQLBeanHelper.class.getSimpleName();

	/**
	 * Simple type names accepted for a primary-key field; matching uses getSimpleName(), so only
	 * the class name is compared and the package is not checked.
	 */
	private static List<String> pkTypes = new ArrayList<String>();

	static {
		pkTypes.add("Integer");
		pkTypes.add("Double");
		pkTypes.add("Long");
		pkTypes.add("Float");
		pkTypes.add("Short");
		pkTypes.add("int");
		pkTypes.add("double");
		pkTypes.add("long");
		pkTypes.add("float");
		pkTypes.add("short");
		pkTypes.add("BigDecimal");
		pkTypes.add("String");
	}

	public static <T extends Po> String getTableName(T t) {
		Class<? extends Po> beanClass = t.getClass();
		ATable table = beanClass.getAnnotation(ATable.class);

		if (table != null) {
			return table.tableName();
		}
		return beanClass.getSimpleName();
	}

	/**
	 * Same lookup as the instance overload, but it needs no bean object, so it can be used when
	 * building CREATE or DROP statements from a class alone.
	 */
	public static <T extends Po> String getTableName(Class<T> t) {
		ATable table = t.getAnnotation(ATable.class);

		if (table != null) {
			return table.tableName();
		}
		return t.getSimpleName();
	}

	/**
	 * Looks up the field first, so an unknown name throws NoSuchFieldException, then derives the
	 * getter name from that field and invokes it. getDeclaredMethod searches only the bean's own
	 * class, so a getter inherited from a superclass is not found.
	 */
	public static <T extends Po> Object getFieldValue(T t, String fieldName)
			throws Exception {
		Method m = t.getClass().getDeclaredMethod(
				getMethodName(t.getClass().getDeclaredField(fieldName),
						fieldName));
		return m.invoke(t);
	}

	/**
	 * fieldtypeClass must equal the setter's parameter type exactly, because getDeclaredMethod
	 * does no boxing: a setter taking int is found with int.class but not with Integer.class.
	 */
	public static <T extends Po> void setFieldValue(T t, String fieldName,
			Class fieldtypeClass, Object value) throws Exception {
		String setMethodName = setMethodName(t.getClass().getDeclaredField(
				fieldName), fieldName);
		Method m = t.getClass().getDeclaredMethod(setMethodName, fieldtypeClass);
		m.invoke(t, value);
	}

	/**
	 * The field named by getPK() must be declared on the bean's own class and have a type in
	 * pkTypes. The result is the AFieldName value if present, otherwise the field name; a field id
	 * annotated with fieldName user_id yields user_id.
	 */
	public static String getPKInTable(Po po) throws Exception {
		String pkName = po.getPK();
		if (pkName == null)
			throw new Exception("The bean's primary key is null");
		Field field = po.getClass().getDeclaredField(pkName);
		String typeName = field.getType().getSimpleName();
		if (!isSupportPkType(typeName)) {
			throw new Exception(field.getType().getSimpleName()
					+ ",\ufffd\ufffd\u05a7\ufffd\u05b5\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd" + typeName);
		}
		AFieldName aField = field
				.getAnnotation(AFieldName.class);
		String pkColumnName;
		if (aField != null) {
			pkColumnName = aField.fieldName();
		} else {
			pkColumnName = field.getName();
		}

		return pkColumnName;
	}

	/**
	 * Calls getPK on a fresh instance made with newInstance(), so the class needs an accessible
	 * no-argument constructor, then applies the same type check and column-name mapping as the
	 * instance overload.
	 */
	public static <T extends Po> String getPKInTable(Class<T> classPo)
			throws Exception {
		Method m = classPo.getDeclaredMethod("getPK");
		String pkName = m.invoke(classPo.newInstance()).toString();
		if (pkName == null)
			throw new Exception("The bean's primary key is null");
		Field field = classPo.getDeclaredField(pkName);
		String typeName = field.getType().getSimpleName();
		if (!isSupportPkType(typeName)) {
			throw new Exception(field.getType().getSimpleName()
					+ ",\ufffd\ufffd\u05a7\ufffd\u05b5\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd" + typeName);
		}
		AFieldName aField = field
				.getAnnotation(AFieldName.class);
		String pkColumnName;
		if (aField != null) {
			pkColumnName = aField.fieldName();
		} else {
			pkColumnName = field.getName();
		}

		return pkColumnName;
	}


	/**
	 * For non-boolean fields the getter name is get plus the field name with its first letter
	 * upper-cased, so userName gives getUserName and a one-letter name x gives getX.
	 */
	public static String getMethodName(Field field, String fieldName) {

		if (field.getType().getSimpleName().equals("boolean")) {
			if (fieldName.startsWith("")) {
				// boolean getters keep the field name as method name
			} else if (fieldName.startsWith("_")) {
				fieldName = "" + fieldName;
			} else {
				fieldName = "" + fieldName.substring(0, 1).toUpperCase()
						+ fieldName.substring(1, fieldName.length());
			}
		} else {
			fieldName = "get" + fieldName.substring(0, 1).toUpperCase()
					+ fieldName.substring(1, fieldName.length());
		}
		return fieldName;

	}

	/**
	 * Non-boolean fields get set plus the capitalised field name, so age gives setAge.
	 */
	public static String setMethodName(Field field, String fieldName) {
		String setName = null;
		if (field.getType().getSimpleName().equals("boolean")) {
			if (fieldName.startsWith("")) {
				// For a boolean field the name is set plus everything after the first 's' in the
				// field name, so isOpen gives setOpen.
				setName = "set"
						+ fieldName.substring(fieldName.indexOf('s') + 1,
								fieldName.length());
			} else if (fieldName.startsWith("_")) {
				setName = "set" + fieldName;
			} else {
				setName = "set" + fieldName.substring(0, 1).toUpperCase()
						+ fieldName.substring(1, fieldName.length());
			}
		} else {
			setName = "set" + fieldName.substring(0, 1).toUpperCase()
					+ fieldName.substring(1, fieldName.length());
		}
		return setName;

	}

	/**
	 * Exact, case-sensitive lookup, which is why both int and Integer are listed in pkTypes.
	 */
	public static boolean isSupportPkType(String pkClass) {
		return pkTypes.contains(pkClass);
	}

}
