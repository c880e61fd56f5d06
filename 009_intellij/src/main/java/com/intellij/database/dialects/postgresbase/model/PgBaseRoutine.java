/*
 * Routine type that adds nothing to BasicModRoutine's contract.
 */
package com.intellij.database.dialects.postgresbase.model;

import com.intellij.database.model.basic.BasicModRoutine;

public interface PgBaseRoutine extends BasicModRoutine { }
