/*
 * Declares no members; only extends the shared Postgres-family check interface.
 */
package com.intellij.database.dialects.greenplum.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseCheck;

public interface GPlumCheck extends PgGPlumBaseCheck { }
