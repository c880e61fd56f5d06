/*
 * Declares no members; only extends the shared Postgres-family key interface.
 */
package com.intellij.database.dialects.greenplum.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseKey;

public interface GPlumKey extends PgGPlumBaseKey { }
