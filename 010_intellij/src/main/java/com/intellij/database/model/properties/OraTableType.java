/*
 * Three table kinds: basic, materialized view, materialized log; ORA_TABLE_TYPE carries it.
 */
package com.intellij.database.model.properties;

public enum OraTableType { BASIC, MAT_VIEW, MAT_LOG }
