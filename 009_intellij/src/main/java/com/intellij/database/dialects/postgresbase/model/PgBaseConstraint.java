/*
 * Constraint type here that declares nothing beyond BasicModConstraint.
 */
package com.intellij.database.dialects.postgresbase.model;

import com.intellij.database.model.basic.BasicModConstraint;

public interface PgBaseConstraint extends BasicModConstraint { }
