/*
 * Named element owned by SqliteRoot through its getCollations family.
 */
package com.intellij.database.dialects.sqlite.model;

import com.intellij.database.model.basic.BasicModNamedElement;

public interface SqliteCollation extends BasicModNamedElement { }
