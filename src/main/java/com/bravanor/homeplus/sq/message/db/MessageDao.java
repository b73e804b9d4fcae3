/*
 * Gives access to the message database at the path from FilePathUtil through one lazily created
 * shared instance, and looks up contact row IDs by sender.
 */
package com.bravanor.homeplus.sq.message.db;

import android.content.Context;
import android.database.Cursor;

import com.bravanor.homeplus.sq.common.sqlite.dao.AbstractDao;
import com.bravanor.homeplus.sq.common.sqlite.dao.Po;
import com.bravanor.homeplus.sq.common.utils.FilePathUtil;

public class MessageDao extends AbstractDao {

	private static MessageDao messageDao;
	private static String databaseName = null;
	private static int version = 1;
	public MessageDao(Context context, String databaseName, int version,
			Class<? extends Po>[] classes) {
		super(context, databaseName, version, classes);
	}

	/**
	 * The first call fixes the database path, version 1 and a null class array; later calls return
	 * the same instance, whatever Context they pass.
	 */
	public static MessageDao getInstance(Context context) {
		if(messageDao == null) {
			databaseName = FilePathUtil.getDBPath(context);
			messageDao = new MessageDao(context, databaseName, version, null);
		}
		return messageDao;
	}
	
	/**
	 * Returns the ID of the first row matching fromUserId, or -1 when none matches or the cursor
	 * is null. The cursor is closed either way.
	 */
	public int getContactId(String fromUserId) {
		String sql = "select ID from t_contact where FROM_USER_ID= ?";
		// The sender id is bound as a parameter rather than joined into the SQL text.
		Cursor cursor = findBySql(sql, new String[] { String.valueOf(fromUserId) });
		try {
			if(cursor != null && cursor.moveToFirst()) {
				return cursor.getInt(0);
			}
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return -1;
	}
}
