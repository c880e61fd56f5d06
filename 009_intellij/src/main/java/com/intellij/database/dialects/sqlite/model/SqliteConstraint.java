/*
 * Constraint type whose contract is inherited entirely from BasicModConstraint.
 */
package com.intellij.database.dialects.sqlite.model;

import com.intellij.database.model.basic.BasicModConstraint;

public interface SqliteConstraint extends BasicModConstraint { }
