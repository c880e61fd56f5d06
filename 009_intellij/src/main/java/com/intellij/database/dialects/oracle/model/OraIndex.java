/*
 * Index type of this dialect, adding no members to BasicModIndex.
 */
package com.intellij.database.dialects.oracle.model;

import com.intellij.database.model.basic.BasicModIndex;

public interface OraIndex extends BasicModIndex { }
