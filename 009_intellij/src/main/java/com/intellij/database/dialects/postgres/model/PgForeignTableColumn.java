/*
 * Extends PgTableColumn unchanged, so it is handled as any table column.
 */
package com.intellij.database.dialects.postgres.model;

public interface PgForeignTableColumn extends PgTableColumn { }
