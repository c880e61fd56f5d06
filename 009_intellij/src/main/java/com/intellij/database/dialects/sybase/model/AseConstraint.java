/*
 * Constraint type whose contract is inherited entirely from BasicModConstraint.
 */
package com.intellij.database.dialects.sybase.model;

import com.intellij.database.model.basic.BasicModConstraint;

public interface AseConstraint extends BasicModConstraint { }
