/*
 * Narrows PgGPlumBaseRoutineArgument from the shared package and adds nothing.
 */
package com.intellij.database.dialects.postgres.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseRoutineArgument;

public interface PgRoutineArgument extends PgGPlumBaseRoutineArgument { }
