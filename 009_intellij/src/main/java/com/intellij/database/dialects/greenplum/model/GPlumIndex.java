/*
 * Declares no members; only extends the shared Postgres-family index interface.
 */
package com.intellij.database.dialects.greenplum.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseIndex;

public interface GPlumIndex extends PgGPlumBaseIndex { }
