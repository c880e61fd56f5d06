/*
 * Check type joining SqliteConstraint2 with BasicModCheck, with no members of its own.
 */
package com.intellij.database.dialects.sqlite.model;

import com.intellij.database.model.basic.BasicModCheck;

public interface SqliteCheck extends SqliteConstraint2, BasicModCheck { }
