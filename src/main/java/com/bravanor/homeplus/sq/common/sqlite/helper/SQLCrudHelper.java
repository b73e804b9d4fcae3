/*
 * Converts between bean instances and SQLite rows by reflection. The getAttributeValue overloads
 * and getContentValues read each persistent field through its getter into a column-keyed map or
 * ContentValues, and getListByCursor builds one bean per cursor row through setters. A field is
 * persistent unless it carries ATransient or Autoincreament or is named serialVersionUID, so
 * auto-increment fields are neither written nor read back. Column names use AFieldName, falling
 * back to the field name. Only fields declared on the bean's own class are visited.
 */
package com.bravanor.homeplus.sq.common.sqlite.helper;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.bravanor.homeplus.sq.common.sqlite.annotation.AFieldName;
import com.bravanor.homeplus.sq.common.sqlite.annotation.ATransient;
import com.bravanor.homeplus.sq.common.sqlite.annotation.Autoincreament;
import com.bravanor.homeplus.sq.common.sqlite.dao.Po;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SQLCrudHelper {
	private static String tag = SQLCrudHelper.class.getSimpleName();

	/**
	 * Returns column name to getter result for every persistent field, keeping null values as
	 * null. If two fields map to the same column name, one entry overwrites the other in the
	 * HashMap.
	 */
	public static <T extends Po> Map<String, Object> getAttributeValue(T t)
			throws Exception {
		Class<? extends Po> beanClass = t.getClass();
		Map<String, Object> map = new HashMap<String, Object>();

		Field[] fields = beanClass.getDeclaredFields();

		for (Field field : fields) {
			ATransient aTransient = field.getAnnotation(ATransient.class);
			if (aTransient != null)
				continue;
			Autoincreament auto = field.getAnnotation(Autoincreament.class);
			if (auto != null)
				continue;
			if (field.getName().equals("serialVersionUID"))
				continue;
			String fieldName = field.getName();
			field.setAccessible(true);
			Object value = SQLBeanHelper.getFieldValue(t, fieldName);
			AFieldName anno = field.getAnnotation(AFieldName.class);
			String columnName;
			if (anno != null) {

				columnName = anno.fieldName();

			} else {
				columnName = fieldName;
			}
			map.put(columnName, value);
		}
		return map;
	}

	/**
	 * Limits the map to the named fields. Each name must be a field declared on the bean's class
	 * or getDeclaredField throws, and transient, auto-increment or serialVersionUID names are
	 * dropped without error.
	 */
	public static <T extends Po> Map<String, Object> getAttributeValue(T t,
			String[] fieldNames) throws Exception {
		Class<? extends Po> beanClass = t.getClass();
		Map<String, Object> map = new HashMap<String, Object>();


		for (String f : fieldNames) {
			Field field = beanClass.getDeclaredField(f);
			ATransient aTransient = field.getAnnotation(ATransient.class);
			if (aTransient != null)
				continue;
			Autoincreament auto = field.getAnnotation(Autoincreament.class);
			if (auto != null)
				continue;
			if (field.getName().equals("serialVersionUID"))
				continue;
			field.setAccessible(true);
			String fieldName = f;
			Object value = SQLBeanHelper.getFieldValue(t, fieldName);
			AFieldName anno = field.getAnnotation(AFieldName.class);
			String columnName;
			if (anno != null) {
				columnName = anno.fieldName();
			} else {
				columnName = fieldName;
			}
			map.put(columnName, value);
		}
		return map;
	}

	/**
	 * Builds row values from the persistent fields, converting each value according to its runtime
	 * type.
	 */
	public static <T extends Po> ContentValues getContentValues(T t)
			throws Exception {
		ContentValues contentValues = new ContentValues();

		Class<T> beanClass = (Class<T>) t.getClass();
		Field[] fields = beanClass.getDeclaredFields();

		for (int i = 0; i < fields.length; i++) {
			ATransient aTransient = fields[i].getAnnotation(ATransient.class);
			if (aTransient != null) {
				continue;
			}
			Autoincreament auto = fields[i].getAnnotation(Autoincreament.class);
			if (auto != null) {
				continue;
			}
			if (fields[i].getName().equals("serialVersionUID")) {
				continue;
			}

			String fieldName = fields[i].getName();
			AFieldName aField = fields[i]
					.getAnnotation(AFieldName.class);
			String tabColumnName;

			if (aField != null) {

				tabColumnName = aField.fieldName();

			} else {
				tabColumnName = fieldName;
			}
			fields[i].setAccessible(true);
			Object fieldValue = SQLBeanHelper.getFieldValue(t, fieldName);

			// The branch is chosen by the value's runtime class, so a null value matches none of
			// them and its column is left out of the ContentValues rather than being set to NULL.
			if (fieldValue instanceof String) {
				contentValues.put(tabColumnName, (String) fieldValue);
			} else if (fieldValue instanceof Integer) {
				contentValues.put(tabColumnName, (Integer) fieldValue);
			} else if (fieldValue instanceof Double) {
				contentValues.put(tabColumnName, (Double) fieldValue);
			} else if (fieldValue instanceof Float) {
				contentValues.put(tabColumnName, (Float) fieldValue);
			} else if (fieldValue instanceof Short) {
				contentValues.put(tabColumnName, (Short) fieldValue);
			} else if (fieldValue instanceof Boolean) {
				contentValues.put(tabColumnName, (Boolean) fieldValue);
			} else if (fieldValue instanceof Date) {
				Date date = (Date) fieldValue;
				contentValues.put(tabColumnName, date.getTime());
			} else if (fieldValue instanceof java.util.Date) {
				java.util.Date date = (java.util.Date) fieldValue;
				contentValues.put(tabColumnName, date.getTime());
			} else if (fieldValue instanceof Long) {
				contentValues.put(tabColumnName, (Long) fieldValue);
			} else if (fieldValue instanceof BigDecimal) {
				// BigDecimal is narrowed to double, so digits beyond double precision do not reach
				// the column; getListByCursor rebuilds the BigDecimal from that double.
				BigDecimal deci = (BigDecimal) fieldValue;
				double value = deci.doubleValue();
				contentValues.put(tabColumnName, value);
			} else if (fieldValue != null) {
				Log.e(tag, fieldValue.toString() + "");
			}

		}
		return contentValues;
	}

	/**
	 * Reads every row after the cursor's current position, creating each bean with the public
	 * no-argument constructor; a null cursor gives an empty list, and the cursor is not closed
	 * here.
	 */
	public static <T extends Po> List<T> getListByCursor(Cursor cursor,
			Class<T> beanClass) throws Exception {
		List<T> list = new ArrayList<T>();

		if (cursor == null) {
			return list;
		}

		while (cursor.moveToNext()) {
			Constructor<T> constructor = beanClass.getConstructor();
			T bean = constructor.newInstance();

			Field[] fields = beanClass.getDeclaredFields();

			for (Field field : fields) {

				ATransient aTransient = field.getAnnotation(ATransient.class);
				if (aTransient != null) {
					continue;
				}
				Autoincreament auto = field
						.getAnnotation(Autoincreament.class);
				if (auto != null) {
					continue;
				}
				if (field.getName().equals("serialVersionUID")) {
					continue;
				}

				String fieldName = field.getName();
				String type = field.getType().getSimpleName();
				AFieldName annon = field.getAnnotation(AFieldName.class);
				field.setAccessible(true);
				String columnName;
				if (annon != null) {
					columnName = annon.fieldName();
				} else {
					columnName = fieldName;
				}
				// Each branch reads the mapped column with the matching cursor getter and passes
				// the exact setter parameter class, primitive or boxed, because setFieldValue
				// looks up the setter by that class.
				if (type.equals("String")) {
					String value = cursor.getString(cursor
							.getColumnIndex(columnName));
					// A NULL string column skips the setter, so the field keeps whatever value the
					// constructor gave it.
					if (value != null) {
						SQLBeanHelper.setFieldValue(bean, fieldName,
								String.class, value);
					}
				} else if (type.equals("int")) {
					int value = cursor.getInt(cursor.getColumnIndex(columnName));
					SQLBeanHelper.setFieldValue(bean, fieldName, int.class,
							value);
				} else if (type.equals("Integer")) {
					// Only Integer checks isNull and keeps SQL NULL as null; the other boxed types
					// below take whatever the cursor getter returns for a NULL column.
					Integer value = cursor.isNull(cursor.getColumnIndex(columnName)) ? null
							: cursor.getInt(cursor.getColumnIndex(columnName));
					SQLBeanHelper.setFieldValue(bean, fieldName, Integer.class,
							value);
				} else if (type.equals("float")) {
					float value = cursor
							.getFloat(cursor.getColumnIndex(columnName));
					SQLBeanHelper.setFieldValue(bean, fieldName, float.class,
							value);
				} else if (type.equals("Float")) {
					float value = cursor
							.getFloat(cursor.getColumnIndex(columnName));
					SQLBeanHelper.setFieldValue(bean, fieldName, Float.class,
							value);
				} else if (type.equals("double")) {
					double value = cursor.getDouble(cursor
							.getColumnIndex(columnName));
					SQLBeanHelper.setFieldValue(bean, fieldName, double.class,
							value);
				} else if (type.equals("Double")) {
					double value = cursor.getDouble(cursor
							.getColumnIndex(columnName));
					SQLBeanHelper.setFieldValue(bean, fieldName, Double.class,
							value);
				} else if (type.equals("boolean")) {
					// Booleans are stored as integers, and any value of 1 or more becomes true, so
					// 0 and negative values become false.
					int value = cursor.getInt(cursor.getColumnIndex(columnName));
					if (value >= 1) {
						SQLBeanHelper.setFieldValue(bean, fieldName, boolean.class,	true);
					} else {
						SQLBeanHelper.setFieldValue(bean, fieldName,
								boolean.class, false);
					}
				} else if (type.equals("Boolean")) {
					int value = cursor.getInt(cursor.getColumnIndex(columnName));
					if (value >= 1) {
						SQLBeanHelper.setFieldValue(bean, fieldName,
								Boolean.class, true);
					} else {
						SQLBeanHelper.setFieldValue(bean, fieldName,
								Boolean.class, false);
					}
				
				} else if (type.equals("Date")) {
					// The simple name Date covers both java.util.Date and java.sql.Date, so the
					// full class name decides which one is built from the stored milliseconds. A
					// Date class from any other package is left unset.
					long value = cursor
							.getLong(cursor.getColumnIndex(columnName));
					if (field.getType().getName().equals("java.util.Date")) {
						java.util.Date date = new java.util.Date(value);
						SQLBeanHelper.setFieldValue(bean, fieldName,
								java.util.Date.class, date);
					} else if (field.getType().getName().equals("java.sql.Date")) {
						Date date = new Date(value);
						SQLBeanHelper.setFieldValue(bean, fieldName, Date.class,date);
					}
				} else if (type.equals("long")) {
					long value = cursor
							.getLong(cursor.getColumnIndex(columnName));
					SQLBeanHelper.setFieldValue(bean, fieldName, long.class,
							value);
				} else if (type.equals("Long")) {
					long value = cursor
							.getLong(cursor.getColumnIndex(columnName));
					SQLBeanHelper.setFieldValue(bean, fieldName, Long.class,
							value);
				} else if (type.equals("short")) {
					short value = cursor.getShort(cursor
							.getColumnIndex(columnName));
					SQLBeanHelper.setFieldValue(bean, fieldName, short.class,
							value);
				} else if (type.equals("Short")) {
					short value = cursor.getShort(cursor
							.getColumnIndex(columnName));
					SQLBeanHelper.setFieldValue(bean, fieldName, Short.class,
							value);
				} else if (type.equals("BigDecimal")) {
					double value = cursor.getDouble(cursor
							.getColumnIndex(columnName));
					// The double goes through its string form, so 0.1 becomes BigDecimal 0.1
					// rather than the exact binary expansion that new BigDecimal(0.1) would
					// produce.
					SQLBeanHelper.setFieldValue(bean, fieldName,
							BigDecimal.class, new BigDecimal(value + ""));
				} else {
					// Unmapped field types are logged, and the field keeps its constructor value.
					Log.e(tag, type + "");
				}
			}
			list.add(bean);
		}
		return list;

	}

}
