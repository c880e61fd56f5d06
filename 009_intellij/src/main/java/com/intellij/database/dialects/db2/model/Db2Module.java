/*
 * Declares no members; only extends the basic named element interface.
 */
package com.intellij.database.dialects.db2.model;

import com.intellij.database.model.basic.BasicModNamedElement;

public interface Db2Module extends BasicModNamedElement { }
