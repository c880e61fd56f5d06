/*
 * Narrows PgGPlumBaseLocalTable from the shared package without adding members.
 */
package com.intellij.database.dialects.postgres.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseLocalTable;

public interface PgLocalTable extends PgGPlumBaseLocalTable { }
