/*
 * Dialect-level name for BasicModSourceAware that declares no members of its own.
 */
package com.intellij.database.dialects.h2.model;

import com.intellij.database.model.basic.BasicModSourceAware;

public interface H2SourceAware extends BasicModSourceAware { }
