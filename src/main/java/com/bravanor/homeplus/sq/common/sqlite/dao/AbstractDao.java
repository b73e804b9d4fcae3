/*
 * Implements ISqlDao over one SQLiteDatabase opened in the constructor through
 * SQLiteDatabaseHelper with the given entity classes. Every operation resolves the table name and
 * primary-key column through SQLBeanHelper and converts between beans and rows with SQLCrudHelper,
 * so entity types must meet those helpers' rules. Exceptions are caught inside each method and
 * surface only as the return value: false, null, or nothing for the void updates. insertOrUpdate
 * composes getByPk with update or insert, and insertOpenTransaction wraps repeated insert calls in
 * one transaction. Subclasses supply the database name, version and class list.
 */
package com.bravanor.homeplus.sq.common.sqlite.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.bravanor.homeplus.sq.common.sqlite.helper.SQLBeanHelper;
import com.bravanor.homeplus.sq.common.sqlite.helper.SQLCrudHelper;
import com.bravanor.homeplus.sq.common.sqlite.helper.SQLiteDatabaseHelper;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 数据库基类
 *
 */
public abstract class AbstractDao implements ISqlDao {

    /**
     * Log tag, always "AbstractDao" even for subclasses, because it is taken from
     * AbstractDao.class rather than getClass().
     */
    private String tag = AbstractDao.class.getSimpleName();

    /**
     * 数据库连接
     */
    protected SQLiteDatabase sqLiteDatabase;

    /**
     * 创建数据库
     *
     * @param context      应用上下文
     * @param databaseName 数据库名称
     * @param version      版本
     * @param classes      po类集合
     */
    public AbstractDao(Context context, String databaseName, int version, Class<? extends Po>[] classes) {
        SQLiteDatabaseHelper helper = new SQLiteDatabaseHelper(context, databaseName, version, classes);
        // The writable connection is kept for the object's lifetime and shared by every method;
        // nothing in this class closes it.
        sqLiteDatabase = helper.getWritableDatabase();
    }

    /**
     * Returns false when reading the table name, building values or the insert call throws, or
     * when the insert fails (-1).
     */
    @Override
    public <T extends Po> boolean insert(T bean) {
        boolean isOk = false;
        try {
            String tabName = SQLBeanHelper.getTableName(bean);
            ContentValues contentValue = SQLCrudHelper.getContentValues(bean);
            isOk = sqLiteDatabase.insert(tabName, null, contentValue) != -1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOk;
    }

    @Override
    public <T extends Po> void insertOpenTransaction(List<T> beans) {
        // Each insert below joins this transaction, so the batch commits or rolls back as a whole.
        sqLiteDatabase.beginTransaction();
        boolean isOk = true;
        // The loop keeps going after a failed insert, so every bean is tried, yet one failure
        // still discards the whole batch; an empty list commits an empty transaction.
        for (T t : beans) {
            if (!insert(t)) {
                isOk = false;
            }
        }
        // Commit is marked only when every insert succeeded; endTransaction then rolls back if
        // this flag was never set.
        if (isOk) {
            sqLiteDatabase.setTransactionSuccessful();
        } else {
            // Nothing is returned, so this log entry is the only trace of a rolled-back batch.
            Log.e(tag, "\ufffd\ufffd\ufffd\ufffd\u05b4\ufffd\ufffd\u02a7\ufffd\ufffd!");
        }
        sqLiteDatabase.endTransaction();
    }

    @Override
    public <T extends Po> boolean insertOrUpdate(T bean) {
        boolean isOk = false;
        try {
            // getPK names the key field on the bean; that field's current value decides whether a
            // matching row exists.
            String pk = bean.getPK();
            Object value = SQLBeanHelper.getFieldValue(bean, pk);
            // getByPk returns null both for no match and for any error, including a null key, so
            // all of those cases fall through to insert.
            Po po = getByPk(bean.getClass(), value);
            if (po != null) {
                // update reports no outcome, so a found row yields true even when the update
                // itself wrote nothing.
                update(bean);
                isOk = true;
            } else {
                isOk = insert(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOk;
    }

    @Override
    public <T extends Po> boolean remove(T bean) {
        boolean isOk = false;
        try {
            // Two names are needed: the table's key column for the SQL and the bean's field name
            // from getPK to read the value.
            String pk = SQLBeanHelper.getPKInTable(bean);
            Object value = SQLBeanHelper.getFieldValue(bean, bean.getPK());
            // A null key aborts before any SQL runs; the exception is caught below and the method
            // returns false.
            if (value == null) {
                throw new RuntimeException("\ufffd\ufffd\ufffd\ufffd\u05b5\u03aa\ufffd\ufffd");
            }
            String sql = "delete from " + SQLBeanHelper.getTableName(bean) + " where " + pk + " = ?";
            Object[] bindArgs = {value};
            sqLiteDatabase.execSQL(sql, bindArgs);
            // execSQL returns nothing, so true means the statement ran, not that a row matched;
            // deleting a missing key still returns true.
            isOk = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOk;
    }

    @Override
    public <T extends Po> boolean remove(Class<T> clazz, String whereCase, Object[] whereArgs) {
        boolean isOk = false;
        try {
            String tableName = SQLBeanHelper.getTableName(clazz);
            // whereCase is appended after WHERE exactly as given; whereArgs binds its ? placeholders in
            // order.
            String sql = "delete from " + tableName + " where " + whereCase;
            // As with the bean overload, true only means no exception was raised, not that any row
            // was deleted.
            sqLiteDatabase.execSQL(sql, whereArgs);
            isOk = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOk;
    }

    @Override
    public <T extends Po> List<T> getList(Class<T> clazz) {
        Cursor cursor = null;
        // Stays null when the query or mapping throws, so callers get null rather than a list on
        // error.
        List<T> results = null;
        try {
            StringBuffer sql = new StringBuffer();
            sql.append("SELECT * FROM ").append(SQLBeanHelper.getTableName(clazz));
            cursor = sqLiteDatabase.rawQuery(sql.toString(), null);
            results = SQLCrudHelper.getListByCursor(cursor, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed on success and on failure alike, before the list is returned.
            if (cursor != null) {
                cursor.close();
            }
        }
        return results;
    }

    @Override
    public <T extends Po> T getByPk(Class<T> clazz, Object value) {
        Cursor cursor = null;
        try {
            if (value != null) {
                StringBuffer sql = new StringBuffer();
                sql.append("SELECT * FROM ").append(SQLBeanHelper.getTableName(clazz)).append(" WHERE ");
                sql.append(SQLBeanHelper.getPKInTable(clazz)).append(" = ?");
                // rawQuery binds only strings, so the key is passed as its toString text, e.g. a
                // Long 42 becomes "42".
                String[] whereArgs = {value.toString()};
                cursor = sqLiteDatabase.rawQuery(sql.toString(), whereArgs);
                List<T> results = SQLCrudHelper.getListByCursor(cursor, clazz);
                // Only the first mapped row is returned; any further rows with the same key are
                // ignored.
                if (results != null && results.size() > 0) {
                    return results.get(0);
                } else {
                    return null;
                }
            } else {
                // A null key throws and is caught at once, so the caller sees the same null as for
                // a missing row.
                throw new RuntimeException("\ufffd\ufffd\ufffd\ufffd\u05b5\u03aa\ufffd\ufffd");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached only after an exception was caught.
        return null;
    }

    @Override
    public <T extends Po> void update(T bean) {
        Object value;
        try {
            value = SQLBeanHelper.getFieldValue(bean, bean.getPK());
            if (value == null) {
                throw new Exception("\ufffd\ufffd\ufffd\ufffd\u05b5\u03aa\ufffd\ufffd");
            } else {
                // Writes every column SQLCrudHelper builds for the bean, matched on the table's
                // key column; the count of changed rows is discarded, so a missing row is not
                // reported.
                sqLiteDatabase.update(SQLBeanHelper.getTableName(bean), SQLCrudHelper.getContentValues(bean), SQLBeanHelper.getPKInTable(bean) + " = ?", new String[]{value.toString()});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public <T extends Po> void update(T bean, String[] fields) {
        try {
            // Only the named fields are written; each map key is used as a column name in the SET
            // clause.
            Map<String, Object> valueMap = SQLCrudHelper.getAttributeValue(bean, fields);
            StringBuffer sql = new StringBuffer("UPDATE");
            sql.append(" ");
            sql.append(SQLBeanHelper.getTableName(bean));
            sql.append(" ");
            sql.append("SET");
            sql.append(" ");
            if (valueMap != null && valueMap.size() > 0) {
                // One extra slot holds the key for the final WHERE placeholder, e.g. two fields
                // give {v1, v2, key} for "UPDATE t SET a = ?,b = ? where id = ?".
                Object[] bindArgs = new Object[valueMap.size() + 1];
                int index = 0;
                Set<String> keySet = valueMap.keySet();
                // Placeholders and bindArgs are filled in the same iteration, so their order stays
                // aligned.
                for (String key : keySet) {
                    Object value = valueMap.get(key);
                    sql.append(key).append(" = ?,");
                    bindArgs[index] = value;
                    index++;
                }
                // Read after the loop so it fills the last slot, matching the WHERE placeholder
                // appended below.
                Object value = SQLBeanHelper.getFieldValue(bean, bean.getPK());
                if (value != null) {
                    bindArgs[index] = value;
                } else {
                    throw new RuntimeException("\ufffd\ufffd\ufffd\ufffd\u05b5\u03aa\ufffd\ufffd");
                }
                //删除最后的,
                int lastIndexOf = sql.toString().lastIndexOf(',');
                // The comma after the final "= ?" is the last one in the buffer, since nothing has
                // been appended after the loop yet.
                sql.deleteCharAt(lastIndexOf);
                //添加WHERE条件
                sql.append(" ").append("where").append(" ");
                sql.append(SQLBeanHelper.getPKInTable(bean)).append(" = ?");
                sqLiteDatabase.execSQL(sql.toString(), bindArgs);
            } else {
                // A null or empty map leaves the row untouched and only logs.
                Log.i(tag, "no field to update!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public <T extends Po> List<T> findBySql(Class<T> c, String whereCase, String[] whereArgs) {
        Cursor cursor = null;
        List<T> results = null;
        try {
            StringBuffer sql = new StringBuffer();
            // whereCase follows WHERE verbatim and whereArgs fills its ? placeholders in order; a
            // null whereCase would be appended as the text "null".
            sql.append("SELECT * FROM ").append(SQLBeanHelper.getTableName(c)).append(" WHERE ").append(whereCase);
            cursor = sqLiteDatabase.rawQuery(sql.toString(), whereArgs);
            results = SQLCrudHelper.getListByCursor(cursor, c);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return results;
    }

    @Override
    public Cursor findBySql(String sql, String[] whereCaseValues) {
        Cursor cursor = null;
        try {
            // The cursor is returned open and the caller owns closing it; on error null is
            // returned instead.
            cursor = sqLiteDatabase.rawQuery(sql, whereCaseValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }
}
