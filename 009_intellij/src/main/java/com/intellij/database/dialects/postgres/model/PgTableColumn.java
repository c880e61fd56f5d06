/*
 * Narrows PgGPlumBaseTableColumn; PgForeignTableColumn extends it in turn.
 */
package com.intellij.database.dialects.postgres.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseTableColumn;

public interface PgTableColumn extends PgGPlumBaseTableColumn { }
