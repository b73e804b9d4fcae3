/*
 * Shared AbstractDao bound to a fixed database file at version 1 with an empty entity-class array;
 * getInstance creates it on first call and returns that same object afterwards.
 */
package com.bravanor.homeplus.sq.common.sqlite.dao;

import android.content.Context;

/**
 * sdk数据库操作类
 *
 */
public class SystemDao extends AbstractDao {
	
	private static SystemDao meapDao;
	
	private static String databaseName = "meapsdk.db";	//数据库名称
	private static int version = 1;	//版本号
	private static Class<? extends Po>[] classes = new Class[]{};	//实体类
	
	public static SystemDao getInstance(Context context){
		if ( meapDao == null ) {
			meapDao = new SystemDao(context);
		}
		return meapDao;
	}

	/**
	 * 创建数据库
	 * 
	 * @param context
	 */
	public SystemDao(Context context) {
		super(context, databaseName, version, classes);
	}

}
