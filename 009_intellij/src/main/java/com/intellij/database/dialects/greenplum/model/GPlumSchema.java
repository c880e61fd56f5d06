/*
 * Declares no members; only extends the shared Postgres-family schema interface.
 */
package com.intellij.database.dialects.greenplum.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseSchema;

public interface GPlumSchema extends PgGPlumBaseSchema { }
