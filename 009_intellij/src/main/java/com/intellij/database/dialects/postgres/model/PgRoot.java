/*
 * Root type narrowing PgGPlumBaseRoot, with no members of its own.
 */
package com.intellij.database.dialects.postgres.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseRoot;

public interface PgRoot extends PgGPlumBaseRoot { }
