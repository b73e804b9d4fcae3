/*
 * Entities implement this Serializable contract; getPK returns the bean field name holding the
 * primary key.
 */
package com.bravanor.homeplus.sq.common.sqlite.dao;

import com.bravanor.homeplus.sq.common.sqlite.annotation.ATable;

import java.io.Serializable;

/**
 * 所有需要创建表的类要继承该接口
 *
 */
@ATable(tableName = "egName")
public interface Po extends Serializable{

    String getPK();
}
