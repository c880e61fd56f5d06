/*
 * Check type of this dialect that adds nothing to BasicModCheck.
 */
package com.intellij.database.dialects.oracle.model;

import com.intellij.database.model.basic.BasicModCheck;

public interface OraCheck extends BasicModCheck { }
