package com.intellij.database.dataSource.connection;

/**
 * Who a connection is made for, such as a console.
 */
public interface ConnectionRequestor {
}
