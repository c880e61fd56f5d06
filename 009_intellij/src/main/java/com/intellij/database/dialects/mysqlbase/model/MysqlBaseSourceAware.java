/*
 * Family-level name for BasicModSourceAware that declares no members of its own.
 */
package com.intellij.database.dialects.mysqlbase.model;

import com.intellij.database.model.basic.BasicModSourceAware;

public interface MysqlBaseSourceAware extends BasicModSourceAware { }
