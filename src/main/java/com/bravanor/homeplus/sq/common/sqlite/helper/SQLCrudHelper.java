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

	public static <T extends Po> Map<String, Object> getAttributeValue(T t)
			throws Exception {
		Class<? extends Po> beanClass = t.getClass();
		Map<String, Object> map = new HashMap<String, Object>();

		Field[] fileds = beanClass.getDeclaredFields();

		for (Field field : fileds) {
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
			String columName;
			if (anno != null) {

				columName = anno.fieldName();

			} else {
				columName = fieldName;
			}
			map.put(columName, value);
		}
		return map;
	}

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
			String columName;
			if (anno != null) {
				columName = anno.fieldName();
			} else {
				columName = fieldName;
			}
			map.put(columName, value);
		}
		return map;
	}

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
			AFieldName aField = (AFieldName) fields[i]
					.getAnnotation(AFieldName.class);
			String tabColumnName;

			if (aField != null) {

				tabColumnName = aField.fieldName();

			} else {
				tabColumnName = fieldName;
			}
			fields[i].setAccessible(true);
			Object obj = SQLBeanHelper.getFieldValue(t, fieldName);

			if (obj instanceof String) {
				contentValues.put(tabColumnName, (String) obj);
			} else if (obj instanceof Integer) {
				contentValues.put(tabColumnName, (Integer) obj);
			} else if (obj instanceof Double) {
				contentValues.put(tabColumnName, (Double) obj);
			} else if (obj instanceof Float) {
				contentValues.put(tabColumnName, (Float) obj);
			} else if (obj instanceof Short) {
				contentValues.put(tabColumnName, (Short) obj);
			} else if (obj instanceof Boolean) {
				contentValues.put(tabColumnName, (Boolean) obj);
			} else if (obj instanceof Date) {
				Date date = (Date) obj;
				contentValues.put(tabColumnName, date.getTime());
			} else if (obj instanceof java.util.Date) {
				java.util.Date date = (java.util.Date) obj;
				contentValues.put(tabColumnName, date.getTime());
			} else if (obj instanceof Long) {
				contentValues.put(tabColumnName, (Long) obj);
			} else if (obj instanceof BigDecimal) {
				BigDecimal deci = (BigDecimal) obj;
				double value = deci.doubleValue();
				contentValues.put(tabColumnName, value);
			} else if (obj != null) {
				Log.e(tag, obj.toString() + "");
			}

		}
		return contentValues;
	}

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
				if (type.equals("String")) {
					String vaule = cursor.getString(cursor
							.getColumnIndex(columnName));
					if (vaule != null) {
						SQLBeanHelper.setFieldValue(bean, fieldName,
								String.class, vaule);
					}
				} else if (type.equals("int")) {
					int vaule = cursor.getInt(cursor.getColumnIndex(columnName));
					SQLBeanHelper.setFieldValue(bean, fieldName, int.class,
							vaule);
				} else if (type.equals("Integer")) {
					Integer vaule = cursor.isNull(cursor.getColumnIndex(columnName)) ? null
							: cursor.getInt(cursor.getColumnIndex(columnName));
					SQLBeanHelper.setFieldValue(bean, fieldName, Integer.class,
							vaule);
				} else if (type.equals("float")) {
					float vaule = cursor
							.getFloat(cursor.getColumnIndex(columnName));
					SQLBeanHelper.setFieldValue(bean, fieldName, float.class,
							vaule);
				} else if (type.equals("Float")) {
					float vaule = cursor
							.getFloat(cursor.getColumnIndex(columnName));
					SQLBeanHelper.setFieldValue(bean, fieldName, Float.class,
							vaule);
				} else if (type.equals("double")) {
					double vaule = cursor.getDouble(cursor
							.getColumnIndex(columnName));
					SQLBeanHelper.setFieldValue(bean, fieldName, double.class,
							vaule);
				} else if (type.equals("Double")) {
					double vaule = cursor.getDouble(cursor
							.getColumnIndex(columnName));
					SQLBeanHelper.setFieldValue(bean, fieldName, Double.class,
							vaule);
				} else if (type.equals("boolean")) {
					int vaule = cursor.getInt(cursor.getColumnIndex(columnName));
					if (vaule >= 1) {
						SQLBeanHelper.setFieldValue(bean, fieldName, boolean.class,	true);
					} else {
						SQLBeanHelper.setFieldValue(bean, fieldName,
								boolean.class, false);
					}
				} else if (type.equals("Boolean")) {
					int vaule = cursor.getInt(cursor.getColumnIndex(columnName));
					if (vaule >= 1) {
						SQLBeanHelper.setFieldValue(bean, fieldName,
								Boolean.class, true);
					} else {
						SQLBeanHelper.setFieldValue(bean, fieldName,
								Boolean.class, false);
					}
				
				} else if (type.equals("Date")) {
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
					SQLBeanHelper.setFieldValue(bean, fieldName,
							BigDecimal.class, new BigDecimal(value + ""));
				} else {
					Log.e(tag, type + "");
				}
			}
			list.add(bean);
		}
		return list;

	}

}
