/*
 * Functional interface for one database step: given metadata, an RDB connection entry and its
 * connection, it returns an R or throws SQLException.
 */
package com.fenratra.designer.rest.connection.service;

import com.infoteria.fenratra.connection.RDBConnection;
import com.infoteria.fenratra.connection.RDBConnectionEntry;
import com.infoteria.fenratra.util.rdb.MetaData;

import java.sql.SQLException;

/**
 * DB操作の関数インターフェース
 * @param <R> 戻り値の型
 */
@FunctionalInterface
public interface DbOperation<R> {
    R apply(MetaData metaData, RDBConnectionEntry ce, RDBConnection conn) throws SQLException;
}
