/*
 * Declares no members; only extends the shared Postgres-family foreign key interface.
 */
package com.intellij.database.dialects.greenplum.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseForeignKey;

public interface GPlumForeignKey extends PgGPlumBaseForeignKey { }
