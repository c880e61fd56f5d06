/*
 * Constraint type of this family, declaring no members beyond BasicModConstraint.
 */
package com.intellij.database.dialects.mysqlbase.model;

import com.intellij.database.model.basic.BasicModConstraint;

public interface MysqlBaseConstraint extends BasicModConstraint { }
