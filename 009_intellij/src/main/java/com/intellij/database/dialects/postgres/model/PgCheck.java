/*
 * Check type taking its whole contract from PgGPlumBaseCheck, adding nothing.
 */
package com.intellij.database.dialects.postgres.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseCheck;

public interface PgCheck extends PgGPlumBaseCheck { }
