/*
 * Empty interface with no supertypes, so implementing it requires no methods.
 */
package com.intellij.database.dialects.mysqlbase.model;

public interface MysqlBaseMixinSchema { }
