/*
 * Dialect-level name for BasicModSourceAware that adds no members.
 */
package com.intellij.database.dialects.mssql.model;

import com.intellij.database.model.basic.BasicModSourceAware;

public interface MsSourceAware extends BasicModSourceAware { }
