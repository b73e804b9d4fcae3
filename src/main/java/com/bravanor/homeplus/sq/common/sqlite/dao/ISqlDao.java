/*
 * Persistence contract for Po entities, generic over the entity type so one implementation serves
 * every table; entity-returning queries map rows back to the requested class, while the String-SQL
 * findBySql hands back a raw Cursor that the caller must close.
 */
package com.bravanor.homeplus.sq.common.sqlite.dao;

import android.database.Cursor;

import java.util.List;

/**
 * 数据库操纵接口
 *
 */
public interface ISqlDao {
    <T extends Po> boolean insert(T bean);

    <T extends Po> void insertOpenTransaction(List<T> beans);

    <T extends Po> boolean insertOrUpdate(T bean);

    <T extends Po> boolean remove(T bean);

    <T extends Po> boolean remove(Class<T> clazz, String whereCase, Object[] whereArgs);

    <T extends Po> List<T> getList(Class<T> clazz);

    <T extends Po> T getByPk(Class<T> clazz, Object value);

    <T extends Po> void update(T bean);

    <T extends Po> void update(T bean, String[] propertyName);

    <T extends Po> List<T> findBySql(Class<T> c, String whereCase, String[] whereArgs);

    Cursor findBySql(String sql, String[] whereCaseValues);
}
