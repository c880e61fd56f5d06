/*
 * Narrows PgGPlumBaseLikeStoredTable, which supplies getRules, and adds nothing.
 */
package com.intellij.database.dialects.postgres.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseLikeStoredTable;

public interface PgLikeStoredTable extends PgGPlumBaseLikeStoredTable { }
