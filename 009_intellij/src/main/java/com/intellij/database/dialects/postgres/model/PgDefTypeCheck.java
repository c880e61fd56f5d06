/*
 * Narrows PgGPlumBaseDefTypeCheck from the shared package without any additions.
 */
package com.intellij.database.dialects.postgres.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseDefTypeCheck;

public interface PgDefTypeCheck extends PgGPlumBaseDefTypeCheck { }
