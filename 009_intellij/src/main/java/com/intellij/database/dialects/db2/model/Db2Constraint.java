/*
 * Declares no members; only extends the basic constraint interface here.
 */
package com.intellij.database.dialects.db2.model;

import com.intellij.database.model.basic.BasicModConstraint;

public interface Db2Constraint extends BasicModConstraint { }
