/*
 * Opens the database through SQLiteOpenHelper and keeps its tables in step with the given bean
 * classes. onCreate runs the generated CREATE TABLE statement for each class. onUpgrade drops each
 * listed table and creates it again, so stored rows in those tables are lost on upgrade.
 */
package com.bravanor.homeplus.sq.common.sqlite.helper;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.bravanor.homeplus.sq.common.sqlite.dao.Po;

import java.lang.reflect.InvocationTargetException;

public class SQLiteDatabaseHelper extends SQLiteOpenHelper {
	private String tag = SQLiteDatabaseHelper.class.getSimpleName();
	
	private int version;
	private String databaseName;
	/**
	 * Bean classes whose tables are managed; null means no table is created or dropped.
	 */
	private Class<? extends Po>[] classes;

	public SQLiteDatabaseHelper(Context context, String databaseName,
			int database_version,
			Class<? extends Po>[] classes) {
		super(context, databaseName, null, database_version);
		this.classes = classes;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		if (classes != null) {
			for (int i = 0; i < classes.length; i++) {
				// Each class is handled separately, so a failure for one class is only printed and
				// the remaining tables are still created.
				try {
					db.execSQL(SQLProduceHelper.createTable(classes[i]));
				} catch (SQLException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (NoSuchMethodException e) {
					Log.e(tag, "" );
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (classes != null) {
			for (int i = 0; i < classes.length; i++) {
				try {
					db.execSQL(SQLProduceHelper.dropTable(classes[i]));
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			// Drop and recreate both use the same classes array, so a table whose class is no
			// longer listed is left in place.
			onCreate(db);
		}
	}

}
