/*
 * Lazily created shared AbstractDao whose database name, version and entity classes come from a
 * JSON asset that prepare reads into static fields before construction. getInstance runs prepare
 * on every call, but only the first call builds the instance, so values read later never reach the
 * existing object.
 */
package com.bravanor.homeplus.sq.common.sqlite.dao;

import android.content.Context;

import com.bravanor.homeplus.sq.common.utils.AppUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户数据库操作类
 *
 */
public class UserDao extends AbstractDao {
	private static UserDao userDao;
	
	private static String databaseName;	//数据库名称
	private static int version;	//版本号
	private static Class<? extends Po>[] classes;	//实体类
	
	public static UserDao getInstance(Context context){
		prepare(context);					
		if ( userDao == null ) {
			userDao = new UserDao(context);
		}
		return userDao;
	}
	
	/**
	 * 构建固定参数
	 * @param context
	 */
	@SuppressWarnings("unchecked")
	private static void prepare(Context context){
		try {
			// If the asset is absent or unparsable, the static fields keep their previous values,
			// which before any successful read are null, 0 and null.
			String dataStr = AppUtil.getAssetsFileContent(context.getResources(), "sqlite.con");  
			if ( dataStr != null ) {
				JSONObject jsonObj = new JSONObject(dataStr);
				databaseName = jsonObj.getString("databaseName");
				version = jsonObj.getInt("databaseVerison");
				JSONArray array = jsonObj.getJSONArray("tables");
				classes = new Class[array.length()];
				for ( int i = 0; i < array.length(); i++ ) {
					// Each array entry must be a fully qualified class name; the cast is
					// unchecked, so Class.forName alone decides what is accepted here.
					classes[i] = (Class<? extends Po>) Class.forName(array.getString(i));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	

	/**
	 * 创建数据库
	 * 
	 * @param context
	 */
	public UserDao(Context context) {
		super(context, databaseName, version, classes);
	}
}
